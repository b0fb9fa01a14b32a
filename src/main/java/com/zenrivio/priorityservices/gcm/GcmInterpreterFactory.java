/*
 * Turns a GCM message's type, code and payload into a MessageHandler. getInterpreter copies the
 * three values into the factory's Bundle and logs them. It then picks a handler by a
 * case-insensitive match on the type name and passes it the Bundle through setExtras.
 */
package com.zenrivio.priorityservices.gcm;

import android.content.Context;
import android.os.Bundle;

import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.location2.AppLogger;
import com.zenrivio.priorityservices.R;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class GcmInterpreterFactory {
  private Context context;
  private MessageHandler handler;
  private Bundle extras;
  /**
   * The field is static, so every new factory overwrites it with the resource string.
   */
  private static  String logTag;

  public GcmInterpreterFactory(Context pContext) {
    this.context = pContext;
    this.extras = new Bundle();
    logTag = this.context.getResources().getString(R.string.logTag);
    AppLogger.info(logTag, "GCM Interpreter factory: constructor called");
  }

  // Returns the handler for the given request type, with the extras set
  public MessageHandler getInterpreter(String pRequestId, int pRequestCode,
      String pPayload) {
    AppLogger.info(logTag, "GCM Interpreter factory: getInstance called");
    extras.putString("request_type", pRequestId);
    extras.putInt("request_code", pRequestCode);
    extras.putString("payload", pPayload);
    FileLogger.logEvent(context,"GCMInter","Recieved GCM Type:"+pRequestId+" Code "+pRequestCode+" Msg: "+pPayload);
    // Code 10005 gets a log entry of its own, but it does not change which handler is chosen.
    if(pRequestCode==10005){
      FileLogger.logEvent(context,"Acceptence Request Recieved","Acceptence Recieved GCM Type:"+pRequestId+" Code "+pRequestCode+" Msg: "+pPayload);
    }
    // The type checks are separate ifs, but each compares against a different name, so at most one
    // matches. A type that matches none leaves handler at its field value, which is null for a new
    // factory, and GcmIdManager then skips handling.
    if (pRequestId.equalsIgnoreCase("prioritycall")) {
      SimpleDateFormat dateFormat = new SimpleDateFormat(
          "MMM dd,yyyy HH:mm:ss:SSS");
      Date date;
      date = new Date(System.currentTimeMillis());
      FileLogger.logEvent(context,"PriorityCall Timings","PriorityRequest Recieved GCM "+ dateFormat.format(date)+" Secs");
      handler = new PriorityCallInterpreter(context);
    }

    if (pRequestId.equalsIgnoreCase("shadowme")) {
      handler = new ShadowMeInterpreter(context);
    }

    if (pRequestId.equalsIgnoreCase("other")) {
      handler = new OtherMessageHandler(context);
    }
    // entry exit notifications
    if (pRequestId.equalsIgnoreCase("geofencing")) {
      handler = new GeofenceHandler(context);
    }
    // phone verification notifications
    if (pRequestId.equalsIgnoreCase("phonever")) {
      handler = new PhoneVerificationHandler(context);
    }
    
    if (handler != null)
      handler.setExtras(extras);

    return handler;
  }
}
