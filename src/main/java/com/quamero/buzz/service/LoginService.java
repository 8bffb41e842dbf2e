/*
 * Builds an XML request from the Base64-encoded login name, type and vendor name, posts it to
 * AppConfig.loginUrl, and returns the response table. If any exception occurs, the result becomes
 * STATUS "03" plus a REASON text.
 */
package com.quamero.buzz.service;

import android.content.Context;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.utils.Base64Codec;
import com.quamero.buzz.utils.HttpRequestHelper;

import java.util.Hashtable;

/**
 * Login Management service
 */
public final class LoginService {
	public static Hashtable fetchLoginDetails(Context context, String username, String type) {
		Hashtable response = new Hashtable();
		try {
			String url = AppConfig.loginUrl;
			String encodedLoginName = "<LOGINNAME>" + Base64Codec.encodeString(username) + "</LOGINNAME>";
			String encodedLoginType = "<TYPE>" + Base64Codec.encodeString(type) + "</TYPE>";
			String encodedAppName = "<APPNAME>" + Base64Codec.encodeString(AppConfig.vendorName) + "</APPNAME>";

			// Gives
			// <Quamero_REQ><LOGINNAME>…</LOGINNAME><TYPE>…</TYPE><APPNAME>…</APPNAME></Quamero_REQ>.
			String requestxml = "<Quamero_REQ>"	+ encodedLoginName + encodedLoginType
									+ encodedAppName + "</Quamero_REQ>";

			HttpRequestHelper builder = new HttpRequestHelper();
			response = builder.postJsonRequest(context,url, requestxml);

		} catch (Exception ex) {
			// Cleared so the failure result holds only STATUS and REASON; a null exception message
			// yields "…Failed:null".
			response.clear();
			response.put("STATUS", "03");
			response.put("REASON", ("Fetching Login Details Failed:" + ex.getMessage()));
		}

		return response;
	}
}
