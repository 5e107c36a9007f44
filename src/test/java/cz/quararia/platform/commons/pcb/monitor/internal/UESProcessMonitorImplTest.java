/*
 * Tests the process monitor by capturing the records of its logger in order, each as level plus
 * message, with the attached causes kept alongside. The monitor, context and process manager come
 * from one injector, so the PID checks see the processes the monitor forks and exits. The tests
 * cover a full monitored run, level choice and percentages, and canceling and disabling.
 */
package cz.quararia.platform.commons.pcb.monitor.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import cz.quararia.platform.commons.pcb.PCBModule;
import cz.quararia.platform.commons.pcb.internal.PID;
import cz.quararia.platform.commons.pcb.internal.UESProcessManager;
import cz.quararia.platform.commons.pcb.monitor.UESExitState;
import cz.quararia.platform.essentials.message.MessageCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UESProcessMonitorImplTest {

  enum Code implements MessageCode { C }

  private final Injector injector = Guice.createInjector(new PCBModule());
  private final UESProcessMonitor monitor = injector.getInstance(UESProcessMonitor.class);
  private final MonitorContext context = injector.getInstance(MonitorContext.class);
  private final UESProcessManager pm = injector.getInstance(UESProcessManager.class);
  private final List<String> records = new ArrayList<>();
  /**
   * Parallel to records: the entry at index i is the cause of record i, or null.
   */
  private final List<Throwable> causes = new ArrayList<>();
  private final Logger logger = Logger.getLogger(cz.quararia.platform.commons.pcb.monitor.UESProcessMonitor.class.getName());
  private final Handler handler = new Handler() {
    @Override
    public void publish(LogRecord aRecord) {
      records.add(aRecord.getLevel() + " " + aRecord.getMessage());
      causes.add(aRecord.getThrown());
    }

    @Override
    public void flush() {}

    @Override
    public void close() {}
  };

  {
    // The logger is global and outlives each test, so the handler is added per instance and
    // removed after each test; otherwise records would reach earlier tests' lists.
    logger.addHandler(handler);
  }

  @AfterEach
  void removeHandler() {
    logger.removeHandler(handler);
  }

  @Test
  void monitorProcess() {
    PID parent = pm.getPID();
    monitor.start(Code.C, "Copy {0}", "files");
    // start forked a subprocess, so the current PID changed.
    assertNotEquals(parent, pm.getPID());
    Properties properties = new Properties();
    properties.setProperty("target", "out");
    monitor.setProperties(properties);
    assertTrue(context.isInitialized());
    assertEquals("out", pm.getParameter("target", String.class));
    monitor.beginProcess(5, Code.C, "Begin");
    // 2 units of the total 5 give 200 / 5 = 40, so the record reads "Step 1 (40%)".
    monitor.progress(2, Code.C, "Step {0}", 1);
    monitor.notifyInfo(Code.C, "Info");
    monitor.notifyWarning(Code.C, "Warning");
    monitor.done(UESExitState.OK, Code.C, "Copied {0}", null, 2);
    assertEquals(2, context.getUnits());
    assertEquals(UESExitState.OK, context.getExitState());
    assertEquals("Copied 2", context.getDoneMessage().getText());
    monitor.finish(Code.C, "Finished", null);
    // finish exited the subprocess and returned to the process current before start.
    assertEquals(parent, pm.getPID());
    assertEquals(List.of("INFO Copy files", "INFO Begin", "INFO Step 1 (40%)", "INFO Info", "WARNING Warning",
        "INFO Copied 2", "INFO Finished"), records);
  }

  @Test
  void levelsAndPercentage() {
    Exception cause = new Exception();
    monitor.start(Code.C, "Start");
    // No beginProcess ran, so the total is still unknown and no percentage is added.
    monitor.progress(3, Code.C, "Unknown total");
    // A WARNING exit state logs at WARNING, and no cause would be attached even if one were
    // passed.
    monitor.done(UESExitState.WARNING, Code.C, "Warned", null);
    monitor.done(UESExitState.FAILED, Code.C, "Failed", cause);
    monitor.finish(Code.C, "Finished", cause);
    assertEquals(List.of("INFO Start", "INFO Unknown total", "WARNING Warned", "SEVERE Failed", "SEVERE Finished"),
        records);
    // Index 3 is the FAILED record, which carries the cause; index 4 is finish, which attaches any
    // cause it gets.
    assertSame(cause, causes.get(3));
    assertSame(cause, causes.get(4));
  }

  @Test
  void cancelAndDisableMonitoring() {
    monitor.start(Code.C, "Outer");
    monitor.cancel(Code.C, "Cancel");
    assertTrue(context.isCanceled());
    Properties properties = new Properties();
    properties.setProperty(UESProcessMonitor.MONITOR_DISABLED, "false");
    monitor.setProperties(properties);
    // A "false" value does not disable monitoring.
    assertFalse(context.isDisabled());
    properties.setProperty(UESProcessMonitor.MONITOR_DISABLED, "true");
    monitor.setProperties(properties);
    monitor.notifyInfo(Code.C, "Hidden");
    // start still forks while disabled, but its record is suppressed; the disabled flag is still
    // read as set afterwards.
    monitor.start(Code.C, "Inner hidden");
    assertTrue(context.isDisabled());
    monitor.notifyWarning(Code.C, "Hidden");
    // Only the records sent before disabling remain.
    assertEquals(List.of("INFO Outer", "WARNING Cancel"), records);
  }
}
