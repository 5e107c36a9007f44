// Stand-in for the platform essentials' message code, which this module cannot have.
package cz.quararia.platform.essentials.message;

/**
 * Code of a message, typically an enum constant.
 */
public interface MessageCode {}
