/*
 * Stand-in for the outside string helper the code bundles: joins a list with a separator.
 */
package thirdparty.text.util.strings;

import java.util.Collection;

public final class StringHelper {

    private StringHelper() {
    }

    public static String join(Collection<?> items, String separator) {
        StringBuilder joined = new StringBuilder();
        String before = "";
        for (Object item : items) {
            joined.append(before).append(item);
            before = separator;
        }
        return joined.toString();
    }
}
