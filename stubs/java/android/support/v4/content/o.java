/*
 * Stand-in for the support library's LocalBroadcastManager under its obfuscated name: an in-process registry of
 * receivers; the one instance is the LocalBroadcastManager's, so both names reach the same receivers.
 */
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class o {

    private static final class Registration {
        final BroadcastReceiver receiver;
        final IntentFilter filter;

        Registration(BroadcastReceiver receiver, IntentFilter filter) {
            this.receiver = receiver;
            this.filter = filter;
        }
    }

    final Context context;
    private final List<Registration> registrations = new ArrayList<Registration>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    o(Context context) {
        this.context = context;
    }

    /** getInstance */
    public static o a(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }

    /** registerReceiver */
    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (registrations) {
            registrations.add(new Registration(receiver, filter));
        }
    }

    /** unregisterReceiver */
    public void a(BroadcastReceiver receiver) {
        synchronized (registrations) {
            for (int i = registrations.size() - 1; i >= 0; i--) {
                if (registrations.get(i).receiver == receiver) {
                    registrations.remove(i);
                }
            }
        }
    }

    /** sendBroadcast: the matching receivers get the intent on the main thread; false when none matches. */
    boolean send(final Intent intent) {
        final List<BroadcastReceiver> matched = new ArrayList<BroadcastReceiver>();
        String type = intent.resolveTypeIfNeeded(context.getContentResolver());
        synchronized (registrations) {
            for (Registration registration : registrations) {
                if (registration.filter.match(intent.getAction(), type, intent.getScheme(), intent.getData(),
                        intent.getCategories(), "LocalBroadcastManager") >= 0 && !matched.contains(registration.receiver)) {
                    matched.add(registration.receiver);
                }
            }
        }
        for (final BroadcastReceiver receiver : matched) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    receiver.onReceive(context, intent);
                }
            });
        }
        return !matched.isEmpty();
    }
}
