package rx.exceptions;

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
        if (!(c instanceof OnErrorThrowable$OnNextValue) || ((OnErrorThrowable$OnNextValue) c).a() != value) {
            d.a(e, new OnErrorThrowable$OnNextValue(value));
        }
        return e;
    }

}
