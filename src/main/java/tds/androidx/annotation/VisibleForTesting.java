package tds.androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {

    int PRIVATE = 0x02;
    int PACKAGE_PRIVATE = 0x03;
    int PROTECTED = 0x04;
    int NONE = 0x05;

    /**
     * Defaults to PRIVATE, which is 0x02. Callers can pick PACKAGE_PRIVATE, PROTECTED or NONE
     * (0x03 to 0x05) instead.
     */
    int otherwise() default PRIVATE;
}
