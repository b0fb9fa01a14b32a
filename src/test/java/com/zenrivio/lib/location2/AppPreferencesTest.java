package com.zenrivio.lib.location2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenrivio.lib.TestState;
import com.zenrivio.lib.messaging.ResponseParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Before
    public void setUp() throws Exception {
        TestState.reset();
    }

    @Test
    public void theSessionTheShadoweeStoresIsTheOneReadBackAsItsOwn() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.setKeyContactNo("+15550100");
        // what the session screen stores when a session starts
        prefs.setOngoingShadowMe("{\"requesternumber\":\"15550100\",\"requestername\":\"Ann\",\"groupID\":42}");

        assertTrue(ResponseParser.isRequesterMatch(context));
        assertEquals(42, ResponseParser.getGroupId(context));
    }
}
