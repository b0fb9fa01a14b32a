/*
 * Stand-in for the support library's LocalBroadcastManager: the in-process registry of o under the real names.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LocalBroadcastManager extends o {

    private static LocalBroadcastManager instance;

    private LocalBroadcastManager(Context context) {
        super(context);
    }

    /** The application's one instance. */
    public static synchronized LocalBroadcastManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new LocalBroadcastManager(application);
        }
        return instance;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        a(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        a(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return send(intent);
    }

    /** sendBroadcast */
    public boolean a(Intent intent) {
        return send(intent);
    }
}
