package cz.quararia.platform.commons.pcb.monitor;

import cz.quararia.platform.container.annotations.UESComponent;
import cz.quararia.platform.essentials.message.MessageCode;

import java.util.Properties;

/**
 * Public monitor contract. beginProcess must be the first message of a process and done the last.
 * A child process must not send messages after its parent has called done.
 */
@UESComponent
public interface UESProcessMonitor {

  /**
   * Pass this as aTotalUnits when the total is not known. Any percentage computed from total units
   * must test for this value first, because dividing by it gives a negative result.
   */
  public static final int UNKNOWN = -1;

  /**
   * Attribute key for monitor disabling flag.
   */
  public static final String MONITOR_DISABLED = "ues_platform_commons_pcb_monitorDisabled";

  /**
   * Set properties for the actual process. Setting is done by combining properties with process
   * parameters in monitor context.
   * 
   * @param aProperties process properties
   */
  public void setProperties(Properties aProperties);

  /**
   * Send begin message. This should be the first message of every process. Usually, parameters
   * specify some properties of the future process.
   * 
   * @param aTotalUnits total unit count for the process
   * @param aCode message code
   * @param aDefaultMessage default message
   * @param aParameters message parameters
   */
  public void beginProcess(int aTotalUnits, MessageCode aCode, String aDefaultMessage, Object... aParameters);

  /**
   * Send progress message.
   * 
   * @param aUnits absolute value of units of work currently done
   * @param aParameters message parameters
   */
  public void progress(int aUnits, MessageCode aCode, String aDefaultMessage, Object... aParameters);

  /**
   * Send information message.
   */
  public void notifyInfo(MessageCode aCode, String aDefaultMessage, Object... aParameters);

  /**
   * Send warning message.
   */
  public void notifyWarning(MessageCode aCode, String aDefaultMessage, Object... aParameters);

  /**
   * Send final message. This should be the last message of every process; no message from child
   * process should occur after the parent has finished.
   * 
   * @param aState final process state
   * @param aCode message code
   * @param aDefaultMessage default message
   * @param aCause cause exception
   * @param aParameters message parameters
   */
  public void done(UESExitState aState, MessageCode aCode, String aDefaultMessage, Exception aCause,
      Object... aParameters);
}
