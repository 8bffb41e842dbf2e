/*
 * Holds the fixed validation limits, the user-facing message text used for validation, progress
 * and error prompts, and a small palette of Android color resource ids. The numeric limits and the
 * message strings are separate fields, so changing one does not update the other.
 */
package com.quamero.buzz.config;

import com.vimta.buzz.main.R;

public final class Messages {

	/**
	 * The message texts below also say 10 and 8. Changing either limit does not change the wording
	 * that quotes it.
	 */
	public static int minLoginIdLength = 10;
	public static int minPasswordLength = 8;

	public static String loginIdLengthMessage = "Login ID should be 10 characters";
	public static String loginIdRequiredMessage = "Please enter Login ID";
	public static String passwordLengthMessage = "Password should be 8 digits";
	public static String passwordRequiredMessage = "Please enter password";
	public static String connectionFailedMessage = "Connection Failed...";
	public static String invalidCredentialsMessage = "Invalid Credentials";
	public static String noInternetMessage = "No Internet connection";
	public static String noDataFoundMessage = "No Data Found";
	public static String userNameEmptyMessage = "User Name can't be empty";
	/**
	 * This message quotes a minimum of 6 characters, but no constant in this class holds that
	 * value.
	 */
	public static String userNameLengthMessage = "User Name should be atleast 6 characters";
	public static String selectCountryMessage = "Select country";
	public static String selectSecurityQuestionMessage = "Select security question";
	public static String answerEmptyMessage = "Answer can't be empty";
	public static String selectGroupMessage = "Select group";
	public static String loginIdEmptyMessage = "Login ID can't be empty";
	/**
	 * Has the same text as loginIdLengthMessage but is a separate field. Editing one leaves the
	 * other as it was.
	 */
	public static String loginIdLengthError = "Login ID should be 10 characters";
	public static String mobileEmptyMessage = "Mobile number can't be empty";
	public static String mobileInvalidMessage = "Mobile number not valid";
	public static String emailEmptyMessage = "Email ID can't be empty";
	public static String emailInvalidMessage = "Email ID not valid";
	public static String newVersionMessage = "New Version Available";
	public static String connectingMessage = "Connecting...";
	public static String checkUpdatesMessage = "Check Updates";
	public static String pleaseWaitMessage = "Please Wait...";
	public static String registeringMessage = "Registering...";
	/**
	 * The embedded \n splits the text onto two lines wherever it is displayed.
	 */
	public static String updatingAppMessage = "Updating The application\nPlease Wait...";
	public static String savingMessage = "Saving... please wait";
	public static String updateFailedMessage = "Update The Application Failed...";
	public static String serverBusyMessage = "Server Busy\nPlease try again later";
	public static String listUnavailableMessage = "Unable to get the list\nPlease try later";
	public static String invalidAnswerMessage = "Invalid answer, Please try again";
	public static String answerAlreadySetMessage = "Security answer is already provided";
	
	/**
	 * Holds R.color resource ids, not ARGB values, so each entry must be resolved through
	 * Resources before it can be drawn. The final modifier fixes only the array reference; its
	 * elements can still be reassigned. Valid indexes are 0 to 4.
	 */
	public static final int[] colorPalette = {
		R.color.lightred,
		R.color.light_blue,
		R.color.light_orange,
		R.color.light_pink,
		R.color.light_yellow
	};
}
