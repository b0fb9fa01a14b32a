/*
 * Lets the user name a new group, pick members through a contacts screen and send a create request
 * to the server. onCreate wires the views and an adapter over the shared members list.
 * onActivityResult passes each picked contact through addMember, which appends to that list and,
 * for contacts reported without the app, to parallel name and number lists used for invites. The
 * create button validates the input, posts the request through createGroup and, if any member
 * needs an invite, opens an invite dialog whose dismissal finishes the screen. The non-cancelable
 * progress dialog shown during creation is dismissed in onDestroy.
 */
package com.zenrivio.priorityservices.shadowme;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrivio.lib.analytics.AnalyticsHelper;
import com.zenrivio.lib.analytics.TrackedActivity;
import com.zenrivio.lib.datastore.CircleMember;
import com.zenrivio.lib.datastore.DbAdapter;
import com.zenrivio.lib.network.GatewayClient;
import com.zenrivio.lib.location2.UtilityManager;
import com.zenrivio.priorityservices.ContactsList;
import com.zenrivio.priorityservices.DialogFactory;
import com.zenrivio.priorityservices.R;
import com.zenrivio.priorityservices.datastructures.SecureMeApplication;
import com.zenrivio.priorityservices.notifications.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

public class AddNewGroupActivity extends TrackedActivity implements
        android.view.View.OnClickListener, DialogInterface.OnDismissListener {

    EditText groupNameInput = null;
    private ImageView addContactImage = null;
    ListView membersList = null;
    com.zenrivio.priorityservices.datastructures.FamilyMemberListAdapter membersAdapter = null;
    /**
     * Created in the constructor, so the adapter, joinSelectedNumbers and the size checks in
     * onClick always see a non-null list.
     */
    ArrayList<CircleMember> members = null;
    private Button createButton = null;
    /**
     * Sent with the contacts screen request in onClick and matched in onActivityResult.
     */
    private int contactsRequestCode = 1;
    ProgressDialog progressDialog = null;
    DbAdapter dataStore = null;
    /**
     * Parallel lists, where the same index holds one contact's name and number. Only members added
     * with installed == false are put here, and these become the invite recipients.
     */
    ArrayList<String> memberNames = null;
    ArrayList<String> memberNumbers = null;
    private TextView titleText = null;
    private SecureMeApplication app = null;

    public AddNewGroupActivity() {
        members = new ArrayList<CircleMember>();
    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setTheme(R.style.Theme_PrivateSafe);
        super.onCreate(arg0);
        AnalyticsHelper.trackScreen(getBaseContext(), "#Group Creation");
        setContentView(R.layout.add_group);
        getSupportActionBar().setIcon(
                new ColorDrawable(getResources().getColor(
                        android.R.color.transparent)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The title is wrapped in a font tag so it renders white on the action bar.
        getSupportActionBar().setTitle(
                Html.fromHtml("<font color='#ffffff'>"
                        + getBaseContext().getString(R.string.newgrouptitle)
                        + "</font>"));
        app = (SecureMeApplication) getApplicationContext();
        groupNameInput = (EditText) findViewById(R.id.group_name);
        groupNameInput.setTypeface(UtilityManager.getFont(this, 1));
        addContactImage = (ImageView) findViewById(R.id.add_contacts);
        membersList = (ListView) findViewById(R.id.memberslist);
        TextView groupNameLabel = (TextView) findViewById(R.id.group_name_label);
        groupNameLabel.setTypeface(UtilityManager.getFont(this, 0));
        // Used by addMember to look up which members have the app, and by createGroup for the
        // user's own phone number and user id.
        dataStore = DbAdapter.getInstance(this);
        membersAdapter = new com.zenrivio.priorityservices.datastructures.FamilyMemberListAdapter(
                this, members, new ContactSelectionListener(this));
        membersList.setAdapter(membersAdapter);
        createButton = (Button) findViewById(R.id.create_button);
        createButton.setTypeface(UtilityManager.getFont(this, 0));
        createButton.setOnClickListener(this);
        addContactImage.setOnClickListener(this);
        memberNames = new ArrayList<String>();
        memberNumbers = new ArrayList<String>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the contacts screen are handled. A cancelled result or null extras
        // adds nothing.
        if (requestCode == contactsRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle contactData = data.getExtras();
                if (contactData != null) {
                    membersList.setVisibility(View.VISIBLE);
                    // In multiple-selection mode the picked contacts are read from the application
                    // object, not from the intent. In single mode the name, number and installed
                    // flag come straight from the extras.
                    if (contactData.getBoolean("MultipleContacts")) {
                        // This local list shadows the field of the same name, but addMember still
                        // appends to the field.
                        List<CircleMember> members = app.getDataItems();
                        for (CircleMember member : members) {
                            addMember(member.getName(), member.getNumber(),
                                    member.isAppInstalled());
                        }
                    } else {
                        String contactName = contactData.getString("Name");
                        String contactNumber = contactData.getString("Number");
                        boolean installed = contactData
                                .getBoolean("appinstalled");
                        addMember(contactName, contactNumber, installed);
                    }
                }
            }
        }
    }

    /**
     * The caller's installed flag only decides whether the contact goes into the invite lists. The
     * new member's own installed flag is set from the database list through its contains check, so
     * the two can differ.
     */
    private void addMember(String name, String number, boolean installed) {

        if (!installed) {
            memberNames.add(name);
            memberNumbers.add(number);
        }
        CircleMember newMember = new CircleMember();
        newMember.setNumber(number);
        newMember.setName(name);
        ArrayList<CircleMember> appInstalledMembers = dataStore
                .getAppInstalledMembers();
        if (appInstalledMembers != null
                && appInstalledMembers.contains(newMember)) {
            newMember.setAppInstalled(true);
        }
        members.add(newMember);
        // The adapter is re-attached and notified, then the list is resized so every row,
        // including the new one, is laid out.
        membersList.setAdapter(membersAdapter);
        membersAdapter.notifyDataSetChanged();
        adjustListHeight();
    }

    /**
     * Measures each row with unspecified bounds and sums the heights plus one divider between each
     * pair of rows. For example, 3 rows of 60 px with 2 px dividers give 180 + 2 × 2 = 184. It is
     * only called from addMember after an append, so the count is at least one.
     */
    private void adjustListHeight() {
        int totalHeight = 0;
        if (membersAdapter != null) {
            for (int i = 0; i < membersAdapter.getCount(); i++) {
                View listItem = membersAdapter
                        .getView(i, null, membersList);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = membersList.getLayoutParams();
            params.height = totalHeight
                    + (membersList.getDividerHeight() * (membersAdapter
                            .getCount() - 1));
            membersList.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        // The online check comes first, so neither the add button nor the create button does
        // anything while offline.
        if (!UtilityManager.isOnline(this)) {
            ToastHelper.showToast(getBaseContext(), getBaseContext()
                    .getResources()
                    .getString(R.string.no_network_create_group));
            return;
        }
        if (v == addContactImage) {
            // Caps the group at nine picked members. When 8 are already present, the contacts
            // screen receives 9 under "MebersInGroup".
            if(members.size() < 9) {
                Intent addGroup = new Intent(this, ContactsList.class);
                // "UpdateContacts" is sent only on the first pick, when no members have been added
                // yet.
                if (members != null && members.size() == 0)
                    addGroup.putExtra("UpdateContacts", true);
                // Already-added numbers, for example "111,222,", are passed so the contacts screen
                // can remove them from its list.
                String selectedNumbersString = joinSelectedNumbers();
                addGroup.putExtra("SelectedBuddyNumbers", selectedNumbersString);
                addGroup.putExtra("ReturnContacts", true);
                addGroup.putExtra("MebersInGroup", members.size() + 1);
                addGroup.putExtra("GroupName", groupNameInput.getText().toString());
                addGroup.putExtra("FilterContact", false);
                startActivityForResult(addGroup, contactsRequestCode);
            } else {
                ToastHelper
                        .showToast(
                                getBaseContext(),
                                getBaseContext()
                                        .getResources()
                                        .getString(
                                                R.string.max_group_members_limit));
            }
        } else if (v == createButton) {
            if (validateInput()) {

                // Builds the invite text from the names joined by blank lines. Names ["A","B"]
                // give "A\n\nB <invite>\n\n<download>".
                String[] membersNames = new String[memberNames.size()];
                membersNames = memberNames.toArray(membersNames);

                String inviteMessage = getResources().getString(
                        R.string.invite_message_shadowme);
                String groupCreatedMsg = TextUtils.join("\n\n", membersNames)
                        + " "
                        + inviteMessage
                        + "\n\n"
                        + getResources().getString(
                                R.string.download_from_playstore);
                String[] numbers = new String[memberNumbers.size()];
                numbers = memberNumbers.toArray(numbers);
                // The invite dialog appears only when at least one member was added without the
                // app. Otherwise only the request is sent and the screen stays behind the progress
                // dialog.
                if (numbers != null && numbers.length > 0) {
                    // The group request is sent before the invite dialog opens, so creation does
                    // not wait for the invites.
                    createGroup();
                    Dialog inviteDialog = DialogFactory.showInviteDialog(this, false,
                            groupCreatedMsg, 2,
                            numbers);
                    // The screen stays until the invite is answered.
                    inviteDialog.setOnDismissListener(this);
                    inviteDialog.show();
                } else
                    createGroup();
            }
            // The click is tracked every time the create button is pressed, even when validation
            // fails.
            AnalyticsHelper.trackButtonClick(getBaseContext(), "New Shadow Group Creation");
        }
    }

    /**
     * The members check runs before the name check, so at most one toast appears. A name made only
     * of whitespace counts as blank.
     */
    public boolean validateInput() {
        boolean valid = false;
        String groupName = groupNameInput.getText().toString();
        if (members.size() == 0) {
            ToastHelper.showToast(
                    getBaseContext(),
                    getBaseContext().getResources().getString(
                            R.string.member_validation_text));
            valid = false;
        } else if (groupName.trim().length() == 0) {
            ToastHelper.showToast(
                    getBaseContext(),
                    getBaseContext().getResources().getString(
                            R.string.blank_group_name));
            valid = false;
        } else {
            valid = true;
        }
        return valid;
    }

    private String joinSelectedNumbers() {
        // comma-separated numbers of the members added so far
        String membersString = "";
        Iterator<CircleMember> iter = members.iterator();
        while (iter.hasNext()) {
            CircleMember currentMem = iter.next();
            membersString += currentMem.getNumber() + ",";
        }
        return membersString;
    }

    /**
     * Closes the screen once the invite dialog is answered.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog so its window does not outlive the activity. A group request still
        // in flight is not cancelled.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Posts the JSON request asynchronously under "CreateGroup". GroupCreationCallback receives
     * the group name, phone, user id and the same members list instance.
     */
    private void createGroupRequest(Context context, JSONObject request,
            String shadowMeUrl, final String groupName, final String phone,
            String myUserid, ArrayList<CircleMember> groupMembers) {

        GatewayClient client;

        client = new GatewayClient(context);

        client.postJsonAsync(context, request, "CreateGroup",
                new GroupCreationCallback(this, groupName, phone, myUserid,
                        groupMembers));
    }

    /**
     * The request is built from the user's phone number, the group name text, the members list and
     * the user id. An exception thrown while posting is only printed, and the progress dialog and
     * event tracking still follow.
     */
    private void createGroup() {

        ShadowMeRequestBuilder builder = new ShadowMeRequestBuilder(
                getApplicationContext());
        JSONObject request = builder.buildRequest(this,
                dataStore.getMyPhoneNumber(), groupNameInput.getText()
                        .toString(), members, dataStore.getMyUserId(), false);
        try {
            createGroupRequest(this, request, "",
                    groupNameInput.getText().toString(),
                    dataStore.getMyPhoneNumber(), dataStore.getMyUserId(),
                    members);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        progressDialog = ProgressDialog.show(this, "", (getBaseContext()
                .getResources().getString(R.string.createGroupLoader)));
        // The dialog cannot be cancelled, so the user stays on this screen until something else
        // dismisses it or the activity is destroyed.
        progressDialog.setCancelable(false);
        AnalyticsHelper.trackEvent(getBaseContext(), "#ShadowMe", "Group created", "");
    }

}
