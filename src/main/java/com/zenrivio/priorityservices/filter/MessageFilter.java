/*
 * Decides whether an incoming SMS is handed to AutoTriggerDetector. The sender address is matched
 * against the application's tag list, or against the stored trigger numbers when there are no
 * tags. A match, or a sender containing the literal "OLACAB", starts a detector with the message.
 * The caller gets that started handler, or null when the message is let through. The blocked field
 * keeps the result of the most recent check.
 */
package com.zenrivio.priorityservices.filter;

import android.content.Context;
import android.os.Bundle;

import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.sms.MessageHandler;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.shadowme.AutoTriggerDetector;

import java.util.List;

public class MessageFilter {

    Context context = null;
    String lastMessage = null;
    boolean blocked;

    public MessageFilter(Context context) {
        this.context = context;
        app = (SecureMeApplication) context.getApplicationContext();

    }

    public MessageHandler filterMessage(String message,String from) {
        Bundle extras = new Bundle();
        // Tags are read again for every message, so changes in the application apply without
        // rebuilding the filter.
        contactList = app.getTags();

            if (contactList != null)
        	blocked = containsAny(contactList, from);
        else
        {
        	  blocked = containsAny(AppPreferences.getInstance(context).getOlaTriggerNumbers(), from);
        }
        MessageHandler handler = null;
        if ( from.contains("OLACAB") || blocked ) {
            // The bundle carries the text, the sender and an abort flag set to true, and the
            // detector is started before it is returned.
            extras.putString("message", message);
            extras.putString("originatingAddress", from);
            extras.putBoolean("abort", true);
            handler = new AutoTriggerDetector(context);
            handler.start(extras);
        }
        return handler;
    }

    private List<String> contactList = null;
    private SecureMeApplication app;

   /**
    * This is a substring test, not an equality test: it is true as soon as the sender contains any
    * list entry, so entry "12345" matches "+9112345". An empty list gives false.
    */
   private boolean containsAny(List<String> googlePlyProduct,
			String purchasedProducts) {
		boolean found = false;
		for (int i = 0; i < googlePlyProduct.size(); i++) {
			if (purchasedProducts.contains(googlePlyProduct.get(i))) {
				found = true;
				break;
			}
		}

		return found;

	}
}
