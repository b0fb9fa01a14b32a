/*
 * Handles the server's reply to a profile image request. It hides the drawer header's progress
 * spinner and records in preferences whether the fetch succeeded. On success it decodes the Base64
 * "Img" field nested in the "Result" JSON and writes it as a PNG to the app's private files. Any
 * exception clears the success flag and hides the spinner.
 */
package com.zenrivio.priorityservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import org.json.JSONObject;

import java.io.FileOutputStream;

import com.quasarix.commonutility.logging.AppLog;
import com.zenrivio.listener.MessageListener;
import com.zenrivio.lib.location2.AppPreferences;

class ProfileImageResponseHandler implements MessageListener {
    final PriorityServicesActivity activity;

    ProfileImageResponseHandler(PriorityServicesActivity servicesActivity) {
        this.activity = servicesActivity;
    }

    @Override
    public void onMessage(String response) {
        try {
            JSONObject resp = new JSONObject(response);
            boolean isError = resp.getBoolean("IsError");
            // The header is built first if needed, so the spinner lookup below has a view to
            // search.
            if (this.activity.navHeaderView == null) {
                this.activity.initNavigationHeader();
            }
            this.activity.navHeaderView.findViewById(R.id.show_progress_profile_image).setVisibility(View.GONE);
            if (isError) {
                // This flag is what ServicesDrawerToggle reads: while it is false and the device
                // is online, opening the drawer fetches the image again.
                AppPreferences.getInstance(this.activity.getApplicationContext()).setGetImage(false);
            } else {
                AppPreferences.getInstance(this.activity.getApplicationContext()).setGetImage(true);
                String res = resp.optString("Result");
                if (res != null) {
                    // Result holds a JSON object encoded as a string, so it is parsed a second
                    // time to reach Img.
                    JSONObject imgJson = new JSONObject(res);
                    String imageStream = imgJson.optString("Img");
                    // isNull is true when Img is missing or JSON null, and then no file is
                    // written.
                    if (!imgJson.isNull("Img")) {
                        byte[] input = Base64.decode(imageStream, 0);
                        Bitmap bm = BitmapFactory.decodeByteArray(input, 0, input.length);
                        // Saved in the files directory, where the drawer header reads it.
                        FileOutputStream out = this.activity.openFileOutput("CropProfile.png", Context.MODE_PRIVATE);
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            AppPreferences.getInstance(this.activity.getApplicationContext()).setGetImage(false);
            this.activity.navHeaderView.findViewById(R.id.show_progress_profile_image).setVisibility(View.GONE);
            AppLog.error(PriorityServicesActivity.TAG, e.getMessage());
        }
    }
}
