package cz.quararia.platform.commons.pcb.monitor.internal;

import cz.quararia.platform.container.annotations.UESComponent;
import cz.quararia.platform.essentials.message.MessageCode;

/**
 * Process monitor and notification mechanism. Monitor provides support for process monitoring and
 * sending notifications to observer. Offers methods of starting, canceling, advancing and finishing
 * a process.
 * <p>
 * Total unit count and current unit value is presented only as the basis of counting percentual
 * completion.
 */
@UESComponent
public interface UESProcessMonitor extends cz.quararia.platform.commons.pcb.monitor.UESProcessMonitor {

  /**
   * Prepare data and contexts for new process.
   * 
   * @param aCode message code
   * @param aDefaultMessage default message
   * @param aParameters message parameters
   */
  void start(MessageCode aCode, String aDefaultMessage, Object... aParameters);

  /**
   * Finish the current process.
   * 
   * @param aCode message code
   * @param aDefaultMessage default message
   * @param aCause cause exception
   * @param aParameters message parameters
   */
  void finish(MessageCode aCode, String aDefaultMessage, Exception aCause, Object... aParameters);

  /**
   * Cancel the current process.
   * 
   * @param aCode message code
   * @param aDefaultMessage default message
   * @param aParameters message parameters
   */
  void cancel(MessageCode aCode, String aDefaultMessage, Object... aParameters);
}
