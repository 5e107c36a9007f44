package cz.quararia.platform.commons.pcb.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process control block: a node of the process tree holding the process's own properties. The PID
 * and the parent are not serialized; a restored block gets them anew.
 */
class PCBImpl implements PCB, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Set by the constructor or, after deserialization, by the manager's adopt. Children, properties
   * and start time are stored, so a stored block carries its whole subtree.
   */
  transient PIDImpl pid;
  transient PCBImpl parent;
  final boolean system;
  final List<PCBImpl> children = new ArrayList<>();
  private final Map<String, Object> properties = new HashMap<>();
  /**
   * A name stays marked retained even after its value is removed.
   */
  private final Set<String> retained = new HashSet<>();
  /**
   * Kept through serialization, so a restored block reports its original start time.
   */
  private final long startTime = System.currentTimeMillis();

  /**
   * Creates a block, a child of aParent unless it is null. The child keeps as its own the retained
   * properties visible in the parent.
   */
  PCBImpl(PIDImpl aPID, PCBImpl aParent, boolean aSystem) {
    pid = aPID;
    parent = aParent;
    system = aSystem;
    if (aParent != null) {
      aParent.children.add(this);
      // A retained name is copied only from its nearest holder above, seen from aParent. If a
      // nearer block holds the name without retaining it, nothing is copied and the child reads
      // that block's live value. Copied values are fixed at fork time.
      for (PCBImpl block = aParent; block != null; block = block.parent) {
        for (String name : block.retained) {
          if (aParent.holder(name) == block) {
            properties.put(name, block.properties.get(name));
          }
        }
      }
    }
  }

  /**
   * Returns the nearest block, up from this one, that holds the property, or null.
   */
  PCBImpl holder(String aName) {
    PCBImpl block = this;
    while (block != null && !block.properties.containsKey(aName)) {
      block = block.parent;
    }
    return block;
  }

  /**
   * Returns true if this block is aBlock or one of its ancestors.
   */
  boolean isAncestorOf(PCBImpl aBlock) {
    for (PCBImpl block = aBlock; block != null; block = block.parent) {
      if (block == this) {
        return true;
      }
    }
    return false;
  }

  @Override
  public PID getPID() {
    return pid;
  }

  @Override
  public PID getParentPID() {
    return parent == null ? null : parent.pid;
  }

  @Override
  public PID getClientPID() {
    return null;
  }

  @Override
  public PID getSessionPID() {
    return null;
  }

  @Override
  public void setProperty(String aName, Object aValue) {
    // Null removes the own value, so an inherited one shows again; null is never stored.
    if (aValue == null) {
      properties.remove(aName);
    } else {
      properties.put(aName, aValue);
    }
  }

  @Override
  public void setRetainedProperty(String aName, Object aValue) {
    setProperty(aName, aValue);
    retained.add(aName);
  }

  @Override
  public Object getProperty(String aName) {
    return properties.get(aName);
  }

  @Override
  public List<Object> getPropertyChain(String aName) {
    List<Object> chain = new ArrayList<>();
    // Nearest block first; blocks without the name add nothing.
    for (PCBImpl block = this; block != null; block = block.parent) {
      if (block.properties.containsKey(aName)) {
        chain.add(block.properties.get(aName));
      }
    }
    return chain;
  }

  @Override
  public boolean isInheritedProperty(String aName) {
    // False also when no block up the tree holds the name.
    return !properties.containsKey(aName) && holder(aName) != null;
  }

  @Override
  public long getStartTime() {
    return startTime;
  }

  @Override
  public long getExecutionTime() {
    return System.currentTimeMillis() - startTime;
  }
}
