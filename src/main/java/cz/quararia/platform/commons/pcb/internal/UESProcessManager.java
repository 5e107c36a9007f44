package cz.quararia.platform.commons.pcb.internal;

import cz.quararia.platform.commons.pcb.UESProcessManagerRTException;
import cz.quararia.platform.container.annotations.UESComponent;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Internal view of the process manager. It adds PID and PCB access, system process creation,
 * subtree killing, and storing and restoring the process context. It shares its simple name with
 * the public interface, so it extends that interface by fully qualified name. Anything typed
 * against the public interface keeps working, and every parameter rule of the public interface
 * applies here too: a value set in a process is inherited by its subprocesses.
 */
@UESComponent
@SuppressWarnings("javadoc")
public interface UESProcessManager extends cz.quararia.platform.commons.pcb.UESProcessManager {

  /**
   * Return the PID of the current process.
   * 
   * @return process identifier
   */
  PID getPID();

  /**
   * @return the PID of the system process
   */
  PID getSystemPID();

  /**
   * @return the PID of the root process
   */
  PID getRootPID();

  /**
   * Return the PCB object of the current process.
   * 
   * @return PCB
   */
  PCB getPCB();

  /**
   * Create new system process as child to the current process.
   * 
   * @throws UESProcessManagerRTException in case of error
   */
  void forkSystemProcess() throws UESProcessManagerRTException;

  /**
   * Start a new system process.
   * 
   * @throws UESProcessManagerRTException in case of error
   */
  void startNewSystemProcess() throws UESProcessManagerRTException;

  /**
   * Terminate a subtree of processes whose root node is given by aPID. Current process is not
   * allowed to be killed by this call.
   * 
   * @param aPID PID of the root node to be killed
   * @throws UESProcessManagerRTException in case of error
   */
  void killProcessSubtree(PID aPID) throws UESProcessManagerRTException;

  /**
   * Store the current context including processes and parameters to the output stream.
   * 
   * @param aOutput output stream
   * @throws UESProcessManagerRTException in case of error
   */
  void storeProcess(OutputStream aOutput) throws UESProcessManagerRTException;

  /**
   * Restore a context stored using the {@link #storeProcess(OutputStream)} method from an input
   * stream. The current context and its all subcontexts are destroyed. The restored context and its
   * subcontexts are attached to the actual context as a child.
   * 
   * @param aInput input stream
   * @throws UESProcessManagerRTException in case of error
   */
  void restoreProcess(InputStream aInput) throws UESProcessManagerRTException;

  /**
   * @return true if the var was inherited
   */
  boolean isInheritedParameter(String aName);

  /**
   * Return values of the given parameter through all parent processes up the ancestor chain.
   * 
   * @param aName parameter name
   * @param aValueType class of the parameter value
   * @return parameter value chain
   */
  <T> List<T> getParameterChain(String aName, Class<T> aValueType) throws UESProcessManagerRTException;

}
