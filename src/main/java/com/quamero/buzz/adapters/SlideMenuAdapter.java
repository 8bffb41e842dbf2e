/*
 * Feeds the slide menu with six fixed entries, pairing each title in titles with the icon at the
 * same index in icons. getView inflates a new row on every call without using the recycled view,
 * then fills in the text and image for the position.
 */
package com.quamero.buzz.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vimta.buzz.main.R;

public final class SlideMenuAdapter extends ArrayAdapter {
    static String[] titles = new String[]{"Subscribe",
            "Feedback", "Help", "Check Updates", "Security Questions", "About"};
    /**
     * Must keep the same order and length as titles, because getView indexes both arrays with the
     * same position; a shorter array throws ArrayIndexOutOfBoundsException.
     */
    Integer[] icons = {R.drawable.ic_slide_subscribe, R.drawable.ic_slide_feedback, R.drawable.ic_helpoption, R.drawable.ic_update_check, R.drawable.ic_slide_sec_question, R.drawable.ic_slide_about};
    private final Activity activity;

    public SlideMenuAdapter(Activity activity) {
        super(activity, R.layout.slide_menu_list_item, titles);
        this.activity = activity;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View rowView = inflater.inflate(R.layout.slide_menu_list_item, null, true);
        TextView tv = (TextView) rowView.findViewById(R.id.slide_menu_text);
        ImageView item_icon = (ImageView) rowView.findViewById(R.id.slide_menu_img);
        tv.setText(titles[position]);
        item_icon.setImageResource(icons[position]);
        return rowView;
    }
}
