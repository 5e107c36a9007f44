package cz.quararia.platform.commons.pcb;

import cz.quararia.platform.container.annotations.UESComponent;

/**
 * Provides access to the current process and its parameters. Parameters defined in the current
 * process are accessible in all subprocesses. For example, if the current process has parameter P1
 * and creates subprocess A, which executes subprocess B, subprocess B is able to access the
 * parameter P1; all of those processes share the same value of the parameter. If subprocess A
 * creates subprocess C and sets parameter P1 in the process C, the process C has different value of
 * parameter P1; this value is also shared with all subprocesses of C and is not accessible in A or
 * B.
 */
@UESComponent
public interface UESProcessManager {

  /**
   * Create new process as child to the current process. The new process inherit all parameters and
   * their values from the current process. If this method is called from root process, new system
   * process is created.
   * 
   * @throws UESProcessManagerRTException in case of error
   */
  void forkProcess() throws UESProcessManagerRTException;

  /**
   * Terminate current process. If current process is root process, the process is just finished, if
   * not, the parent process is activated and current process is removed. If system root process is
   * exited, exception is thrown.
   * 
   * @throws UESProcessManagerRTException in case of error
   */
  void exitProcess() throws UESProcessManagerRTException;

  /**
   * Set value of the given parameter.
   * 
   * @param aName parameter name
   * @param aValue parameter value
   * @throws UESProcessManagerRTException in case of error
   */
  void setParameter(String aName, Object aValue) throws UESProcessManagerRTException;

  /**
   * Set value of the given retained parameter. The value will be retained in all subprocesses,
   * while the original parameter still changes with process change.
   * 
   * @param aName parameter name
   * @param aValue parameter value
   * @throws UESProcessManagerRTException in case of error
   */
  void setRetainedParameter(String aName, Object aValue) throws UESProcessManagerRTException;

  /**
   * Return value of the given process parameter. If no value with the given parameter is found up
   * the process tree, null value is returned.
   * 
   * @param aName parameter name
   * @param aValueType class of the parameter value
   * @return process parameter value
   * @throws UESProcessManagerRTException in case of error
   */
  <T> T getParameter(String aName, Class<T> aValueType) throws UESProcessManagerRTException;

}
