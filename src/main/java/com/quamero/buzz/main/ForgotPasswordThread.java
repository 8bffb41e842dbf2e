/*
 * Background thread for the forgot-password lookup. It sends the typed login id, the network type
 * and a flag of "1", each base64-encoded inside its own XML tag, to AppConfig.forgotPasswordUrl.
 * On a success status it copies the returned security question, expected answer and password into
 * the ForgotPassWord activity, sets its loading flag and shows the question through
 * ShowQuestionRunnable on the UI thread. Any other result dismisses the progress dialog and shows
 * a message dialog.
 */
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
            // The login id is read from the field when the thread runs, after the half-second
            // pause, not when the thread is created.
            String loginIdTag = "<LOGINID>" + Base64Codec.encodeString(this.forgotPassword.loginIdField.getText().toString()) + "</LOGINID>";
            String channelTag = "<CHANNEL>" + Base64Codec.encodeString(AppConfig.networkType) + "</CHANNEL>";
            String flagTag = "<FLAG>" + Base64Codec.encodeString("1") + "</FLAG>";
            String request = "<SOLLETREQ>" + loginIdTag + channelTag + flagTag + "</SOLLETREQ>";


            new HttpRequestHelper();
            Hashtable response = HttpRequestHelper.postXmlRequest(this.forgotPassword,
                                                                  AppConfig.forgotPasswordUrl, request);

            String status = (String) response.get("STATUS");
            String message = (String) response.get("REASON");


            if (status != null) {

                if (status.equalsIgnoreCase("success")) {
                    // All three fields are stored before the runnable is posted, so
                    // ShowQuestionRunnable finds securityQuestion already set.
                    this.forgotPassword.dismissProgressDialog();
                    this.forgotPassword.securityQuestion = (String) response.get("SQUESTION");

                    this.forgotPassword.expectedAnswer = (String) response.get("SANSWER");
                    this.forgotPassword.password = (String) response.get("PASSWORD");
                    this.forgotPassword.loading = true;
                    this.forgotPassword.runOnUiThread(new ShowQuestionRunnable(this));
                } else {
                    // A non-success status shows the server's REASON text unchanged, with no busy
                    // prefix, unlike the null-status branch below.
                    this.forgotPassword.dismissProgressDialog();
                    this.forgotPassword.dialogHelper.showInfoDialog(message, this.forgotPassword);
                }

            } else {
                this.forgotPassword.dismissProgressDialog();
                // With no STATUS at all, the reason is appended only when connectionState is 1.
                if (AppConfig.connectionState == 1) {
                    this.forgotPassword.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + message, this.forgotPassword);
                } else {
                    this.forgotPassword.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.forgotPassword);
                }
            }

        } catch (Exception e) {
            // Any exception thrown above is reported here, with the exception text appended when
            // connectionState is 1.
            this.forgotPassword.dismissProgressDialog();
            if (AppConfig.connectionState == 1) {
                this.forgotPassword.dialogHelper.showInfoDialog(Messages.serverBusyMessage + ":" + e, this.forgotPassword);
            } else {
                this.forgotPassword.dialogHelper.showInfoDialog(Messages.serverBusyMessage, this.forgotPassword);
            }
        }
    }
}
