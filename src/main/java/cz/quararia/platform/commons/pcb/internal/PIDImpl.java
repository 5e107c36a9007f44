package cz.quararia.platform.commons.pcb.internal;

/**
 * Process identifier given by a number unique within the process manager.
 */
record PIDImpl(long id) implements PID {

  @Override
  public String toString() {
    // Messages formatting a PID show this bare number, e.g. 7.
    return Long.toString(id);
  }
}
