// Stand-in for the platform essentials' error code, which this module cannot have.
package cz.quararia.platform.essentials.exception;

/**
 * Code of an error, typically an enum constant.
 */
public interface ErrorCode {

  /**
   * @return the class of the exception the code belongs to
   */
  Class<? extends Exception> getExceptionClass();
}
