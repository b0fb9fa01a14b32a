/*
 * Stand-in for the support library's NotificationCompat.BigTextStyle (obfuscated name): the framework BigTextStyle.
 */
package android.support.v4.app;

import android.app.Notification;

public class bw extends NotificationCompat.Style {

    private final Notification.BigTextStyle style = new Notification.BigTextStyle();

    /** setBigContentTitle */
    public bw a(CharSequence title) {
        style.setBigContentTitle(title);
        return this;
    }

    /** bigText */
    public bw b(CharSequence text) {
        style.bigText(text);
        return this;
    }

    @Override
    Notification.Style style() {
        return style;
    }
}
