/*
 * Application exception that passes its message straight to BaseException.
 */
package app.error;

import fr.pcsoft.wdjava.core.exception.BaseException;

public class AppException extends BaseException {
    public AppException(String message) {
        super(message);
    }
}
