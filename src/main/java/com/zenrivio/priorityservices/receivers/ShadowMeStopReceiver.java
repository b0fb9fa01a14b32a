package com.zenrivio.priorityservices.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.priorityservices.alert.AlertDialogBuilder;

public class ShadowMeStopReceiver extends BroadcastReceiver {

    private String logTag = "ShadowMeStopReceiver";
    private Context context = null;
    private boolean stopped = false;

    @Override
    public void onReceive(Context ctx, Intent intent) {
        AppLogger.info(logTag, "Shadow Me stop receiver called.");
        context = ctx;
        try {
            Intent i = new Intent(context, AlertDialogBuilder.class);
            i.putExtras(intent.getExtras());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);

        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }
    }
}
