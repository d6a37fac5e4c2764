/*
 * Guard helpers. checkNotNull returns its value or throws NullPointerException with the message;
 * checkArgument throws IllegalArgumentException when false; isEqual compares through
 * Objects.equals.
 */
package validation;

import java.util.Objects;

public class Preconditions {
    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static boolean isEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
