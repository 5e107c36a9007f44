package cz.quararia.platform.commons.pcb.monitor.internal;

import cz.quararia.platform.commons.pcb.UESProcessManager;
import cz.quararia.platform.commons.pcb.monitor.UESExitState;
import cz.quararia.platform.container.annotations.UESComponent;
import cz.quararia.platform.essentials.message.Message;

import javax.inject.Inject;

/**
 * Represents context of the actual monitor. Contains parameters for the process, monitor status
 * etc.
 */
@UESComponent
public class MonitorContext {

  /**
   * Process parameter names that hold the monitor state. The values live in the current process,
   * so a subprocess sees its parent's state until it sets its own value, and ancestors never see a
   * child's value.
   */
  public static final String INITIALIZED = "ues_platform_commons_pcb_monitorInitialized";
  public static final String TUNITS = "ues_platform_commons_pcb_monitorTotalUnits";
  public static final String UNITS = "ues_platform_commons_pcb_monitorUnits";
  public static final String EXIT_STATE = "ues_platform_commons_pcb_monitorExitState";
  public static final String DONE_MSG = "ues_platform_commons_pcb_monitorDoneMessage";
  public static final String CANCELED = "ues_platform_commons_pcb_monitorCanceled";
  /**
   * Same string as UESProcessMonitor.MONITOR_DISABLED. Keep the two equal so both refer to the
   * same process parameter.
   */
  public static final String MONITOR_DISABLED = "ues_platform_commons_pcb_monitorDisabled";

  @Inject
  private UESProcessManager prMng;

  public MonitorContext() {}

  /**
   * This method is called after the context is successfully initialized from monitor's properties.
   */
  public void setInitialized() {
    // Set in the current process only; subprocesses inherit the flag, ancestors do not.
    prMng.setParameter(INITIALIZED, Boolean.TRUE);
  }

  /**
   * Returns true if the context of the process is initialized.
   */
  public boolean isInitialized() {
    Boolean initialized = prMng.getParameter(INITIALIZED, Boolean.class);
    // Null means no process up the tree set the flag; it reads as false. Returning it directly
    // would throw on unboxing.
    return initialized == null ? false : initialized;
  }

  /**
   * Set total unit value for the process.
   * 
   * @param aValue total unit value, use {@link UESProcessMonitor#UNKNOWN} for unknown value
   */
  public void setTotalUnits(Integer aValue) {
    prMng.setParameter(TUNITS, aValue);
  }

  /**
   * Returns total unit count.
   */
  public Integer getTotalUnits() {
    return prMng.getParameter(TUNITS, Integer.class);
  }

  /**
   * Sets absolute unit value.
   * 
   * @param aValue absolute unit value
   */
  public void setUnits(Integer aValue) {
    prMng.setParameter(UNITS, aValue);
  }

  /**
   * Returns process state as absolute unit value.
   */
  public Integer getUnits() {
    return prMng.getParameter(UNITS, Integer.class);
  }

  /**
   * Sets the final state of the process.
   */
  public void setExitState(UESExitState aValue) {
    prMng.setParameter(EXIT_STATE, aValue);
  }

  /**
   * Returns the final state of the process.
   * 
   * @return exit state
   */
  public UESExitState getExitState() {
    return prMng.getParameter(EXIT_STATE, UESExitState.class);
  }

  /**
   * Sets the message describing the done process.
   * 
   * @param aValue message set with all necessary parameters
   */
  public void setDoneMessage(Message aValue) {
    prMng.setParameter(DONE_MSG, aValue);
  }

  public Message getDoneMessage() {
    return prMng.getParameter(DONE_MSG, Message.class);
  }

  /**
   * Call this method on cancelation.
   */
  public void setCanceled() {
    // Subprocesses that have not set their own value see the cancel as well.
    prMng.setParameter(CANCELED, Boolean.TRUE);
  }

  /**
   * Returns true if the process was canceled.
   * 
   * @return canceled status
   */
  public boolean isCanceled() {
    Boolean canceled = prMng.getParameter(CANCELED, Boolean.class);
    return canceled == null ? false : canceled;
  }

  /**
   * Disable monitoring.
   */
  public void setDisabled() {
    prMng.setParameter(MONITOR_DISABLED, Boolean.TRUE);
  }

  /**
   * Return true if monitoring is disabled for the process.
   */
  public boolean isDisabled() {
    Boolean disabled = prMng.getParameter(MONITOR_DISABLED, Boolean.class);
    return disabled == null ? false : disabled;
  }

  /**
   * Clears the monitor parameters of the process; the disabled flag is kept.
   */
  public void removeContext() {
    // MONITOR_DISABLED is not cleared here, so a disabled monitor stays disabled after the context
    // is reset.
    prMng.setParameter(INITIALIZED, null);
    prMng.setParameter(TUNITS, null);
    prMng.setParameter(UNITS, null);
    prMng.setParameter(EXIT_STATE, null);
    prMng.setParameter(DONE_MSG, null);
    prMng.setParameter(CANCELED, null);
  }

}
