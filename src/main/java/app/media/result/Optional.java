/*
 * An immutable holder of one value or none, where a null value means empty. get throws
 * NoSuchElementException when empty, and equals and hashCode compare only the held value.
 */
package app.media.result;

import java.util.NoSuchElementException;
import java.util.Objects;

import app.util2.NumberFormatter;

public final class Optional<T> {

    /**
     * This raw shared instance is what empty() returns, unchecked, for any T. The public no-arg
     * constructor can create further empty instances; they equal this one because equals compares
     * only values.
     */
    public static final Optional EMPTY = new Optional();

    public final T value;

    public Optional() {
        this.value = null;
    }

    public static <T> Optional<T> empty() {
        return EMPTY;
    }

    public Optional(T value) {
        // Both of and this constructor reject null with a NullPointerException; ofNullable maps
        // null to empty instead.
        this.value = Objects.requireNonNull(value);
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : of(value);
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Optional)) {
            return false;
        }

        Optional other = (Optional) obj;
        return Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return value != null
                ? NumberFormatter.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
