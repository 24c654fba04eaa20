// Stand-in of the host platform (it cannot be had here): only what the plug-ins call.
package kd.bos.exception;

public class KDBizException extends RuntimeException {

    public KDBizException(String message) {
        super(message);
    }
}
