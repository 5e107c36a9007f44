// Stand-in for the platform container's component marker, which this module cannot have.
package cz.quararia.platform.container.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a component of the platform container.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface UESComponent {}
