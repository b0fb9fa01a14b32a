package com.zenrivio.lib.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.location2.AppPreferences;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbAdapterTest {

    private DbAdapter dataStore;

    @Before
    public void setUp() throws Exception {
        TestState.reset();
        dataStore = DbAdapter.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void storesACircleWithItsMembersAndReadsThemBack() {
        dataStore.addShadowGroup2(circle(42, "Friends", member("+15550101", "Ann", true), member("+15550102", "Bob", false)));
        dataStore.addShadowGroup2(circle(41, "Family", member("+15550103", "Cy", true)));

        GroupInfo friends = dataStore.getShadowGroup(42);
        assertEquals("Friends", friends.getGroupName());
        assertEquals("+15550100", friends.getCreatorNo());
        ArrayList<CircleMember> members = friends.getMembers();
        assertEquals(2, members.size());
        CircleMember bob = members.get(members.indexOf(new CircleMember(null, "+15550102")));
        assertEquals("Bob", bob.getName());
        assertFalse(bob.isConfirmed());
        assertTrue(members.get(members.indexOf(new CircleMember(null, "+15550101"))).isConfirmed());
        // the first default circle by name
        assertEquals(41, dataStore.getDefaultGroup().getGroupGuid());
    }

    @Test
    public void aChatMessageReadsBackWithItsTypeTextAndSender() throws Exception {
        dataStore.addShadowGroup2(circle(43, "Trip", member("+15550101", "Ann", true)));
        // a chat entry as the senders of chat messages fill it
        SessionData chat = new SessionData();
        chat.setPhoneNumber("15550101");
        chat.setSessionId("Text");
        chat.setUserName("On my way");
        LocationInfo location = new LocationInfo();
        location.setLatitude("12.5");
        location.setLongitude("77.25");
        location.setTimestamp(1700000000000L);
        chat.setLocation(location);

        dataStore.addChatMessage(43, chat);

        SessionData read = dataStore.getChatMessages(43).get(0);
        assertEquals("Text", read.getSessionId());
        assertEquals("On my way", read.getUserName());
        assertEquals("15550101", read.getPhoneNumber());
        assertEquals("12.5", read.getLocation().getLatitude());

        // an audio message takes its recording with it
        File recording = File.createTempFile("chat", ".3gp");
        chat.setSessionId("Audio");
        chat.setUserName(recording.getPath());
        dataStore.deleteChatMessage(dataStore.addChatMessage(43, chat));
        assertFalse(recording.exists());
    }

    @Test
    public void anUpgradeFromVersion6GivesOldNumbersTheCountryCode() throws Exception {
        // a version 6 file, from before numbers were stored as country code and number
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setKeyContactNo("919800000001");
        prefs.setContactNumberOnly("919800000001");
        prefs.setCountryCode("91");
        prefs.setExitCodes("00");
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDatabasePath("securemedatabase.db").getPath(), null, 0);
        old.execSQL("INSERT INTO memberinfo (membercontact, membername) VALUES ('09800000002', 'Ravi'), "
                + "('+919800000003', 'Sunil'), ('9800000004', 'Meera')");
        old.setVersion(6);
        old.close();
        TestState.reset();

        ArrayList<CircleMember> members = DbAdapter.getInstance(app).getAllMembers();
        assertEquals(3, members.size());
        assertEquals("919800000002", members.get(0).getNumber());
        assertEquals("919800000003", members.get(1).getNumber());
        assertEquals("919800000004", members.get(2).getNumber());
    }

    private static GroupInfo circle(long guid, String name, CircleMember... members) {
        GroupInfo group = new GroupInfo();
        group.setGuid(guid);
        group.setGroupName(name);
        group.setCreatorNo("+15550100");
        group.setDefault(true);
        group.setMembers(new ArrayList<CircleMember>(java.util.Arrays.asList(members)));
        return group;
    }

    private static CircleMember member(String number, String name, boolean confirmed) {
        CircleMember member = new CircleMember(name, number);
        member.setConfirmed(confirmed);
        return member;
    }
}
