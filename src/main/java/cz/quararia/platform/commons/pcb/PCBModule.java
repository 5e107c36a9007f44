package cz.quararia.platform.commons.pcb;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import cz.quararia.platform.commons.pcb.internal.UESProcessManagerImpl;
import cz.quararia.platform.commons.pcb.monitor.internal.UESProcessMonitorImpl;

/**
 * Guice module of the process-control components: the process manager and the process monitor,
 * each one singleton behind both of its interfaces.
 */
public class PCBModule extends AbstractModule {

  @Override
  protected void configure() {
    // Scoping the implementation, not each interface, makes both interface bindings below share
    // one manager, so both see the same process tree.
    bind(UESProcessManagerImpl.class).in(Singleton.class);
    bind(UESProcessManager.class).to(UESProcessManagerImpl.class);
    bind(cz.quararia.platform.commons.pcb.internal.UESProcessManager.class).to(UESProcessManagerImpl.class);
    // Likewise one monitor serves both monitor interfaces.
    bind(UESProcessMonitorImpl.class).in(Singleton.class);
    bind(cz.quararia.platform.commons.pcb.monitor.UESProcessMonitor.class).to(UESProcessMonitorImpl.class);
    bind(cz.quararia.platform.commons.pcb.monitor.internal.UESProcessMonitor.class).to(UESProcessMonitorImpl.class);
  }
}
