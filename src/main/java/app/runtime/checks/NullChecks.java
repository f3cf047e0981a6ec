/*
 * Two helpers that throw NullPointerException with a message built from the given name:
 * reportNullParameter always throws, checkNotNull only for a null value.
 */
package app.runtime.checks;

/**
 * Null checks for parameters and results.
 */
public class NullChecks
{
    public static void reportNullParameter(String name)
    {
        throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void checkNotNull(Object value, String expression)
    {
        if (value == null)
            throw new NullPointerException(expression + " must not be null");
    }
}
