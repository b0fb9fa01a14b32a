/*
 * Shows a searchable contact list in one of two modes, chosen by the "SentFromShadowMePrcall"
 * extra. In that mode it lists the current group's members without the user's own number, and
 * tapping one starts a priority call and closes the screen. Otherwise it lists all stored members,
 * lets the user toggle several, and the done button returns their numbers as a comma-separated
 * string. Numbers passed in "SelectedBuddyNumbers" are removed from the list before it is shown.
 * On API 23 and later, loading waits until the contacts and location permissions are held, which
 * onResume and the permission result both check.
 */
package com.zenrivio.priorityservices.shadowme;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.location2.AppPreferences;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.permissions.PermissionManager;
import com.zenrivio.priorityservices.prioritycall.PriorityCallProcessingActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class ContactsListForShadowMe extends AppCompatActivity implements SearchView.OnQueryTextListener,
        android.view.View.OnClickListener, AdapterView.OnItemClickListener {

    ListView contactsList = null;
    ContactsAdapter contactsAdapter = null;
    ArrayList<CircleMember> allContacts = null;
    /**
     * Stays null until a search runs. When it is non-empty, onItemClick maps tapped positions
     * through it instead of through allContacts.
     */
    ArrayList<CircleMember> filteredContacts;
    DbAdapter dataStore = null;
    /**
     * selectedCount and selectedNumbers are updated together in onItemClick. selectedNumbers has
     * the form "111,222,", with a trailing comma.
     */
    int selectedCount = 0;
    Button doneButton = null;
    String selectedNumbers = "";
    RelativeLayout headerLayout = null;
    SearchView searchView = null;
    TextView emptyText = null;
    /**
     * Comma-separated numbers the caller has already chosen, which loadContacts removes from the
     * list.
     */
    String preselectedNumbers = null;
    int groupSize = 0;
    private ArrayList<String> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_PrivateSafe);
        Bundle extras = getIntent().getExtras();
        // The call mode uses a separate layout. Any missing or false extra falls back to the
        // selection layout.
        if(extras != null && extras.containsKey("SentFromShadowMePrcall") && extras.getBoolean("SentFromShadowMePrcall")) {
            setContentView(R.layout.contacts_list_prcall);
        }
        else {
            setContentView(R.layout.contacts_list);
        }
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (extras != null) {
            preselectedNumbers = extras.getString("SelectedBuddyNumbers");
            groupSize = extras.getInt("MebersInGroup");
        }
        initViews();
        // API 23 is the first level with runtime permissions, so below it the contacts load right
        // away.
        boolean isMNC = Build.VERSION.SDK_INT >= 23;

        if(isMNC){
            // On API 23 and later only the permission check runs here. The list itself is loaded
            // from onResume once both permissions are held.
            PermissionManager.getInstance(this).checkPermissions();
        }
        else{
            loadContacts();
        }
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        contactsList = (ListView) findViewById(R.id.contactslist);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        headerLayout = (RelativeLayout) findViewById(R.id.header_view);
        doneButton = (Button) findViewById(R.id.done_button);
        emptyText = (TextView) findViewById(R.id.list_empty_text);
        // Starts empty so that search and click handlers work on an empty list before loadContacts
        // replaces it.
        allContacts = new ArrayList<>();

    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isMNC = Build.VERSION.SDK_INT >= 23;

        // On API 23 and later the list is loaded on the first resume on which WRITE_CONTACTS and
        // ACCESS_FINE_LOCATION are both granted, so returning from the permission flow fills it.
        // The status is handed to the manager either way.
        if (isMNC) {
            permissions = new ArrayList<String>();
            permissions.add("android.permission.WRITE_CONTACTS");
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
            int permission = PermissionManager.getInstance(this).getPermissionStatus(permissions);
            // The null-adapter check is what limits loading to once. loadContacts and the search
            // handlers all leave contactsAdapter non-null afterwards.
            if (contactsAdapter == null && PermissionManager.getInstance(this).hasPermission("android.permission.WRITE_CONTACTS") && PermissionManager.getInstance(this).hasPermission("android.permission.ACCESS_FINE_LOCATION"))
                loadContacts();
            PermissionManager.getInstance(this).handlePermissionStatus(permission);
        }
    }

    private void loadContacts() {
        contactsList.setOnItemClickListener(this);
        dataStore = DbAdapter.getInstance(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null && extras.containsKey("SentFromShadowMePrcall") && extras.getBoolean("SentFromShadowMePrcall")) {
            // In call mode the list is the members of the group whose id is stored in preferences.
            long groupId = AppPreferences.getInstance(getBaseContext()).getCurrentShadowMeGroupGuid();
            getSupportActionBar().setTitle(
                    Html.fromHtml("<font color='#ffffff'>"
                            + "" + "</font>"));
            allContacts = dataStore
                    .getAllGroupMembers(groupId);
            if(allContacts != null) {
                // Removes the entry whose number matches the user's own number, ignoring case, so
                // the user cannot pick themselves.
                for(int i=0;i<allContacts.size();i++) {
                    CircleMember groupMemberMyNumber = new CircleMember();
                    groupMemberMyNumber =  allContacts.get(i);
                    if(groupMemberMyNumber.getNumber().equalsIgnoreCase(dataStore.getMyPhoneNumber()))
                        allContacts.remove(groupMemberMyNumber);
                }
            }
        }
        else {
            // In selection mode the header is hidden and the done button is shown and wired to
            // onClick.
            headerLayout.setVisibility(View.GONE);
            allContacts = dataStore.getAllMembers();
            doneButton.setVisibility(View.VISIBLE);
            doneButton.setOnClickListener(this);
            getSupportActionBar().setTitle(
                    Html.fromHtml("<font color='#ffffff'>" + "Select shadowers"
                            + "</font>"));
        }

        String[] prevSelectedContacts = null;
        if (preselectedNumbers != null) {
            // String.split drops trailing empty strings, so "111,222," gives ["111","222"].
            prevSelectedContacts = preselectedNumbers.split(",");
        }
        if (prevSelectedContacts != null && prevSelectedContacts.length > 0) {
            for (String contact : prevSelectedContacts) {
                CircleMember previouslySelectedContact = new CircleMember();
                previouslySelectedContact.setNumber(contact);
                // The loop removes every entry equal to a member holding only that number,
                // duplicates included.
                while (allContacts.contains(previouslySelectedContact)) {
                    allContacts.remove(previouslySelectedContact);
                }
            }
        }
        // Sorted by CircleMember's natural order. The adapter shares this list instance.
        Collections.sort(allContacts);
        contactsAdapter = new ContactsAdapter(this, allContacts);
        contactsList.setAdapter(contactsAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        CircleMember contact;
        Bundle extras = getIntent().getExtras();
        // A search with results makes positions refer to filteredContacts. Clearing the query sets
        // it to allContacts, so the two paths then agree.
        if (filteredContacts != null && !filteredContacts.isEmpty()) {
            contact = filteredContacts.get(position);
        } else {
            contact = allContacts.get(position);

        }
        if(extras != null && extras.containsKey("SentFromShadowMePrcall") && extras.getBoolean("SentFromShadowMePrcall")) {
            // Starts a priority call at level 1 with location sending and a fixed message, then
            // closes this screen. The new-task flag starts the call activity in a separate task.
            Intent intent = new Intent(this, PriorityCallProcessingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ORIGINAL_NUMBER", contact.getNumber());
            bundle.putString("contact", contact.getName());
            final AppPreferences _prefs = AppPreferences
                    .getInstance(getBaseContext());
            final String verToken = _prefs.getVerToken();
            bundle.putString("vertoken", verToken);
            bundle.putInt("PriorityLevel",
                    1);
            bundle.putString("redialerScreen", "true");
            bundle.putString("message",
                    getResources().getString(R.string.someone_nearyou));
            bundle.putBoolean("sendlocation", true);
            bundle.putBoolean("appinstalled", true);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
        else {
            ImageView selected = (ImageView) view
                    .findViewById(R.id.contact_verified);
            // Toggles the selection. Deselecting adds a leading comma so every number is fenced by
            // commas: "111,222," becomes ",111,222,", then removing ",111," leaves ",222,", and
            // substring(1) gives "222,".
            if (contact.isSelected() == false) {
                contact.setSelected(true);
                selectedCount++;
                selectedNumbers = selectedNumbers + contact.getNumber() + ",";
                selected.setVisibility(View.VISIBLE);

            } else {
                contact.setSelected(false);
                selectedCount--;
                selectedNumbers = ("," + selectedNumbers).replace(
                        "," + contact.getNumber() + ",", ",").substring(1);
                selected.setVisibility(View.GONE);
            }

            // While anything is selected, the search is cleared and collapsed and the title shows
            // the count.
            if (selectedCount != 0) {
                searchView.setQuery("", false);
                searchView.clearFocus();
                searchView.setIconified(true);
                getSupportActionBar().setTitle(
                        Html.fromHtml("<font color='#ffffff'>"
                                + "Selected Contacts" + " - " + selectedCount
                                + "</font>"));

            } else {
                getSupportActionBar().setTitle(
                        Html.fromHtml("<font color='#ffffff'>"
                                + "Select shadowers" + "</font>"));

            }
        }
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            result = true;
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {

        // The adapter is reset to the full list before the done button is handled.
        contactsAdapter.setContacts(allContacts);
        contactsList.setAdapter(contactsAdapter);
            if (v == doneButton) {
                Intent intent = new Intent();
                // The result is set to RESULT_OK only when something is selected. Otherwise the
                // activity finishes with the default result, RESULT_CANCELED.
                if (!selectedNumbers.equalsIgnoreCase("")) {
                    intent.putExtra("MultipleContactsString", selectedNumbers);
                    this.setResult(Activity.RESULT_OK, intent);
                }
                this.finish();
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contacts, menu);

        // Finds the search item, hides the submit button and sets the hint and query text to
        // white, since -1 as an ARGB int is opaque white.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getItemId() == R.id.action_search) {
                searchView = (SearchView) menu.findItem(R.id.action_search)
                        .getActionView();
                searchView.setIconifiedByDefault(true);
                searchView.setOnQueryTextListener(this);
                searchView.setSubmitButtonEnabled(false);
                TextView searchTextView = (TextView) searchView
                        .findViewById(R.id.search_src_text);
                searchTextView.setHintTextColor(-1);
                searchTextView.setTextColor(-1);
                searchView.setQueryHint(getString(R.string.search_contacts));
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        // Submitting is consumed and does nothing, because filtering already happens on every text
        // change.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {

        AnalyticsHelper.trackEvent(getBaseContext(), "#Priority Call v2", "Search contact", "from contacts list");

        query = query.toLowerCase(Locale.ENGLISH);
        // An empty query restores the full list, shows the list view and hides the empty-result
        // text.
        if (!TextUtils.isEmpty(query)) {
            filterContacts(query, allContacts);
        } else {
            filteredContacts = allContacts;
            contactsList.setVisibility(View.VISIBLE);
            contactsAdapter = new ContactsAdapter(this, filteredContacts);
            contactsList.setAdapter(contactsAdapter);
            emptyText.setVisibility(View.GONE);
        }
        // Returning false leaves SearchView's default handling in place.
        return false;
    }

    /**
     * Matches a member when the lowercased name contains the query or the raw number contains it.
     * For example, query "98" matches number "+919876". Members with a null name are skipped even
     * if their number would match.
     */
    public void filterContacts(String query, ArrayList<CircleMember> contacts) {

        ArrayList<CircleMember> searchResults = new ArrayList<>();
        if (query != null && query.trim().length() > 0) {
            for (CircleMember member : contacts) {
                if (member.getName() != null) {
                    String name = member.getName()
                            .toLowerCase(Locale.getDefault());
                    String number = member.getNumber();
                    if (name.contains(query) || number.contains(query)) {
                        searchResults.add(member);
                    }
                }
            }
        }

        // With no results the list is hidden and a "no results" text is shown. filteredContacts
        // keeps its previous value, but no rows can be tapped while the list is hidden.
        if (searchResults.size() == 0) {
            contactsList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(
                    R.string.no_results_found));
            emptyText.setTypeface(UtilityManager.getFont(this, 0));
        } else {
            emptyText.setVisibility(View.GONE);
            contactsList.setVisibility(View.VISIBLE);
            filteredContacts = searchResults;
            contactsAdapter = new ContactsAdapter(this, filteredContacts);
            contactsList.setAdapter(contactsAdapter);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = false;
        int length = grantResults.length;
        PermissionManager manager = PermissionManager.getInstance(this);
        // Only results for request code 101 are handled. An empty grantResults array leaves
        // granted false.
        if(requestCode == 101) {
            // granted only when every requested permission was granted
            for (int i = 0; i < length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    granted = true;
                else {
                    granted = false;
                    break;
                }
            }

            // The manager records the results whether or not every permission was granted.
            manager.handlePermissionsResult(permissions, grantResults);

            if(granted) {
                manager.getDialog().dismiss();
            }
            else    {
                // Even after a denial, the manager's dialog is dismissed if both required
                // permissions are now held. Otherwise the current status is handed back to the
                // manager.
                if(PermissionManager.getInstance(this).hasPermission("android.permission.WRITE_CONTACTS") && PermissionManager.getInstance(this).hasPermission("android.permission.ACCESS_FINE_LOCATION"))
                    manager.getDialog().dismiss();
                else
                    manager.handlePermissionStatus(manager.getPermissionStatus());
            }

        }
    }
}
