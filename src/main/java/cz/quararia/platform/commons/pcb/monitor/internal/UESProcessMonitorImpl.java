/*
 * Reports the progress of a monitored task as java.util.logging records while tracking units, exit
 * state and flags in a MonitorContext. start forks a process in the injected process manager and
 * finish exits it, so the calls between them run in that subprocess, and setProperties stores its
 * entries as that process's parameters. Each notification is formatted from its message code,
 * default message and parameters, and is logged only while the context is not disabled.
 */
package cz.quararia.platform.commons.pcb.monitor.internal;

import cz.quararia.platform.commons.pcb.internal.UESProcessManager;
import cz.quararia.platform.commons.pcb.monitor.UESExitState;
import cz.quararia.platform.essentials.message.Message;
import cz.quararia.platform.essentials.message.MessageCode;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

/**
 * Process monitor keeping its state in the {@link MonitorContext} of the current process and sending
 * each notification as a log record of the logger named after the public monitor interface.
 */
public class UESProcessMonitorImpl implements UESProcessMonitor {

  private static final Logger LOGGER =
      Logger.getLogger(cz.quararia.platform.commons.pcb.monitor.UESProcessMonitor.class.getName());

  @Inject
  private MonitorContext context;

  @Inject
  private UESProcessManager prMng;

  private void send(Level aLevel, String aText, Exception aCause) {
    // Checked on each call, so once disabled, later start and finish records are silenced too; the
    // context updates in each method still happen.
    if (!context.isDisabled()) {
      LOGGER.log(aLevel, aText, aCause);
    }
  }

  private static String text(MessageCode aCode, String aDefaultMessage, Object... aParameters) {
    return new Message(aCode, aDefaultMessage, aParameters).getText();
  }

  @Override
  public void start(MessageCode aCode, String aDefaultMessage, Object... aParameters) {
    prMng.forkProcess();
    // Reset before any record, so progress adds no percentage until beginProcess sets a positive
    // total, as the tests show.
    context.setTotalUnits(UNKNOWN);
    context.setUnits(0);
    send(Level.INFO, text(aCode, aDefaultMessage, aParameters), null);
  }

  @Override
  public void setProperties(Properties aProperties) {
    // Properties yields entries in no defined order, and keys are stored as String.valueOf(name).
    // For MONITOR_DISABLED, only a "true" value (in any case) disables; any other value leaves the
    // flag as it was and never re-enables it.
    aProperties.forEach((name, value) -> {
      if (!MONITOR_DISABLED.equals(name)) {
        prMng.setParameter(String.valueOf(name), value);
      } else if (Boolean.parseBoolean(String.valueOf(value))) {
        context.setDisabled();
      }
    });
    context.setInitialized();
  }

  @Override
  public void beginProcess(int aTotalUnits, MessageCode aCode, String aDefaultMessage, Object... aParameters) {
    context.setTotalUnits(aTotalUnits);
    context.setUnits(0);
    send(Level.INFO, text(aCode, aDefaultMessage, aParameters), null);
  }

  @Override
  public void progress(int aUnits, MessageCode aCode, String aDefaultMessage, Object... aParameters) {
    context.setUnits(aUnits);
    String text = text(aCode, aDefaultMessage, aParameters);
    Integer total = context.getTotalUnits();
    if (total != null && total > 0) {
      // 100L makes the product a long so large unit counts do not overflow int; the division
      // truncates. Example: 2 units of 5 gives 200 / 5 = 40, appended as " (40%)".
      text += " (" + aUnits * 100L / total + "%)";
    }
    send(Level.INFO, text, null);
  }

  @Override
  public void notifyInfo(MessageCode aCode, String aDefaultMessage, Object... aParameters) {
    send(Level.INFO, text(aCode, aDefaultMessage, aParameters), null);
  }

  @Override
  public void notifyWarning(MessageCode aCode, String aDefaultMessage, Object... aParameters) {
    send(Level.WARNING, text(aCode, aDefaultMessage, aParameters), null);
  }

  @Override
  public void done(UESExitState aState, MessageCode aCode, String aDefaultMessage, Exception aCause,
      Object... aParameters) {
    Message message = new Message(aCode, aDefaultMessage, aParameters);
    context.setExitState(aState);
    context.setDoneMessage(message);
    // Only FAILED maps to SEVERE, and only then is the cause attached; WARNING maps to WARNING,
    // and every other state to INFO.
    Level level = aState == UESExitState.FAILED ? Level.SEVERE
        : aState == UESExitState.WARNING ? Level.WARNING : Level.INFO;
    send(level, message.getText(), aState == UESExitState.FAILED ? aCause : null);
  }

  @Override
  public void cancel(MessageCode aCode, String aDefaultMessage, Object... aParameters) {
    context.setCanceled();
    send(Level.WARNING, text(aCode, aDefaultMessage, aParameters), null);
  }

  @Override
  public void finish(MessageCode aCode, String aDefaultMessage, Exception aCause, Object... aParameters) {
    // Logged before exitProcess, so the record is sent while the monitored process is still
    // current.
    send(aCause == null ? Level.INFO : Level.SEVERE, text(aCode, aDefaultMessage, aParameters), aCause);
    // Fails at the root, so finish needs a preceding start on this thread.
    prMng.exitProcess();
  }
}
