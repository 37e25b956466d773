package callback;

/**
 * Receives the result of a pick once it comes back.
 */
public interface ResultConsumer {
    void accept(Object result);
}
