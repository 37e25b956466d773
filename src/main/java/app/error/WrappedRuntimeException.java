/*
 * Unchecked exception that carries another throwable as its cause.
 */
package app.error;

/**
 * 用于对原始异常上抛特殊类型
 */
public class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(Throwable cause) {
        super(cause);
    }
}
