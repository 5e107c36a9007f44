/*
 * Runtime exception raised by the process manager operations; each error carries an E05202 code,
 * whose getExceptionClass names this class, together with a default message, an optional cause and
 * message parameters, all handed unchanged to CommonsRTException.
 */
package cz.quararia.platform.commons.pcb;

import cz.quararia.platform.commons.CommonsRTException;
import cz.quararia.platform.essentials.exception.ErrorCode;

public final class UESProcessManagerRTException extends CommonsRTException {

    private static final long serialVersionUID = 4449534775197013439L;

    public enum E05202 implements ErrorCode {
        M00, M01, M02, M03, M04, M05, M06, M07, M08, M09, M10, M11, M12, M13, M14;

        @Override
        public Class<UESProcessManagerRTException> getExceptionClass() {
            return UESProcessManagerRTException.class;
        }
    }

    protected UESProcessManagerRTException() {
        super();
    }

    public UESProcessManagerRTException(final E05202 aCode, final String aDefaultMessage, final Object... aParameters) {
        // Passes null as the cause, so this form serves errors with no underlying exception.
        super(aCode, aDefaultMessage, null, aParameters);
    }

    public UESProcessManagerRTException(final E05202 aCode, final String aDefaultMessage, final Exception aCause,
            final Object... aParameters) {
        super(aCode, aDefaultMessage, aCause, aParameters);
    }
}
