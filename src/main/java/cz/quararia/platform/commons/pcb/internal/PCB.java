package cz.quararia.platform.commons.pcb.internal;

import java.util.List;

/**
 * Process control block. This class is used internally by {@link UESProcessManager}
 */
public interface PCB {

  /**
   * Return PID (process id) of the current process.
   * 
   * @return PID
   */
  PID getPID();

  /**
   * Return PID (process id) of the parent process.
   * 
   * @return parent process PID
   */
  PID getParentPID();

  /**
   * Return PID (process id) of the related client process.
   * 
   * @return PID of the client process or null if the process is not client nor supports any client
   */
  PID getClientPID();

  /**
   * Return PID (process id) of the related session process.
   * 
   * @return PID of the session process or null if the process is not session process
   */
  PID getSessionPID();

  /**
   * Set value of the given property.
   * 
   * @param aName property name
   * @param aValue property value
   */
  void setProperty(String aName, Object aValue);

  /**
   * Set value of the given retained property.
   * 
   * @param aName property name
   * @param aValue property value
   */
  void setRetainedProperty(String aName, Object aValue);

  /**
   * Return value of the given process property. No property inheritance is performed here. If no
   * property is found, null is returned.
   * 
   * @param aName property name
   * @return process property value
   */
  Object getProperty(String aName);

  /**
   * Return values of the given property through all parent process blocks up the parent chain.
   * 
   * @param aName property name
   * @return property value chain
   */
  List<Object> getPropertyChain(String aName);

  /**
   * @return true if the var was inherited
   */
  boolean isInheritedProperty(String aName);

  /**
   * @return time when the process was started
   */
  long getStartTime();

  /**
   * @return process execution time
   */
  long getExecutionTime();

}
