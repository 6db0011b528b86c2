package encoders;

/** An object could not be encoded. */
public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
