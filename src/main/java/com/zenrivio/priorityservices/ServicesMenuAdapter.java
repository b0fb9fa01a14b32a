/*
 * Builds the side-menu rows from an array of labels, recycling a row view when one is passed in.
 * Each row shows a label and an icon. The profile, try-apps and settings rows switch to an active
 * icon and orange text when their position equals the activity's selectedNavItem. Every other row
 * keeps white text.
 */
package com.zenrivio.priorityservices;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrivio.lib.location2.UtilityManager;

public class ServicesMenuAdapter extends BaseAdapter {
    final PriorityServicesActivity activity;
    private String[] items;
    private Context context;

    public ServicesMenuAdapter(PriorityServicesActivity servicesActivity, Context context, String[] values) {
        this.activity = servicesActivity;
        this.context = context;
        this.items = values;
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public Object getItem(int position) {
        return this.items[position];
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View gridView;
        if (convertView == null) {
            gridView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.drawer_menu, null);
        } else {
            gridView = convertView;
        }
        // The tag is set on every bind, so a recycled row always carries the position it currently
        // shows.
        gridView.setTag(Integer.valueOf(position));
        TextView textView = (TextView) gridView.findViewById(R.id.main_menu_txtviews);
        ImageView iconImg = (ImageView) gridView.findViewById(R.id.main_menu_imgviews);
        // Text is reset to white on every bind before any highlight is applied, so a recycled row
        // that was highlighted loses its orange text.
        textView.setTextColor(Color.parseColor("#ffffff"));
        // A position that matches none of the three menu constants gets no icon here and keeps
        // whatever image the row view already holds.
        if (position == PriorityServicesActivity.MENU_PROFILE) {
            if (this.activity.selectedNavItem == position) {
                iconImg.setImageResource(R.drawable.sidemenu_profile_active);
                textView.setTextColor(Color.parseColor("#ff7e00"));
            } else {
                iconImg.setImageResource(R.drawable.sidemenu_profile);
            }
        } else if (position == PriorityServicesActivity.MENU_TRY_APPS) {
            if (this.activity.selectedNavItem == position) {
                iconImg.setImageResource(R.drawable.sidemenu_tryapps_active);
                textView.setTextColor(Color.parseColor("#ff7e00"));
            } else {
                iconImg.setImageResource(R.drawable.sidemenu_tryapps);
            }
        } else if (position == PriorityServicesActivity.MENU_SETTINGS) {
            if (this.activity.selectedNavItem == position) {
                iconImg.setImageResource(R.drawable.sidemenu_settings_active);
                textView.setTextColor(Color.parseColor("#ff7e00"));
            } else {
                iconImg.setImageResource(R.drawable.sidemenu_settings);
            }
        }
        textView.setTypeface(UtilityManager.getFont(this.activity, 1));
        textView.setText(this.items[position]);
        textView.setTextSize(17.0f);
        // Every row gets the same fixed background colour, whether or not it is selected.
        gridView.findViewById(R.id.main_menu_layout).setBackgroundColor(866822826);
        return gridView;
    }
}
