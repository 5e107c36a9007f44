// Stand-in for the platform container's submodule marker, which this module cannot have.
package cz.quararia.platform.container.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a package as a submodule of the platform.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PACKAGE)
public @interface Submodule {

  /**
   * @return the submodule's code prefix
   */
  String prefix();
}
