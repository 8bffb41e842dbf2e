/*
 * Shows an array of strings in the platform's single-line list row, with each row's text recolored
 * to the app's light red, taken from the form's resources.
 */
package com.quamero.buzz.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vimta.buzz.main.R;

final class LightRedItemAdapter extends ArrayAdapter {

	final RegistrationForm form;
	

	LightRedItemAdapter(final RegistrationForm form, Context context, String[] ob) {
		super(context, android.R.layout.simple_list_item_1, ob);
		this.form = form;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because simple_list_item_1 is a single TextView, which the base adapter
		// fills with the item's text and returns.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTextColor(form.getResources().getColor(R.color.lightred));
		return view;
	}

}
