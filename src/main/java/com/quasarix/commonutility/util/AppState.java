package com.quasarix.commonutility.util;

public class AppState {
    /**
     * Shared across the whole process. It starts null and any code may overwrite it.
     */
    public static String cachedValue = null;
}
