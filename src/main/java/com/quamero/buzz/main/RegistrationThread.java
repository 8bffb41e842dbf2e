/*
 * Registers a new user on a background thread. It reads the registration form's fields, wraps each
 * Base64-encoded value in its own tag inside one SOLLETREQ XML request, and posts that to the
 * registration URL. The reply table's STATUS decides the outcome. On success, the user id and
 * password from the reply are kept in loginDetails, and RegistrationSuccessRunnable shows them on
 * the UI thread. Each outcome, exceptions included, first dismisses the form's progress dialog,
 * and failures show a reason or the server-busy message.
 */
package com.quamero.buzz.main;

import java.util.Hashtable;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

final class RegistrationThread extends Thread {
	 RegistrationThread(RegistrationForm form)
	    {
	        super();
	        this.form = form;
	    }

	 public final void run()
	    {
	    	try {
	    	try {
	                // A brief pause before reading the form and posting; an interrupted sleep is
	                // ignored.
	                Thread.sleep(500L);
	            } catch (Exception ex) {
	            }
	            StringBuilder strBuf = new StringBuilder();
	            strBuf.append("<SOLLETREQ>");
	            String name = (new StringBuilder()).append("<UNAME>")
	                    .append(Base64Codec.encodeString(form.nameField.getText().toString()))
	                    .append("</UNAME>").toString();
	            strBuf.append(name);

	            // Dashes are stripped from the mobile number here, so "98-765" is sent as "98765".
	            // The India LOGINID below uses the raw field text, dashes included.
	            String mobile = (new StringBuilder()).append("<MOBILENO>")
	                    .append(Base64Codec.encodeString(form.mobileNumberField.getText().toString()
	                            .replace("-", ""))).append("</MOBILENO>").toString();
	            strBuf.append(mobile);

	            // An empty email is sent as an encoded single space, so the EMAIL tag is present
	            // in every request.
	            if (form.emailField.getText() != null
	                    && !form.emailField.getText().toString().equals("")) {
	                 String email = (new StringBuilder()).append("<EMAIL>")
	                        .append(Base64Codec.encodeString(form.emailField.getText()
	                                .toString())).append("</EMAIL>").toString();
	                strBuf.append(email);

	            } else {
	                String email = (new StringBuilder()).append("<EMAIL>")
	                        .append(Base64Codec.encodeString(" ")).append("</EMAIL>")
	                        .toString();
	                strBuf.append(email);

	            }
	            // For India, the mobile number serves as the login id; any other country uses the
	            // separate login id field.
	            if (form.selectedCountry.equalsIgnoreCase("INDIA")) {
	                String loginId = (new StringBuilder()).append("<LOGINID>")
	                        .append(Base64Codec.encodeString(form.mobileNumberField.getText().toString()))
	                        .append("</LOGINID>").toString();
	                strBuf.append(loginId);
	            } else {

	                String loginId = (new StringBuilder()).append("<LOGINID>")
	                        .append(
	                                Base64Codec.encodeString(form.loginIdField
	                                        .getText().toString())).append("</LOGINID>")
	                        .toString();

	                strBuf.append(loginId);

	            }
	            String questionId = (new StringBuilder())
	                    .append("<SQUESTIONID>")
	                    .append(Base64Codec.encodeString(form.selectedQuestionId))
	                    .append("</SQUESTIONID>").toString();
	            strBuf.append(questionId);
	            StringBuilder sb = new StringBuilder().append("<SANSWER>").append(
	                    Base64Codec.encodeString(form.answerField.getText().toString()));
	            sb.append("</SANSWER>");
	            strBuf.append(sb.toString());

	            // The country code is looked up in countryCodes by the selected name. A name with
	            // no entry makes StringBuilder append the text "null", which is then encoded.
	            sb = new StringBuilder().append("<COUNTRY>").append(
	                    Base64Codec.encodeString((new StringBuilder())
	                            .append((String) form.countryCodes.get(form.selectedCountry))
	                            .toString()));
	            sb.append("</COUNTRY>");
	            strBuf.append(sb.toString());

	            String userGroup = (new StringBuilder())
	                    .append("<USERGROUPID>")
	                    .append(Base64Codec.encodeString(form.selectedGroupId))
	                    .append("</USERGROUPID>").toString();

	            strBuf.append(userGroup);

	            String mobileOs = (new StringBuilder()).append("<MOBILEOS>")
	                    .append(Base64Codec.encodeString(AppConfig.platformName))
	                    .append("</MOBILEOS>").toString();
	            strBuf.append(mobileOs);

	            // FLAG is fixed at 1 here, while SecurityAnswerThread sends 2 in its otherwise
	            // similar request.
	            String flag = (new StringBuilder()).append("<FLAG>")
	                    .append(Base64Codec.encodeString("1")).append("</FLAG>")
	                    .toString();
	            strBuf.append(flag);

	            String networkType = (new StringBuilder()).append("<CHANNEL>")
	                    .append(Base64Codec.encodeString(AppConfig.networkType))
	                    .append("</CHANNEL>").toString();
	            strBuf.append(networkType);

	            strBuf.append("</SOLLETREQ>");

	            HttpRequestHelper httpRequestHelper = new HttpRequestHelper();
	            // The returned table is read by key: STATUS picks the branch and REASON is shown
	            // on failure.
	            Hashtable htReturnVal = httpRequestHelper
	                    .postXmlRequest(form, AppConfig.registerUrl,
	                            strBuf.toString());
	            String statusVal = (String) htReturnVal.get("STATUS");
	            String reason = (String) htReturnVal.get("REASON");
	            if (statusVal != null) {
	                // The status is compared without regard to case, so SUCCESS matches as well.
	                if (statusVal.equalsIgnoreCase("success")) {
	                    // The login details go to the success dialog's text.
	                    loginDetails = new StringBuilder()
	                            .append("Dear ")
	                            .append(form.nameField.getText())
	                            .append(
	                                    "\nsBUZZ Login details are\nUserId:")
	                            .append((String) htReturnVal.get("USERID"))
	                            .append("\nPwd:")
	                            .append((String) htReturnVal.get("PASSWORD")).toString();
	                    // The progress dialog is dismissed before the success dialog is posted,
	                    // because Android dialogs have to be built on the UI thread.
	                    form.dismissProgressDialog();
	                    form
	                            .runOnUiThread(new RegistrationSuccessRunnable(this));

	                } else {
	                    form.dismissProgressDialog();
	                    // A non-success status shows the REASON from the reply on its own, without
	                    // the server-busy prefix.
	                    form.commonUtils.showInfoDialog(reason, form);

	                }
	            } else {
	                form.dismissProgressDialog();

	                // When connectionState is 1, the reason is appended to the server-busy text;
	                // otherwise only the generic message is shown.
	                if (AppConfig.connectionState == 1)
	                    form.commonUtils.showInfoDialog((new StringBuilder())
	                            .append(Messages.serverBusyMessage).append(":")
	                            .append(reason).toString(), form);
	                else
	                    form.commonUtils.showInfoDialog(
	                            Messages.serverBusyMessage, form);

	            }

	    }catch (Exception exp) {
            // Exceptions end here with the same two messages, the exception text taking the place
            // of the reason. This includes a null table from postXmlRequest, because the get call
            // then throws.
            form.dismissProgressDialog();
            if (AppConfig.connectionState == 1)
            	form.commonUtils.showInfoDialog((new StringBuilder())
                        .append(Messages.serverBusyMessage).append(":")
                        .append(exp).toString(), form);
            else
            	form.commonUtils.showInfoDialog(
                        Messages.serverBusyMessage, form);

        }
    
	 }

	final RegistrationForm form;
	/**
	 * Set only on success, and written before runOnUiThread posts the runnable that reads it.
	 */
	String loginDetails;
	

}
