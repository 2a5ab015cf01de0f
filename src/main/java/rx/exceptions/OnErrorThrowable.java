package rx.exceptions;

import rx.e.v;

/**
 * Represents an error condition while operating within a Rx
 */
public final class OnErrorThrowable extends RuntimeException {

    private static final long serialVersionUID = -569558213262703934L;


    private boolean hasValue;
    private Object value;

    /**
     * Adds an {@code OnErrorThrowable$OnNextValue} holding the given value to the throwable,
     * unless the cause found by {@code d.c} already is one holding that same value.
     * A null throwable is replaced by a {@link NullPointerException}.
     *
     * @return the throwable the value was added to
     */
    public static Throwable a(Throwable e, Object value) {
        if (e == null) {
            e = new NullPointerException();
        }
        // The check looks only at the cause found by d.c. A matching value further up the chain is
        // not seen.
        final Throwable c = d.c(e);
        // Values are compared by identity, so an equal but different object still adds a new
        // OnNextValue.
        if (!(c instanceof OnErrorThrowable.OnNextValue) || ((OnErrorThrowable.OnNextValue) c).a() != value) {
            d.a(e, new OnErrorThrowable.OnNextValue(value));
        }
        return e;
    }


/**
 * Represents the string representation of an onNext value that triggered an exception as its cause
 */
public static class OnNextValue extends RuntimeException {

    private static final long serialVersionUID = -3454462756050397899L;


    private final Object value;

    /**
     * Represents the string representation of an onNext value that triggered an exception as its cause
     * <p>
     * The message uses "null" for a null value, {@code toString()} for values whose class is in the
     * {@code e.a} set, the string itself for strings and the declared name for enums.
     * Any other value is rendered through {@code v.a().b()}; if that gives null, the class name is used.
     *
     * @param value the onNext value to turn into a string representation
     */
    public OnNextValue(Object value) {
        super("OnError while emitting onNext value: " + a(value));
        this.value = value;
    }

    public Object a() {
        return value;
    }

    static String a(Object value) {
        // The order of the checks matters. A String or Enum whose class is in e.a is rendered by
        // toString() first.
        if (value == null) {
            return "null";
        } else if (e.a.contains(value.getClass())) {
            return value.toString();
        } else if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        } else {
            // The ".class" suffix marks a value that had no rendered text, so the message still
            // names its type.
            String rendered = v.a().b().a(value);
            return rendered != null ? rendered : value.getClass().getName() + ".class";
        }
    }

}
}
