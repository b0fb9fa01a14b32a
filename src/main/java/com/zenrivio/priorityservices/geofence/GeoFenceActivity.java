/*
 * Hosts a GeofenceFragment for creating or editing a place, and when the fragment reports a
 * result, opens the next screen and closes itself. The launching intent's extras become the
 * fragment's arguments, with "editMode" set when a "placeId" extra is present. On Android M and
 * later the fragment is added from onResume only once fine location permission is granted; below M
 * it is added in onCreate unless the activity is being recreated. The fragment's outcome arrives
 * through onFragmentResult, and the fragment's onAttach requires its host to implement
 * FragmentListener.
 */
package com.zenrivio.priorityservices.geofence;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.permissions.PermissionManager;

public class GeoFenceActivity extends AppCompatActivity implements FragmentListener {
    /**
     * True once the fragment exists, either found again on recreation or added by onResume.
     */
    private boolean permissionRequested;
    /**
     * -1 means no place was given, which selects create mode rather than edit mode.
     */
    private long placeId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Use propriate theme
        setTheme(R.style.CustomTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geo_fence_activity);

        getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+"Places"+"</font>"));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionManager permissionManager = PermissionManager.getInstance(this);
            permissionManager.checkPermissions();
            // A recreated screen gets its fragment back with the saved state, so onResume adds none.
            permissionRequested = getFragmentManager().findFragmentByTag("FRAGMENT_TAG_GEOFENCE_EDITING") != null;
        }else if(savedInstanceState == null){
            initContent();
        }
        // Read here too because initContent, which also sets it, may not have run yet on Android M
        // and later.
        placeId = getIntent().getLongExtra("placeId", -1);

    }

    private void initContent(){
        // The intent extras are passed through whole, so keys such as "fenceId", "viewMode" and
        // "latlong" reach the fragment unchanged.
        Bundle arguments = getIntent().getExtras();
        if(arguments == null)
            arguments = new Bundle();
        placeId  = getIntent().getLongExtra("placeId", -1);
        // Example: an extra placeId of 12 gives editMode true; a missing extra gives -1 and
        // editMode false.
        arguments.putBoolean("editMode", placeId != -1);

        if(placeId != -1)
            AnalyticsHelper.trackScreen(getBaseContext(), "#Geofence Edit");
        else
            AnalyticsHelper.trackScreen(getBaseContext(), "#Geofence creation");

        addFragment(arguments);
    }


    private void addFragment(Bundle arguments){
        GeofenceFragment fenceFragment = new GeofenceFragment();
        fenceFragment.setArguments(arguments);
        // The tag matches the lookup in onCreate, which is how a recreated activity detects the
        // restored fragment.
        FragmentManager fragmentManager = getFragmentManager();
        fragmentManager.beginTransaction()
                .add(R.id.geofence_activity_container, fenceFragment, "FRAGMENT_TAG_GEOFENCE_EDITING")
                .commit();
    }



    @Override
    public void onFragmentResult(Bundle result) {
        // Actions "1", "2" and "3" are the values GeofenceFragment stores in pendingAction for add
        // place, check in later and save edits.
        boolean success = result.getBoolean("result");
        if(success){
            String fenceId = result.getString("fenceID");
            String action = result.getString("keyAction");
            // Saving edits only closes the screen; the finish call below closes it as well.
            if(action.equals("3")){
                AnalyticsHelper.trackEvent(getBaseContext(), "#Geofence", "Place edited", "new fence saved or edited");
                finish();
            }else if (action.equals("2")){
                // Passes the new fence id and the original placeId on to the next screen.
                Intent intent = new Intent(GeoFenceActivity.this, CheckInLaterActivity.class);
                intent.putExtra("fenceId", fenceId);
                intent.putExtra("placeId", placeId);
                startActivity(intent);
                AnalyticsHelper.trackEvent(getBaseContext(), "#Geofence", "Checkin later added", "");

            }else if (action.equals("1")){
                Intent intent = new Intent(GeoFenceActivity.this, AddPlacesActivity.class);
                intent.putExtra("fenceId", fenceId);
                intent.putExtra("placeId", placeId);
                startActivity(intent);
                AnalyticsHelper.trackEvent(getBaseContext(), "#Geofence", "Place created", "");
            }
        } else {
            // On failure no next screen starts, but the activity still closes below.
            Toast.makeText(this, getBaseContext().getResources().getString(R.string.fence_failed), Toast.LENGTH_LONG).show();
        }
        // Runs for every result, so this screen is gone once the fragment reports.
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            PermissionManager permissionManager = PermissionManager.getInstance(this);
            PermissionManager.getInstance(this);

            // Runs at most once per instance: the first resume with location permission resets the
            // layout and adds the fragment.
            if (permissionManager.hasPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION) && !permissionRequested ){
                setContentView(R.layout.geo_fence_activity);
                initContent();
                permissionRequested = true;
            }

            permissionManager = PermissionManager.getInstance(this);
            PermissionManager.getInstance(this);
            // Cleared on each resume so the manager can ask for location permission again.
            permissionManager.setPermissionRequested(
                    Manifest.permission.ACCESS_FINE_LOCATION, false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] aPermissionNames, int[] aGrantResults) {

        int size = aGrantResults.length;
        PermissionManager.getInstance(this);

        // Only request code 0x66 gets this handling; every result still reaches
        // handlePermissionsResult.
        if(requestCode == 0x66) {
            boolean isGranted = false;
            // isGranted ends true only when there is at least one result and every result is
            // granted.
            for (int i = 0; i < size; i++){
                if(aGrantResults[i] != PackageManager.PERMISSION_GRANTED){
                    isGranted = false;
                    break;
                }
                isGranted = true;
            }

            if(isGranted) {
                PermissionManager.getInstance(this).getDialog().dismiss();
            }
            else{
                // On denial the request flag is cleared so the permission can be asked for again.
                PermissionManager permissionManager = PermissionManager.getInstance(this);
                PermissionManager.getInstance(this);
                permissionManager.setPermissionRequested(
                        Manifest.permission.ACCESS_FINE_LOCATION, false);
            }
        }

        PermissionManager.getInstance(this).handlePermissionsResult(aPermissionNames, aGrantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:                 // Press Button Action Bar
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
