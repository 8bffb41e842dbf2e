/*
 * Sends the chosen security question and answer for the cached login id on a background thread.
 * Each value is Base64-encoded inside its own tag, and the tags are joined into one SOLLETREQ
 * request with FLAG 2 and posted to the security question URL. A success STATUS dismisses the
 * screen's dialog and posts SecurityAnswerSuccessRunnable to the UI thread. Any other status, a
 * missing status or an exception dismisses the dialog and shows the server-busy message, with the
 * reason or exception appended when connectionState is 1.
 */
package com.quamero.buzz.main;

import java.util.Hashtable;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

final class SecurityAnswerThread extends Thread {
	 final ProvideSecurityQuestions screen;
	 SecurityAnswerThread(ProvideSecurityQuestions screen)
	    {
	        super();
	        this.screen = screen;
	    }

	 public final void run()
	    {
	        try
	        {
	            try
	            {
	                // A short pause before the request; an interrupted sleep is ignored.
	                Thread.sleep(500L);
	            }
	            catch(Exception exception) { }

	          //login id
	            String loginId = (new StringBuilder()).append("<LOGINID>").append(Base64Codec.encodeString(AppConfig.cachedLoginId)).append("</LOGINID>").toString();
	            //question id
	            String questionId = (new StringBuilder()).append("<SQUESTIONID>").append(Base64Codec.encodeString(screen.selectedQuestionId)).append("</SQUESTIONID>").toString();
	          //answer
	            String answer = (new StringBuilder()).append("<SANSWER>").append(Base64Codec.encodeString(screen.answerEdit.getText().toString())).append("</SANSWER>").toString();
	          //flag
	            String flag = (new StringBuilder()).append("<FLAG>").append(Base64Codec.encodeString("2")).append("</FLAG>").toString();
	          //network type
	            String networkType = (new StringBuilder()).append("<CHANNEL>").append(Base64Codec.encodeString(AppConfig.networkType)).append("</CHANNEL>").toString();
	            HttpRequestHelper httpRequestHelper=new HttpRequestHelper();
	            //create entire request
	            String requestMsg = (new StringBuilder()).append("<SOLLETREQ>").append(loginId).append(questionId).append(answer).append(flag).append(networkType).append("</SOLLETREQ>").toString();
	            // The reply table is read by key. If postXmlRequest returns null, the get below
	            // throws and the catch shows the error.
	            Hashtable htReturnVal=httpRequestHelper.postXmlRequest(screen, AppConfig.securityQuestionUrl, requestMsg);
	            String statusVal = (String)htReturnVal.get("STATUS");
	            String reason = (String)htReturnVal.get("REASON");
	            // Unlike RegistrationThread, a non-success status here gets the same server-busy
	            // message as a missing status, not the bare reason.
	            if(statusVal != null)
	            {
	                if(statusVal.equalsIgnoreCase("success"))
	                {
	                	 // The progress dialog is dismissed first, then the success dialog is
	                	 // posted to the UI thread.
	                	 screen.dismissDialog();
	                	screen.runOnUiThread(new SecurityAnswerSuccessRunnable(this));
	                    
	                } else
	                {
	                	screen.dismissDialog();
	                	
	                	if(AppConfig.connectionState == 1)
	                	screen.utils.showInfoDialog((new StringBuilder()).append(Messages.serverBusyMessage).append(":").append(reason).toString(),screen);
	                	else
	                	screen.utils.showInfoDialog(Messages.serverBusyMessage,screen);	
	                	
	                }
	            } else
	            {
	            	screen.dismissDialog();
	            	if(AppConfig.connectionState == 1)
	            	screen.utils.showInfoDialog((new StringBuilder()).append(Messages.serverBusyMessage).append(":").append(reason).toString(),screen);
	            	else
	                	screen.utils.showInfoDialog(Messages.serverBusyMessage,screen);	
	            }
	        }
	        catch(Exception exp)
	        {
	        	// Exceptions from building or posting the request end here, with the exception
	        	// text as the detail.
	        	screen.dismissDialog();
	            if(AppConfig.connectionState == 1)
	            	screen.utils.showInfoDialog((new StringBuilder()).append(Messages.serverBusyMessage).append(":").append(exp).toString(),screen);
            	else
            	screen.utils.showInfoDialog(Messages.serverBusyMessage,screen);	
	        }
	    }

}
