package d.a.a;

/**
 * The base module's request error: why a request got no good answer.
 */
public class a_2 extends Exception {
    public a_2(String message, Throwable cause) {
        super(message, cause);
    }
}
