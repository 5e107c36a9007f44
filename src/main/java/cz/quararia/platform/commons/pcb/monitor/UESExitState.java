package cz.quararia.platform.commons.pcb.monitor;

/**
 * Lists possible final states of a process.
 */
public enum UESExitState {

  /**
   * Process completed successfully.
   */
  COMPLETED,

  /**
   * Process finished OK.
   */
  OK,

  /**
   * Process failed.
   */
  FAILED,

  /**
   * Process was successful, but was able to finish with warning.
   */
  WARNING;

}
