/*
 * Immutable pair of a string value and a long time.
 */
package app.request;

public class TimedValue {
    public final String value;
    public final long time;

    /**
     * The time argument comes before the value.
     */
    public TimedValue(long time, String value) {
        this.value = value;
        this.time = time;
    }
}
