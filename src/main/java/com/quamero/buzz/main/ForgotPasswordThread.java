package com.quamero.buzz.main;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

final class ForgotPasswordThread extends Thread {
    final ForgotPassWord forgotPassword;

    ForgotPasswordThread(ForgotPassWord forgotPassword) {
        this.forgotPassword = forgotPassword;
    }

    @Override
    public final void run() {
        try {

            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
            String logstr = "<LOGINID>" + Base64Codec.encodeString(this.forgotPassword.loginIdField.getText().toString()) + "</LOGINID>";
            String stridstr = "<CHANNEL>" + Base64Codec.encodeString(AppConfig.networkType) + "</CHANNEL>";
            String flgstr = "<FLAG>" + Base64Codec.encodeString("1") + "</FLAG>";
            String strreq = "<SOLLETREQ>" + logstr + stridstr + flgstr + "</SOLLETREQ>";


            new HttpRequestHelper();
            Hashtable hres = HttpRequestHelper.postXmlRequest(this.forgotPassword,
                                                              AppConfig.forgotPasswordUrl, strreq);

            String status = (String) hres.get("STATUS");
            String message = (String) hres.get("REASON");


            if (status != null) {

                if (status.equalsIgnoreCase("success")) {
                    this.forgotPassword.dismissProgressDialog();
                    this.forgotPassword.securityQuestion = (String) hres.get("SQUESTION");

                    this.forgotPassword.expectedAnswer = (String) hres.get("SANSWER");
                    this.forgotPassword.password = (String) hres.get("PASSWORD");
                    this.forgotPassword.loading = true;
                    this.forgotPassword.runOnUiThread(new ShowQuestionRunnable(this));
                } else {
                    this.forgotPassword.dismissProgressDialog();
                    this.forgotPassword.dialogHelper.showInfoDialog(message, this.forgotPassword);
                }

            } else {
                this.forgotPassword.dismissProgressDialog();
                if (AppConfig.connectionState == 1) {
                    this.forgotPassword.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + message, this.forgotPassword);
                } else {
                    this.forgotPassword.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.forgotPassword);
                }
            }

        } catch (Exception e) {
            this.forgotPassword.dismissProgressDialog();
            if (AppConfig.connectionState == 1) {
                this.forgotPassword.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + e, this.forgotPassword);
            } else {
                this.forgotPassword.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.forgotPassword);
            }
        }
    }
}
