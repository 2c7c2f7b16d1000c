package cz.msebera.android.httpclient.params;

/**
 * Stand-in for the outside HTTP library's parameter bean base: it keeps the parameter set that
 * its subclasses write to.
 */
public abstract class f_2 {

    protected final j_2 a;

    public f_2(j_2 params) {
        this.a = params;
    }
}
