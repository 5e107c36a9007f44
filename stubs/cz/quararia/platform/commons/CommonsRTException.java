// Stand-in for the platform commons' runtime exception, which this module cannot have.
package cz.quararia.platform.commons;

import cz.quararia.platform.essentials.exception.ErrorCode;

import java.text.MessageFormat;

/**
 * Runtime exception with an error code; its message is the default message formatted with the
 * parameters.
 */
public class CommonsRTException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final ErrorCode code;

  protected CommonsRTException() {
    code = null;
  }

  protected CommonsRTException(ErrorCode aCode, String aDefaultMessage, Exception aCause, Object... aParameters) {
    super(MessageFormat.format(aDefaultMessage, aParameters), aCause);
    code = aCode;
  }

  /**
   * @return the error code
   */
  public ErrorCode getCode() {
    return code;
  }
}
