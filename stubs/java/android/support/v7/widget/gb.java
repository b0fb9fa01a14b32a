/*
 * Stand-in for appcompat's SearchView.OnQueryTextListener (obfuscated name).
 */
package android.support.v7.widget;

public interface gb {

    /** onQueryTextSubmit */
    boolean a(String query);

    /** onQueryTextChange */
    boolean b(String newText);
}
