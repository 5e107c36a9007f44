/*
 * Keeps a tree of process control blocks whose root is a system process made with the manager,
 * plus a per-thread pointer to the current block, which every thread starts at the root. Forking
 * adds a child of the current block and moves the pointer down to it. Exiting moves the pointer
 * up, restoring moves it to a replacement block, and killing detaches a subtree found by PID.
 * Parameters are written on the current block, and reads fall back to its ancestors. Most methods
 * that read or change blocks are synchronized on the manager, because threads that have not forked
 * all share the root block.
 */
package cz.quararia.platform.commons.pcb.internal;

import cz.quararia.platform.commons.pcb.UESProcessManagerRTException;
import cz.quararia.platform.commons.pcb.UESProcessManagerRTException.E05202;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Process manager keeping the process tree under the system root process, created with the manager,
 * and the current process of each thread; a thread starts in the root process.
 */
public class UESProcessManagerImpl implements UESProcessManager {

  /**
   * Counter behind newPID: the root gets 1 and each later block gets the next number.
   */
  private final AtomicLong lastId = new AtomicLong();
  /**
   * Declared after lastId because field initializers run in textual order; placed earlier, newPID
   * would dereference a still-null counter.
   */
  private final PCBImpl root = new PCBImpl(newPID(), null, true);
  /**
   * A thread with no value of its own sees the root, so until it forks it reads and writes the
   * root's parameters.
   */
  private final ThreadLocal<PCBImpl> current = ThreadLocal.withInitial(() -> root);

  private PIDImpl newPID() {
    return new PIDImpl(lastId.incrementAndGet());
  }

  private synchronized void fork(boolean aSystem) {
    PCBImpl parent = current.get();
    // A child of the root is always a system process, even through forkProcess. Example: root,
    // then fork gives A (system, since its parent is root), then fork again gives B (not system);
    // getSystemPID from B returns A.
    current.set(new PCBImpl(newPID(), parent, aSystem || parent == root));
  }

  @Override
  public void forkProcess() {
    fork(false);
  }

  @Override
  public void forkSystemProcess() {
    fork(true);
  }

  @Override
  public synchronized void startNewSystemProcess() {
    // The new block hangs under the root whatever the current process was; the former current
    // block stays in the tree.
    current.set(new PCBImpl(newPID(), root, true));
  }

  /**
   * Returns the current process, which must not be the root process.
   */
  private PCBImpl currentNotRoot() {
    PCBImpl block = current.get();
    if (block == root) {
      throw new UESProcessManagerRTException(E05202.M00, "The root process {0} cannot be exited", root.pid);
    }
    return block;
  }

  @Override
  public synchronized void exitProcess() {
    PCBImpl block = currentNotRoot();
    // The parent is non-null because currentNotRoot excluded the root; the whole subtree is
    // detached, so find no longer reaches any of its PIDs.
    block.parent.children.remove(block);
    current.set(block.parent);
  }

  @Override
  public synchronized void setParameter(String aName, Object aValue) {
    current.get().setProperty(aName, aValue);
  }

  @Override
  public synchronized void setRetainedParameter(String aName, Object aValue) {
    current.get().setRetainedProperty(aName, aValue);
  }

  private <T> T cast(String aName, Object aValue, Class<T> aValueType) {
    // Null passes through as null, but a value of another type fails with M01; for example, a
    // String read as Integer.
    if (aValue != null && !aValueType.isInstance(aValue)) {
      throw new UESProcessManagerRTException(E05202.M01, "Parameter {0} is {1}, not {2}", aName,
          aValue.getClass().getName(), aValueType.getName());
    }
    return aValueType.cast(aValue);
  }

  @Override
  public synchronized <T> T getParameter(String aName, Class<T> aValueType) {
    // holder is the nearest block from the current one upward that has the name, so a child's own
    // value hides the parent's.
    PCBImpl holder = current.get().holder(aName);
    return holder == null ? null : cast(aName, holder.getProperty(aName), aValueType);
  }

  @Override
  public synchronized <T> List<T> getParameterChain(String aName, Class<T> aValueType) {
    List<T> chain = new ArrayList<>();
    // Values come nearest first, and one mistyped value anywhere in the chain fails the whole
    // call.
    for (Object value : current.get().getPropertyChain(aName)) {
      chain.add(cast(aName, value, aValueType));
    }
    return chain;
  }

  @Override
  public synchronized boolean isInheritedParameter(String aName) {
    return current.get().isInheritedProperty(aName);
  }

  @Override
  public PID getPID() {
    return current.get().pid;
  }

  @Override
  public PID getSystemPID() {
    PCBImpl block = current.get();
    // The loop ends at the latest at the root, which is created as a system block.
    while (!block.system) {
      block = block.parent;
    }
    return block.pid;
  }

  @Override
  public PID getRootPID() {
    return root.pid;
  }

  @Override
  public PCB getPCB() {
    return current.get();
  }

  /**
   * Depth-first search that follows only children lists, so blocks detached by exit, kill or
   * restore are not found.
   */
  private PCBImpl find(PCBImpl aBlock, PID aPID) {
    if (aBlock.pid.equals(aPID)) {
      return aBlock;
    }
    for (PCBImpl child : aBlock.children) {
      PCBImpl found = find(child, aPID);
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Override
  public synchronized void killProcessSubtree(PID aPID) {
    PCBImpl block = find(root, aPID);
    if (block == null) {
      throw new UESProcessManagerRTException(E05202.M02, "Process {0} does not exist", aPID);
    }
    // The root is an ancestor of every current block, so killing the root always fails here, and
    // block.parent below is never null.
    if (block.isAncestorOf(current.get())) {
      throw new UESProcessManagerRTException(E05202.M03, "Process {0} is the current process or its ancestor", aPID);
    }
    block.parent.children.remove(block);
  }

  @Override
  public synchronized void storeProcess(OutputStream aOutput) {
    try {
      ObjectOutputStream output = new ObjectOutputStream(aOutput);
      // Writes the current block with its children recursively and its own property map, which
      // includes values copied from retained ancestor parameters at fork time but not values
      // merely inherited; PIDs and parent links are transient.
      output.writeObject(current.get());
      output.flush();
    } catch (IOException e) {
      throw new UESProcessManagerRTException(E05202.M04, "Process {0} cannot be stored", e, getPID());
    }
  }

  /**
   * Gives the restored block and its subprocesses new PIDs and links them to their parents.
   */
  private void adopt(PCBImpl aBlock, PCBImpl aParent) {
    // Fresh PIDs, so restoring the same stream twice gives no duplicate ids; the start time and
    // system flag come from the stream.
    aBlock.pid = newPID();
    aBlock.parent = aParent;
    for (PCBImpl child : aBlock.children) {
      adopt(child, aBlock);
    }
  }

  @Override
  public synchronized void restoreProcess(InputStream aInput) {
    // Checked before reading anything, so the root is never replaced, and at the root even an
    // empty stream fails with M00.
    PCBImpl replaced = currentNotRoot();
    PCBImpl block;
    try {
      // A stream holding some other type fails with ClassCastException, reported as M05 like I/O
      // errors.
      block = (PCBImpl) new ObjectInputStream(aInput).readObject();
    } catch (IOException | ClassNotFoundException | ClassCastException e) {
      throw new UESProcessManagerRTException(E05202.M05, "Process {0} cannot be restored", e, replaced.pid);
    }
    // The restored block goes under the replaced block's parent, not wherever it was stored.
    adopt(block, replaced.parent);
    List<PCBImpl> siblings = replaced.parent.children;
    // Takes the replaced block's position among its siblings; the replaced block and its subtree
    // are detached, so their PIDs no longer resolve.
    siblings.set(siblings.indexOf(replaced), block);
    current.set(block);
  }
}
