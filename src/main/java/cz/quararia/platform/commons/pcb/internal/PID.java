package cz.quararia.platform.commons.pcb.internal;

/**
 * Process identifier. This class is used internally by {@link UESProcessManager}
 */
public interface PID {}
