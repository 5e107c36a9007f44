/*
 * Demo that sends the monitor's logger records to standard output and runs one task with a total
 * of four units through the full monitor call sequence.
 */
package cz.quararia.platform.commons.pcb;

import com.google.inject.Guice;
import cz.quararia.platform.commons.pcb.monitor.UESExitState;
import cz.quararia.platform.commons.pcb.monitor.internal.UESProcessMonitor;
import cz.quararia.platform.essentials.message.MessageCode;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Runs one monitored process and prints what the monitor reported.
 */
public class PCBExample {

  enum Code implements MessageCode { COPY }

  public static void main(String[] aArgs) {
    Logger logger = Logger.getLogger(cz.quararia.platform.commons.pcb.monitor.UESProcessMonitor.class.getName());
    // Without this, records would also reach the parent handlers, such as the root logger's
    // console handler.
    logger.setUseParentHandlers(false);
    logger.addHandler(new Handler() {
      @Override
      public void publish(LogRecord aRecord) {
        // The message arrives already formatted by the monitor, so no parameters are left to
        // substitute.
        System.out.println(aRecord.getLevel() + ": " + aRecord.getMessage());
      }

      @Override
      public void flush() {}

      @Override
      public void close() {}
    });
    UESProcessMonitor monitor = Guice.createInjector(new PCBModule()).getInstance(UESProcessMonitor.class);
    // Prints in order: INFO: Copying files, INFO: 4 files to copy, INFO: Copied a.txt (25%), INFO:
    // Copied b.txt and c.txt (75%), INFO: Copied 3 files, INFO: Finished.
    monitor.start(Code.COPY, "Copying {0}", "files");
    monitor.beginProcess(4, Code.COPY, "{0} files to copy", 4);
    monitor.progress(1, Code.COPY, "Copied {0}", "a.txt");
    monitor.progress(3, Code.COPY, "Copied {0} and {1}", "b.txt", "c.txt");
    // COMPLETED is neither FAILED nor WARNING, so it is logged at INFO.
    monitor.done(UESExitState.COMPLETED, Code.COPY, "Copied {0} files", null, 3);
    monitor.finish(Code.COPY, "Finished", null);
  }
}
