/*
 * Holds app-wide settings as mutable public static fields shared by the whole process: build and
 * identity strings, server addresses, HTTP endpoint URLs, preference keys, in-memory session
 * values and media folder paths. Server host, API address and XMPP port are read from system
 * properties once, when the class initializes. The endpoint URLs are then built from baseUrl in
 * that same step. Session fields such as connectionState, vibrator, cachedAvatar and the cached
 * strings start as zero, null or empty, and nothing here sets them.
 */
package com.quamero.buzz.config;

import android.os.Vibrator;

public final class AppConfig {

	public static String appVersion = "2.8.3";
	public static String vendorName = "Northwind";
	public static String buildDate = "30th MAR 2015";
	public static String networkType = "GPRS";
	public static String companyKey = "ACMEDEVELOPERS";
	public static String copyrightText = "© Acme Developers";
	public static String buildType = "LIVE build";
	public static String visibilityFilter = "All";

	// The system properties buzz.serverHost, buzz.apiAddress (host:port of the HTTP API) and
	// buzz.xmppPort point a run at other servers; the given values stay the defaults.
	public static String serverHost = System.getProperty("buzz.serverHost", "buzzapi.acme.example");
	/**
	 * baseUrl does not read this field; it takes its host from buzz.apiAddress, or else from
	 * serverHost.
	 */
	public static String apiHost = "buzzapi.acme.example";
	public static String baseUrl = "http://" + System.getProperty("buzz.apiAddress", serverHost) + "/S3BUZZ/";
	public static int connectionState = 0;
	/**
	 * Integer.getInteger falls back to 5222, the standard XMPP client port, when the property is
	 * missing or not a valid integer.
	 */
	public static int xmppPort = Integer.getInteger("buzz.xmppPort", 5222);

	/**
	 * Each endpoint is concatenated once at class initialization. Reassigning baseUrl later leaves
	 * these URLs unchanged, so loginUrl stays baseUrl + "CpLogin" as it was at startup.
	 */
	public static String loginUrl = baseUrl + "CpLogin";
	public static String registerUrl = baseUrl + "RegAdminUserAndSubcription";
	public static String grievanceUrl = baseUrl + "CreateGrievance";
	public static String forgotPasswordUrl = baseUrl + "ForgotPassword";
	public static String countriesUrl = baseUrl + "GetCountrys";
	public static String securityQuestionUrl = baseUrl + "SecurityQuestion";
	public static String clientCpIdUrl = baseUrl + "GetClientCpId";
	public static String clientAdminUrl = baseUrl + "GetClientAdmin";
	public static String subscriptionListUrl = baseUrl + "GetClientSubScriptionList";

	public static String platformName = "ANDROID";
	public static String serverName = "LM-Acme";

	// Preferences key //
	public static String prefsName = "BUZZUSERPREF";
	/**
	 * The *Key fields are preference key names. The cached* fields hold values in memory and start
	 * empty.
	 */
	public static String loginIdKey = "LOGINID";
	public static String passwordKey = "LOGINPWD";
	public static String cachedLoginId = "";
	public static String cachedPassword = "";
	public static String presenceKey = "PRESENCE";
	public static String userNameKey = "USERNAME";
	public static String userPwdKey = "USERPWD";
	public static String cachedUserName = "";
	public static boolean notificationsEnabled = false;
	public static Vibrator vibrator = null;
	public static int timeoutSeconds = 30;
	public static String openChatUser = "";
	public static String chatDomainSuffix = "@acmeim";
	public static String appPackage = "com.example.acme";
	public static String defaultPresence = "Available";
	public static String defaultUserLabel = "User";
	/**
	 * Stays null until code elsewhere assigns raw image bytes.
	 */
	public static byte[] cachedAvatar = null;

	public static String imagesDir = "/BUZZIM/IMAGES/";
	public static String audioDir = "/BUZZIM/AUDIO/";
	public static String videoDir = "/BUZZIM/VIDEO/";
	public static String docsDir = "/BUZZIM/DOCS/";
	public static String otherDir = "/BUZZIM/OTHER/";
	public static String profileDir = "/BUZZIM/PROFILE/";

	public static String blockedListKey = "blockedList";
}
