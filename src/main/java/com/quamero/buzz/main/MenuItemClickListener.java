/*
 * Handles taps on the left drawer's list. It closes the profile header, reads the tapped entry's
 * text and compares it, ignoring case, against fixed labels. A match calls the owner's action or
 * opens the help screen, and text that matches no label does nothing beyond closing the header.
 */
package com.quamero.buzz.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quamero.buzz.utils.CommonUtils;

/******************************************************************************
 * MenuItemClickListener
 * 
 * @Description : This listener performs action corresponding to various items
 *             like Subscribe, Feedback, Security Questions, About, Help and
 *             Check Updates in the left drawer when the user selects it.
 ******************************************************************************/
final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final MessagesScreen owner;
	private final ListView list;

	MenuItemClickListener(final MessagesScreen owner, final ListView list) {
		this.owner = owner;
		this.list = list;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			final int position, final long id) {
		// The header is closed before any action, even for entries that match no label.
		this.owner.profileHeader.close();
		// The label comes from the item's toString, so items must render as the texts below; for
		// example, "subscribe" matches "Subscribe".
		final String item = this.list.getItemAtPosition(position).toString();
		if ("Subscribe".equalsIgnoreCase(item)) {
			this.owner.loadSubscriptions();
		} else if ("Feedback".equalsIgnoreCase(item)) {
			this.owner.sendFeedback();
		} else if ("Security Questions".equalsIgnoreCase(item)) {
			this.owner.loadSecurityQuestions();
		} else if ("About".equalsIgnoreCase(item)) {
			this.owner.utils.showAboutDialog(this.owner,
					CommonUtils.getAppInfo());
		} else if ("Help".equalsIgnoreCase(item)) {
			final Intent helpIntent = new Intent(this.owner, HelpActivity.class);
			this.owner.startActivity(helpIntent);
		} else if ("Check Updates".equalsIgnoreCase(item)) {
			this.owner.updateChecker();
		}
	}
}
