package com.quamero.buzz.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.quamero.buzz.utils.CommonUtils;

/******************************************************************************
 * MessageLongClickListener
 * 
 * @Description : This listener asks whether to delete the messages of the
 *             selected sender.
 ******************************************************************************/
final class MessageLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final MessagesScreen owner;

	MessageLongClickListener(final MessagesScreen owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onItemLongClick(final AdapterView<?> parent,
			final View view, final int index, final long id) {
		// Returning true consumes the long press so a normal click does not also fire.
		final Dialog dialog = new Dialog(this.owner);
		final CommonUtils utils = new CommonUtils();
		// The list has a header row, so the adapter index is one less.
		utils.showOkDialog(dialog, this.owner, "Delete?",
				new DeleteMessageClickListener(this, dialog, index - 1));
		return true;
	}
}
