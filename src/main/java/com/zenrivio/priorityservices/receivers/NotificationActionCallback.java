/*
 * Handles the server's reply to a notification action. A "NetworkError" message shows a long toast
 * saying the server could not be reached. Any other message dismisses the notification whose id is
 * stored under "NotifId" in the receiver's extras.
 */
package com.zenrivio.priorityservices.receivers;

import android.content.Context;
import android.widget.Toast;

import com.zenrivio.listener.MessageListener;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.NotificationHelper;

class NotificationActionCallback implements MessageListener {

    final SystemNotificationReciever receiver;
    final Context context;

    NotificationActionCallback(SystemNotificationReciever receiver,
            Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onMessage(String message) {
        if (message.equals("NetworkError")) {
            Toast.makeText(
                    context,
                    receiver.context.getResources().getString(
                            R.string.unable_to_connect_to_server),
                    Toast.LENGTH_LONG).show();
        } else {
            // Any message other than "NetworkError", including an empty one, counts as success.
            // The receiver supplies both the context for dismissal and the extras holding the
            // notification id.
            NotificationHelper.dismissNotification(receiver.context,
                    receiver.extras.getInt("NotifId"));
        }

    }

}
