package com.quasarix.commonutility.logging;

// Logging is disabled: every method is a no-op.
public class AppLog {
    /**
     * Arguments are ignored, so callers may pass null or empty values.
     */
    public static final void info(String tag2, String any) {
    }

    public static final void error(String tag2, String any) {
    }

    public static final void debug(String tag2, String any) {
    }

    public static final void warn(String tag2, String any) {
    }
}
