/*
 * Stand-in for the app's bundled, obfuscated copy of org.json's JSONException (the framework's one, under this name).
 */
package b.b;

import org.json.JSONException;

public class c extends JSONException {

    public c(String message) {
        super(message);
    }

    /** The given error as a c (itself when it is one already). */
    static c of(JSONException e) {
        if (e instanceof c) {
            return (c) e;
        }
        c wrapped = new c(e.getMessage());
        wrapped.initCause(e);
        return wrapped;
    }
}
