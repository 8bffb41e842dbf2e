/*
 * Lists the security question strings in the platform's simple one-line item layout, and colors
 * each row's text with the lightred color resource.
 */
package com.quamero.buzz.main;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vimta.buzz.main.R;

final class SecurityQuestionAdapter extends ArrayAdapter {

    SecurityQuestionAdapter(ProvideSecurityQuestions provideSecurityQuestions, Context ctx, String items[])
    {
        super(ctx, android.R.layout.simple_list_item_1, items);
        screen = provideSecurityQuestions;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // The cast holds because simple_list_item_1 is a bare TextView; the base class reuses
        // convertView when it is given one.
        TextView item = (TextView)super.getView(position, convertView, parent);
        item.setTextColor(screen.getResources().getColor(R.color.lightred));
        return item;
    }
    final ProvideSecurityQuestions screen;
}
