package com.zenrivio.btfwservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Follows the framework's connect and disconnect broadcasts, keeping the static pairing flag and
 * the saved "isGCPaired" preference in step.
 */
class GCConnectionReceiver extends BroadcastReceiver
{
    final WearFWMonitorService service;

    GCConnectionReceiver(WearFWMonitorService service)
    {
        super();
        this.service = service;
    }

    public void onReceive(Context context, Intent intent)
    {
        Log.d ("GCMPS_PhoneApp", "Received brocast event from GC FW");
        if (intent.getAction().equalsIgnoreCase("com.intel.greekcanyon.btframework.DISCONNECT"))
        {
            // set the pairing flag as false;
            WearConfig.setPaired(false);

            // go update the Share Prefs to disconnect state
            service.prefsEditor.putString("isGCPaired", "0");
            service.prefsEditor.apply();
        }
        else if(intent.getAction().equalsIgnoreCase("com.intel.greekcanyon.btframework.CONNECT"))
        {
            // set the pairing flag as true;
            WearConfig.setPaired(true);

            // go update the Share Prefs to connect state
            service.prefsEditor.putString("isGCPaired", "1");
            service.prefsEditor.apply();

            // Registration runs once; after that, activation is updated only until
            // "isGCAppActivated" is set.
            if(!service.prefs.getBoolean("GC_REGISTRATION", false))
            {
                Log.d ("GCMPS_PhoneApp", "do app registration with GC FW");
                service.registerWithGreekCanyon();
            }
            else
            {
                if(!service.prefs.getBoolean("isGCAppActivated", false))
                {
                    service.updateActivationState();
                }
            }

            // Runs after pairing is set true, since the provider sender refuses to send while
            // unpaired.
            service.sendQueuedMessage();
        }
    }
} // end of GCConnectionReceiver class
