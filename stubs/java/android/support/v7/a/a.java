/*
 * Stand-in for appcompat's ActionBar (obfuscated name): hands on to the framework ActionBar.
 */
package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a {

    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** setTitle */
    public void a(CharSequence title) {
        bar.setTitle(title);
    }

    /** setIcon */
    public void a(Drawable icon) {
        bar.setIcon(icon);
    }

    /** setDisplayShowHomeEnabled */
    public void a(boolean showHome) {
        bar.setDisplayShowHomeEnabled(showHome);
    }

    /** setBackgroundDrawable */
    public void b(Drawable background) {
        bar.setBackgroundDrawable(background);
    }

    /** setDisplayHomeAsUpEnabled */
    public void b(boolean homeAsUp) {
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }
}
