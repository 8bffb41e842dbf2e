package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;
import com.quamero.buzz.utils.JsonMapUtils;

import java.util.Hashtable;

final class FeedBackRequestThread extends Thread {
    final FeedBackOnCP owner;
    private final String pid;

    FeedBackRequestThread(FeedBackOnCP owner, String pid) {
        this.owner = owner;
        this.pid = pid;
    }

    @Override
    public final void run() {
        try {

            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }

            String pidStr = "<PID>" + Base64Codec.encodeString((String) this.owner.cpIds.get(this.pid)) + "</PID>";
            String strqidstr = "<CHANNEL>" + Base64Codec.encodeString(AppConfig.networkType) + "</CHANNEL>";


            String strreq = "<SOLLETREQ>" + pidStr + strqidstr + "</SOLLETREQ>";


            new HttpRequestHelper();
            Hashtable hres = HttpRequestHelper.postXmlRequest(this.owner,
                                                              AppConfig.clientAdminUrl, strreq);


            String status = (String) hres.get("STATUS");
            String message = (String) hres.get("REASON");


            if (status != null) {

                if (status.equalsIgnoreCase("success")) {
                    String questions = (String) hres.get("RESULTDATA");

                    if (!questions.equals("[]")) {

                        FeedBackOnCP feedBackOnCP = this.owner;

                        JsonMapUtils jsonmaputils = new JsonMapUtils();
                        feedBackOnCP.subAdminIds = JsonMapUtils.parseJsonArrayToMap(questions);

                        FeedBackOnCP feedBackOnCP1 = this.owner;
                        JsonMapUtils jsonmaputils1 = new JsonMapUtils();
                        feedBackOnCP1.subAdminNames = JsonMapUtils.sortedKeys(this.owner.subAdminIds);

                    } else {
                        this.owner.subAdminNames = this.owner.defaultItems;
                    }

                    this.owner.dismissProgressDialog();


                    this.owner.runOnUiThread(new SetTextRunnable(this, this.pid));
                } else {
                    this.owner.dismissProgressDialog();
                    if (AppConfig.connectionState == 1) {
                        this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + message, this.owner);
                    } else {
                        this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.owner);
                    }

                }

            } else {
                this.owner.dismissProgressDialog();
                if (AppConfig.connectionState == 1) {
                    this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + message, this.owner);
                } else {
                    this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.owner);
                }
            }

        } catch (Exception e) {
            this.owner.dismissProgressDialog();
            if (AppConfig.connectionState == 1) {
                this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + e, this.owner);
            } else {
                this.owner.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.owner);
            }
        }
    }
}
