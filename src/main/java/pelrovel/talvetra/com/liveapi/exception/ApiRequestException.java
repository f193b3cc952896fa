/*
 * Checked exception pairing a numeric error code with a message; the message also goes to
 * Exception, so getMessage returns the same text.
 */
package pelrovel.talvetra.com.liveapi.exception;

public class ApiRequestException extends Exception {

    int errorCode;
    String errorMessage;

    public ApiRequestException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
