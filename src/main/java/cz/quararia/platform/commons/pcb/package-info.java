/**
 * Marks this package as a submodule whose prefix is given by the Submodule annotation.
 */
@Submodule(prefix = "0532")
package cz.quararia.platform.commons.pcb;

import cz.quararia.platform.container.annotations.Submodule;
