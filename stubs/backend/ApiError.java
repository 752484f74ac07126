// Backend stand-in: an answer with errorCode other than "0" and its errorInfo.
package backend;

public class ApiError extends RuntimeException {
    public final String errorCode;

    public ApiError(String errorCode, String errorInfo) {
        super(errorInfo);
        this.errorCode = errorCode;
    }
}
