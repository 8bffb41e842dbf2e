/*
 * Background thread that fetches the list of names for one selected entry on the owning
 * FeedBackOnCP screen. It base64-encodes that entry's value from owner.cpIds and the configured
 * network type into XML tags and posts them to AppConfig.clientAdminUrl. On a success status, the
 * JSON in RESULTDATA becomes owner.subAdminIds, and its sorted keys become owner.subAdminNames.
 * The button label is then set on the UI thread. Every failure path dismisses the progress dialog
 * and shows a server-busy message.
 */
package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;
import com.quamero.buzz.utils.JsonMapUtils;

import java.util.Hashtable;

final class FeedBackRequestThread extends Thread {
    final FeedBackOnCP owner;
    private final String cpName;

    FeedBackRequestThread(FeedBackOnCP owner, String cpName) {
        this.owner = owner;
        this.cpName = cpName;
    }

    @Override
    public final void run() {
        try {

            try {
                // Waits half a second before building the request. An interruption is ignored and
                // the request still goes out.
                Thread.sleep(500);
            } catch (Exception e) {
            }

            String pid = "<PID>" + Base64Codec.encodeString((String) this.owner.cpIds.get(this.cpName)) + "</PID>";
            String channel = "<CHANNEL>" + Base64Codec.encodeString(AppConfig.networkType) + "</CHANNEL>";


            String requestData = "<SOLLETREQ>" + pid + channel + "</SOLLETREQ>";


            new HttpRequestHelper();
            Hashtable responseValues = HttpRequestHelper.postXmlRequest(this.owner,
                                                                        AppConfig.clientAdminUrl, requestData);


            String status = (String) responseValues.get("STATUS");
            String reason = (String) responseValues.get("REASON");


            // STATUS is compared without regard to case, so both "SUCCESS" and "success" take the
            // success branch.
            if (status != null) {

                if (status.equalsIgnoreCase("success")) {
                    String admins = (String) responseValues.get("RESULTDATA");

                    // An empty JSON array means there is nothing to parse, so the owner's
                    // defaultItems become the names and subAdminIds keeps its earlier value.
                    if (!admins.equals("[]")) {

                        new JsonMapUtils();
                        this.owner.subAdminIds = JsonMapUtils.parseJsonArrayToMap(admins);

                        new JsonMapUtils();
                        this.owner.subAdminNames = JsonMapUtils.sortedKeys(this.owner.subAdminIds);

                    } else {
                        this.owner.subAdminNames = this.owner.defaultItems;
                    }

                    // The dialog is dismissed only after the name list has been replaced.
                    this.owner.dismissProgressDialog();


                    // Widgets may only be changed on the UI thread, so the selected name is set on
                    // the button through runOnUiThread.
                    this.owner.runOnUiThread(new SetTextRunnable(this, this.cpName));
                } else {
                    this.owner.dismissProgressDialog();
                    // When connectionState is 1, the server's REASON text is added after a colon.
                    // Any other state shows only the plain busy message.
                    if (AppConfig.connectionState == 1) {
                        this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + reason, this.owner);
                    } else {
                        this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.owner);
                    }

                }

            } else {
                this.owner.dismissProgressDialog();
                if (AppConfig.connectionState == 1) {
                    this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + reason, this.owner);
                } else {
                    this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.owner);
                }
            }

        } catch (Exception e) {
            // Any exception thrown above lands here, including one caused by a missing RESULTDATA
            // on success. The same connectionState 1 rule appends the exception text in place of a
            // reason.
            this.owner.dismissProgressDialog();
            if (AppConfig.connectionState == 1) {
                this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + e, this.owner);
            } else {
                this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.owner);
            }
        }
    }
}
