package com.zenrivio.priorityservices.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.zenrivio.priorityservices.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Runtime permissions of one screen: checks them, asks for the missing ones and takes the result.
 * Each screen has a fixed set of permissions it needs (by its class name). A request of the whole
 * set uses request code 101; a set of one permission, or a single permission, uses that
 * permission's own code (102 location, 103 contacts, 104 phone state, 105 SMS, 107 camera,
 * 108 microphone). Status: 0 = not asked yet, 1 = asked and still missing, 2 = all granted.
 */
public class PermissionManager implements DialogInterface.OnClickListener {

    public static final int REQUEST_ALL = 101;

    private static final String[] CODES = {null, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECEIVE_SMS, null, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    private static final Map<String, String[]> SCREENS = new HashMap<String, String[]>();

    static {
        String location = Manifest.permission.ACCESS_FINE_LOCATION;
        String contacts = Manifest.permission.WRITE_CONTACTS;
        String phone = Manifest.permission.READ_PHONE_STATE;
        String sms = Manifest.permission.RECEIVE_SMS;
        String call = Manifest.permission.CALL_PHONE;
        SCREENS.put("SignUpFirstPage", new String[]{phone, sms, contacts});
        SCREENS.put("SignUpPage", new String[]{contacts, location});
        SCREENS.put("PriorityServicesActivity", new String[]{location, contacts, phone, sms});
        SCREENS.put("ContactsList", new String[]{contacts, phone, call});
        SCREENS.put("PriorityCallOptions", new String[]{phone, location, sms, contacts, call});
        SCREENS.put("PriorityCallDialogActivity", new String[]{contacts, location, phone, sms});
        SCREENS.put("ContactsListForShadowMe", new String[]{contacts, location});
        SCREENS.put("ShadowMeInProgressAcitivity", new String[]{location, contacts});
        SCREENS.put("GeoFenceActivity", new String[]{location});
        SCREENS.put("AddPlacesActivity", new String[]{contacts});
        SCREENS.put("CheckInLaterActivity", new String[]{contacts});
        SCREENS.put("SOSRequestActivity", new String[]{contacts});
        SCREENS.put("SettingsActivity", new String[]{contacts});
    }

    private static final Map<Activity, PermissionManager> instances = new WeakHashMap<Activity, PermissionManager>();

    private final Activity activity;
    private final List<String> needed;
    // Permissions asked for and not (yet) granted.
    private final Set<String> requested = new HashSet<String>();
    private Dialog dialog;
    private int dialogCode = REQUEST_ALL;

    private PermissionManager(Activity activity) {
        this.activity = activity;
        String[] set = SCREENS.get(activity.getClass().getSimpleName());
        needed = set == null ? new ArrayList<String>() : Arrays.asList(set);
    }

    public static synchronized PermissionManager getInstance(Activity activity) {
        PermissionManager manager = instances.get(activity);
        if (manager == null) {
            manager = new PermissionManager(activity);
            instances.put(activity, manager);
            releaseOnDestroy(activity);
        }
        return manager;
    }

    private static void releaseOnDestroy(final Activity owner) {
        final Application app = owner.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != owner)
                    return;
                synchronized (PermissionManager.class) {
                    instances.remove(owner);
                }
                app.unregisterActivityLifecycleCallbacks(this);
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }
        });
    }

    public boolean hasPermission(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Status of the screen's permissions.
     */
    public int getPermissionStatus() {
        return getPermissionStatus(needed);
    }

    public int getPermissionStatus(List<String> permissions) {
        int status = 2;
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                if (requested.contains(permission))
                    return 1;
                status = 0;
            }
        }
        return status;
    }

    /**
     * Request code for the screen's set of permissions.
     */
    public int getRequestCode() {
        return needed.size() == 1 ? codeOf(needed.get(0)) : REQUEST_ALL;
    }

    /**
     * Asks for the screen's missing permissions, or explains them again once they were refused.
     */
    public void checkPermissions() {
        handlePermissionStatus(getPermissionStatus());
    }

    public void handlePermissionStatus(int status) {
        if (status == 2) {
            getDialog().dismiss();
        } else if (status == 1) {
            showDialog(getRequestCode());
        } else {
            requestPermissions(getRequestCode());
        }
    }

    /**
     * Asks for the screen's permissions that are not granted, under the given request code.
     */
    public void requestPermissions(int requestCode) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : needed) {
            if (!hasPermission(permission))
                missing.add(permission);
        }
        ask(missing, requestCode);
    }

    /**
     * Asks for one permission. Unless again is true, a permission refused before is explained in
     * the dialog rather than asked for at once.
     */
    public void requestPermission(String permission, boolean again) {
        if (hasPermission(permission))
            return;
        if (!again && requested.contains(permission)) {
            showDialog(codeOf(permission));
            return;
        }
        ask(new ArrayList<String>(Arrays.asList(permission)), codeOf(permission));
    }

    public void setPermissionRequested(String permission, boolean value) {
        if (value)
            requested.add(permission);
        else
            requested.remove(permission);
    }

    /**
     * Takes the result of a request: granted permissions are done with, refused ones stay marked.
     */
    public void handlePermissionsResult(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                requested.remove(permissions[i]);
            else
                requested.add(permissions[i]);
        }
    }

    /**
     * The dialog that explains the permissions; never null.
     */
    public Dialog getDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.missing_permission_error_header)
                    .setMessage(R.string.missing_permission_error_message)
                    .setPositiveButton(R.string.enable_permission_button_label, this)
                    .setNegativeButton(R.string.missing_permission_button_label, this)
                    .create();
        }
        return dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            requested.clear();
            if (dialogCode == REQUEST_ALL)
                requestPermissions(dialogCode);
            else
                requestPermission(CODES[dialogCode - REQUEST_ALL], true);
        } else {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null)));
        }
    }

    private void showDialog(int requestCode) {
        dialogCode = requestCode;
        if (!activity.isFinishing() && !getDialog().isShowing())
            getDialog().show();
    }

    private void ask(ArrayList<String> permissions, int requestCode) {
        if (permissions.isEmpty())
            return;
        requested.addAll(permissions);
        // Contacts are read as well as written, and both belong to one group.
        if (permissions.contains(Manifest.permission.WRITE_CONTACTS))
            permissions.add(Manifest.permission.READ_CONTACTS);
        activity.requestPermissions(permissions.toArray(new String[permissions.size()]), requestCode);
    }

    private static int codeOf(String permission) {
        int index = Arrays.asList(CODES).indexOf(permission);
        return index > 0 ? REQUEST_ALL + index : REQUEST_ALL;
    }
}
