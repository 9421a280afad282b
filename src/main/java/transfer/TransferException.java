package transfer;

/** A file transfer with a camera failed. */
public class TransferException extends Exception {
    public TransferException(String message, Throwable cause) {
        super(message, cause);
    }
}
