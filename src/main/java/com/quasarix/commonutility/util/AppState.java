package com.quasarix.commonutility.util;

public class AppState {
    /**
     * Shared across the whole process. It starts null and any code may overwrite it.
     */
    public static String cachedValue = null;
    /**
     * Set while a ShadowMe request raised by the watch's panic key is pending; each reader clears
     * it once it has counted the answer.
     */
    public static boolean watchPanicCall = false;
}
