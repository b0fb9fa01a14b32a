package com.zenrivio.priorityservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;

import backend.BackendStandIn;

import com.zenrivio.lib.TestState;
import com.zenrivio.priorityservices.imageditor.ProfilePage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The profile picture picked from the drawer's header, the tour and the FAQ page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pickedPictureIsSavedAndShownInTheDrawerHeader() throws Exception {
        BackendStandIn server = BackendStandIn.start();
        try {
            TestState.reset();
            long family = TestState.signUp(app, server, "919800000001", "Ann");
            ActivityController<PriorityServicesActivity> home = Robolectric.buildActivity(PriorityServicesActivity.class,
                    new Intent(app, PriorityServicesActivity.class).putExtra("GroupID", family)).setup();
            home.get().drawerLayout.openDrawer(8388611);
            home.get().profileLayout.performClick();
            home.pause();
            ProfilePage page = Robolectric.buildActivity(ProfilePage.class,
                    shadowOf(home.get()).getNextStartedActivity()).setup().get();
            page.findViewById(R.id.profile_pick_button).performClick();

            // the gallery hands back a 300x200 red picture
            Bitmap picked = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            picked.eraseColor(Color.RED);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picked.compress(Bitmap.CompressFormat.PNG, 100, png);
            Uri uri = Uri.parse("content://media/external/images/media/7");
            shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
            page.onBackPressed();
            home.resume();

            Bitmap shown = ((BitmapDrawable) home.get().profileImageView.getDrawable()).getBitmap();
            assertEquals(256, shown.getWidth());
            assertEquals(Color.RED, shown.getPixel(10, 10));
        } finally {
            server.stop();
        }
    }

    @Test
    public void tourPagesOnAndSkipEndsIt() {
        NavigationHelp tour = Robolectric.buildActivity(NavigationHelp.class).setup().get();
        for (int page = 0; page < tour.pages.size(); page++) {
            assertFalse(tour.isFinishing());
            assertEquals(page, tour.findViewById(R.id.next_navigation).getTag());
            tour.findViewById(R.id.next_navigation).performClick();
        }
        assertTrue(tour.isFinishing());
        tour = Robolectric.buildActivity(NavigationHelp.class).setup().get();
        tour.findViewById(R.id.navigation_skip).performClick();
        assertTrue(tour.isFinishing());

        Activity faq = Robolectric.buildActivity(FAQActivityNew.class).setup().get();
        assertEquals(app.getResources().getStringArray(R.array.faq_questions).length,
                ((ViewGroup) faq.findViewById(R.id.faq_recyclerview)).getChildCount());
    }
}
