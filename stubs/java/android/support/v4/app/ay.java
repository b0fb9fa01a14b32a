/*
 * Stand-in for the support library's FragmentTransaction (obfuscated name): hands on to the framework's.
 */
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentTransaction;

public class ay {

    private final FragmentTransaction transaction;

    ay(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add */
    public ay a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    /** addToBackStack */
    public ay a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /** commit */
    public int b() {
        return transaction.commit();
    }
}
