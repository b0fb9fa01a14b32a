/*
 * Stand-in for the support library's FragmentManager (obfuscated name): hands on to the framework FragmentManager.
 */
package android.support.v4.app;

import android.app.Fragment;
import android.app.FragmentManager;

public class ak {

    private final FragmentManager manager;

    public ak(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction */
    public ay a() {
        return new ay(manager.beginTransaction());
    }

    /** findFragmentById */
    public Fragment a(int id) {
        return manager.findFragmentById(id);
    }

    /** executePendingTransactions */
    public boolean b() {
        return manager.executePendingTransactions();
    }

    /** popBackStack */
    public void c() {
        manager.popBackStack();
    }

    /** getBackStackEntryCount */
    public int d() {
        return manager.getBackStackEntryCount();
    }
}
