/*
 * Shows an incoming or missed priority call from the intent extras: caller name, message, call
 * time, and the caller's shared position as a custom marker on a Google map. The call button opens
 * PriorityCallProcessingActivity with the extras it checks, then closes this screen. On API 23 and
 * later, contacts and fine location permissions gate the map position, and phone state and SMS
 * permissions gate the call-back. The permissionRequested flag tells onRequestPermissionsResult
 * which of the two requests has returned. Opening from a notification marks that notification as
 * read.
 */
package com.zenrivio.priorityservices.prioritycall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quasarix.commonutility.logging.FileLogger;
import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.LocationUtilityManager;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.notifications.NotificationRepository;
import com.zenrivio.priorityservices.notifications.ToastHelper;
import com.zenrivio.priorityservices.permissions.PermissionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PriorityCallDialogActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleMap.OnMarkerClickListener {

    Dialog permissionDialog = null;
    GoogleMap map;

    /**
     * Set when the call button had to ask for phone state and SMS permissions. It is cleared once
     * they are granted, so later results count as the location request.
     */
    boolean permissionRequested;
    long callTime = Long.parseLong("0");
    private String callerNumber;
    String callerName;
    private String callMessage;
    Button callButton = null;
    private ArrayList<String> requiredPermissions;

    private String userNumber;
    double latValue = 0.0;
    double lngValue = 0.0;

    /**
     * latitude and longitude hold the raw "lat" and "long" extras, null when not sent;
     * showLocation parses them and fills locationName with an address or fallback text.
     */
    String locationName, latitude, longitude;
    TextView titleText, subtitleText, messageText, infoText, dateText,
            locationText;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(R.style.AppTheme);
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        AnalyticsHelper.trackScreen(getBaseContext(), "#Priority call map");
        setContentView(R.layout.activity_pr_call_alert_screen);

        SimpleDateFormat formatter = new SimpleDateFormat(
                "MMM dd,yyyy HH:mm:ss:SSS");

        Date receiverCurrTime = new Date(System.currentTimeMillis());
        FileLogger.logEvent(this.getApplicationContext(), "PriorityCall Timings",
                "PriorityCall Displayed " + formatter.format(receiverCurrTime) + " Secs");

        Bundle bundle = getIntent().getExtras();
        // Id of the notification that opened this screen; it is marked read and then cleared
        // below.
        long notificationId = AppPreferences.getInstance(this).getNotifId();
        if (bundle != null) {
            // From a notification: the notification is marked read, an UpdateNotifications
            // broadcast under this package name lets listening screens refresh, and the stored id
            // is reset to 0 so a later launch does not mark it again.
            if (bundle.containsKey("fromNotification") && bundle.getBoolean("fromNotification")) {
                NotificationRepository repository = new NotificationRepository(this);
                repository.updateNotificationStatus(notificationId, true);
                sendBroadcast(new Intent(getPackageName() + ".UpdateNotifications"));
                AppPreferences.getInstance(this).setNotifId(0);
            }
        }

        callerNumber = bundle.getString("callernumber");
        callMessage = bundle.getString("message");
        userNumber = DbAdapter.getInstance(this).getMyPhoneNumber();
        // Call time in milliseconds since the epoch; a missing key gives 0, which formats as the
        // epoch start.
        callTime = bundle.getLong("time");
        // Only the value yes, in any letter case, selects the missed-call title and action bar
        // string. A missing key or any other value shows a normal priority call.
        String missedCallFlag = bundle.getString("ismisssedcall", null);
        titleText = (TextView) findViewById(R.id.textTitle);
        dateText = (TextView) findViewById(R.id.dateText);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        messageText = (TextView) findViewById(R.id.messageText);
        infoText = (TextView) findViewById(R.id.infotext);
        locationText = (TextView) findViewById(R.id.locationText);

        callerName = bundle.getString("callername");

        String actionBarString;
        Date cd = new Date(callTime * 1);
        // Formats as day-month-year, two spaces, then 24-hour time, in the device's default time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy  HH:mm");
        String datetime = sdf.format(cd);
        if (missedCallFlag != null && missedCallFlag.equalsIgnoreCase("yes")) {
            titleText.setText("Missed Priority call from "
                    + callerName);
            actionBarString = getString(R.string.missed_call_prcall0);
        } else {
            titleText
                    .setText("Priority call from " + callerName);
            actionBarString = getString(R.string.title_activity_alert);
        }
        dateText.setText(datetime);

        // Html.fromHtml turns the font tag into styled text, so the title renders white.
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color='#ffffff'>" + actionBarString
                        + "</font>"));

        messageText.setText(callMessage);
        latitude = bundle.getString("lat", null);
        longitude = bundle.getString("long", null);

        callButton = (Button) findViewById(R.id.callbtn);
        callButton.setTypeface(UtilityManager.getFont(this, 0));
        callButton.setOnClickListener(this);

        // Status 0 means Play Services is usable and the map is fetched. Any other status shows
        // the Play Services error dialog with request code 10 and leaves map unset.
        int status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getBaseContext());

        if (status != 0) {
            // Google Play Services are not available
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, this,
                    10);
            dialog.show();

        } else {

            // The map is taken from the fragment right away, and the my-location layer is switched
            // off, so only the caller's marker is drawn.
            map = ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map)).getMap();
            // Enabling MyLocation Layer of Google Map
            map.setMyLocationEnabled(false);

        }
        map.setOnMarkerClickListener(this);
        // On API 23 and later the permission manager checks first, and the position is shown from
        // onResume once contacts and fine location are granted. Older versions grant permissions
        // at install, so the position is shown at once.
        if (Build.VERSION.SDK_INT >= 23) {
            PermissionManager.getInstance(this).checkPermissions();
        } else {
            showLocation();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again whenever the screen returns, for example after a
        // permission prompt. The position is shown when contacts and fine location are both held,
        // and the manager is asked to request permissions with its current code either way.
        if (Build.VERSION.SDK_INT >= 23) {
            requiredPermissions = new ArrayList<String>();
            requiredPermissions.add(Manifest.permission.WRITE_CONTACTS);
            requiredPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            int requestCode = PermissionManager.getInstance(this).getRequestCode();
            if (PermissionManager.getInstance(this).hasPermission(Manifest.permission.WRITE_CONTACTS) && PermissionManager.getInstance(this).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocation();
            }
            PermissionManager.getInstance(this).requestPermissions(requestCode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;

    }

    /**
     * Draws the caller's marker at point. It inflates the marker layout, picks own or friend
     * drawables by comparing numbers, lays the contact photo over the background when one is
     * found, renders the view with createMarkerBitmap, and adds it to the map with its info window
     * open.
     */
    public void addMarker(LatLng point) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.map_marker_layout, null);
        ImageView photoImgView = (ImageView) view
                .findViewById(R.id.photoImg);
        ImageView markerImg = (ImageView) view
                .findViewById(R.id.markerImg);

        Bitmap photoBitmap = null;

        // The contact photo is looked up only for a non-null, non-empty caller number.
        if (callerNumber != null && !callerNumber.equalsIgnoreCase("")) {
            photoBitmap = com.quasarix.commonutility.util.UtilityManager.getContactPhoto(
                    getBaseContext(), callerNumber);

        }

        // The own-marker drawables are used when the caller number equals this user's number
        // ignoring case; any other caller gets the friend drawables.
        if (callerNumber != null && callerNumber != null && userNumber.equalsIgnoreCase(callerNumber)) {
            photoImgView.setImageResource(R.drawable.mymarker_bg);
            markerImg.setImageResource(R.drawable.my_location_icon);
        } else {
            photoImgView.setImageResource(R.drawable.frndsmarker_bg);
            markerImg.setImageResource(R.drawable.friend_location_icon);
        }

        // A found photo replaces the background image set just above.
        if (photoBitmap != null) {
            photoImgView.setImageBitmap(photoBitmap);
        }

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(point);
        markerOptions.anchor(1f, 1f); // Anchors the marker on its bottom-right corner

        markerOptions.icon(BitmapDescriptorFactory
                .fromBitmap(createMarkerBitmap(this, view)));

        Marker currentLocMarker = map.addMarker(markerOptions);
        currentLocMarker.showInfoWindow();

    }


    /**
     * Renders a view that has no window into a bitmap. The view gets wrap-content params, is
     * measured and laid out against the screen's pixel size, then drawn onto an ARGB_8888 bitmap
     * of its measured size. context must be an Activity, because the metrics come from its window
     * manager. A measured size of zero would make Bitmap.createBitmap throw.
     */
    public static Bitmap createMarkerBitmap(Context context, View v) {
        Bitmap bitmap = null;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        v.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        v.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        v.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        v.buildDrawingCache();
        bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
                v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;

    }



    /**
     * Only the call button is handled. On API 23 and later, phone state and SMS receive must both
     * be held to open the processing screen. Otherwise the flag is set and the manager asks for
     * them, and the answer arrives in onRequestPermissionsResult. Older versions open the screen
     * at once.
     */
    @Override
    public void onClick(View v) {
        if (v == callButton) {
            if (Build.VERSION.SDK_INT >= 23) {
                int requestCode = PermissionManager.getInstance(this).getRequestCode();
                if ((PermissionManager.getInstance(this).hasPermission(Manifest.permission.READ_PHONE_STATE)) && (PermissionManager.getInstance(this).hasPermission(Manifest.permission.RECEIVE_SMS))) {
                    openProcessingScreen();
                } else {
                    permissionRequested = true;
                    PermissionManager.getInstance(this).requestPermissions(requestCode);
                }
            } else {
                openProcessingScreen();
            }
        }
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the event unconsumed, so the map does its default: it centers on
        // the marker and opens its info window.
        return false;
    }

    /**
     * Reverse geocodes the parsed point, using the raw "lat,long" text when no address comes back.
     * It then centers the map, zooms in and adds the marker. Without a usable point it shows a
     * toast, and the text says the caller shared no location.
     */
    private void showLocation() {
        double latDouble = 0, lngDouble = 0;
        if (latitude != null && longitude != null) {
            try {
                latDouble = Double.parseDouble(latitude);
                lngDouble = Double.parseDouble(longitude);
                locationName = LocationUtilityManager.getAddressString(this,
                        latDouble, lngDouble);
                if (locationName == null || locationName.trim().length() == 0) {
                    locationName = latitude + "," + longitude;
                }
                locationText.setText(locationName);
            } catch (NumberFormatException e) {

            }
        }
        LatLng currLatLng = null;
        // Either coordinate being exactly 0 counts as no location.
        if (latDouble != 0 && lngDouble != 0) {
            currLatLng = new LatLng(latDouble, lngDouble);

            map.moveCamera(CameraUpdateFactory.newLatLng(currLatLng));
            // Zoom in the Google Map
            map.animateCamera(CameraUpdateFactory.zoomTo(15));
            addMarker(currLatLng);
        } else {
            // If friend's/guardian location not updated then we are showing
            // toast message here.
            ToastHelper.showToast(getBaseContext(), getBaseContext().getResources().getString(R.string.location_not_updated));
            locationName = "Location not shared by caller";
            locationText.setText(locationName);
        }
    }

    /**
     * Starts PriorityCallProcessingActivity as a new task with the extras it reads. These are the
     * stored verification token, which it must match or it closes at once; the normalized number;
     * priority level 1; the sms_prccall text; sendlocation true; source 5; and whether the caller
     * has the app, which decides between notify-then-dial and dialing at once.
     */
    private void openProcessingScreen() {
        Intent intent = new Intent(this, PriorityCallProcessingActivity.class);
        Bundle args = new Bundle();
        args.putString("contact", callerName);
        // callerNumber is replaced by its normalized form, so the extra and the installed-app
        // lookup below use the same value.
        callerNumber = UtilityManager.normalizePhoneNumber(getBaseContext(), callerNumber, null);
        args.putString("KEY_ORIGINAL_NUMBER", callerNumber);
        AppPreferences settings = AppPreferences.getInstance(getBaseContext());
        String vToken = settings.getVerToken();
        args.putString("vertoken", vToken);
        args.putInt("PriorityLevel", 1);
        args.putString("redialerScreen", "true");
        String message = getResources().getString(R.string.sms_prccall);

        args.putString("message", message);
        args.putBoolean("sendlocation", true);
        boolean isAppInstalled = DbAdapter.getInstance(getBaseContext())
                .isAppInstalled(callerNumber);
        args.putInt("pr_call_source", 5);
        args.putBoolean("appinstalled", isAppInstalled);
        intent.putExtras(args);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }


    /**
     * Handles request code 101. permissionRequested picks the pair to recheck: contacts and fine
     * location for the map, or phone state and SMS for the call button. If every result was
     * granted, or the pair is already held, the manager's dialog is dismissed and the call-path
     * flag is cleared. Otherwise the manager requests again with its current code. Results for
     * every code are passed on to the manager at the end.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        PermissionManager.getInstance(this);
        switch (requestCode) {
            case 101: {
                // Counts as granted only when there is at least one result and all are granted.
                int result = PackageManager.PERMISSION_DENIED;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        result = PackageManager.PERMISSION_DENIED;
                        break;
                    }
                    result = PackageManager.PERMISSION_GRANTED;
                }

                if (!permissionRequested) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        PermissionManager.getInstance(this).getDialog().dismiss();
                    } else if (PermissionManager.getInstance(this).hasPermission(Manifest.permission.WRITE_CONTACTS) && PermissionManager.getInstance(this).hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        PermissionManager.getInstance(this).getDialog().dismiss();
                    } else {
                        int nRequestCode = PermissionManager.getInstance(this).getRequestCode();
                        PermissionManager.getInstance(this).requestPermissions(nRequestCode);
                    }
                } else {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        permissionRequested = false;
                        PermissionManager.getInstance(this).getDialog().dismiss();
                    } else if ((PermissionManager.getInstance(this).hasPermission(Manifest.permission.READ_PHONE_STATE)) && (PermissionManager.getInstance(this).hasPermission(Manifest.permission.RECEIVE_SMS))) {
                        permissionRequested = false;
                        PermissionManager.getInstance(this).getDialog().dismiss();
                    } else {
                        int nRequestCode = PermissionManager.getInstance(this).getRequestCode();
                        PermissionManager.getInstance(this).requestPermissions(nRequestCode);
                    }
                }
            }
        }
        PermissionManager.getInstance(this).handlePermissionsResult(permissions, grantResults);
    }

}
