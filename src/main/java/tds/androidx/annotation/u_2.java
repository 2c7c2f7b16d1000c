package tds.androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface u_2 {

    int o = 0x02;
    int p = 0x03;
    int q = 0x04;
    int r = 0x05;

    /**
     * Defaults to o, which is 0x02. Callers can pick p, q or r (0x03 to 0x05) instead.
     */
    int otherwise() default o;
}
