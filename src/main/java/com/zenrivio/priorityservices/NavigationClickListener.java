/*
 * Handles clicks on the navigation tour. The skip button closes the NavigationHelp screen and logs
 * an analytics event. The next button either advances its ViewPager one page or, on the last page,
 * closes the screen.
 */
package com.zenrivio.priorityservices;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenrivio.lib.analytics.AnalyticsHelper;

class NavigationClickListener implements View.OnClickListener
{
    final NavigationHelp navigationHelp;

    NavigationClickListener(NavigationHelp navigationHelp)
    {
        this.navigationHelp = navigationHelp;
    }

    @Override
    public void onClick(View v)
    {

        if (v.getId() == R.id.navigation_skip)
        {
            navigationHelp.finish();
            AnalyticsHelper.trackEvent(this.navigationHelp.getBaseContext(), "#Navigation Tour", "Skip clicked",
                "after signup");
            return;
        }

        if (v.getId() == R.id.next_navigation)
        {
            int position = (Integer) v.getTag();

            // The next button's tag holds its own page index. With three pages, tag 2 equals size
            // - 1 and closes the tour instead of moving to a fourth page.
            if (position == navigationHelp.pages.size() - 1)
            {
                navigationHelp.finish();
            }
            else
            {
                ViewPager viewPager = navigationHelp.viewPager;
                viewPager.setCurrentItem(position + 1);
            }
            return;
        }

    }
}
