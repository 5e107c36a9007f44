// Stand-in for the platform essentials' message, which this module cannot have.
package cz.quararia.platform.essentials.message;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Message given by a code, a default message and its parameters. The platform looks the text up by
 * the code; this stand-in formats the default message.
 */
public class Message implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String text;

  public Message(MessageCode aCode, String aDefaultMessage, Object... aParameters) {
    text = MessageFormat.format(aDefaultMessage, aParameters);
  }

  /**
   * @return the default message formatted with the parameters
   */
  public String getText() {
    return text;
  }
}
