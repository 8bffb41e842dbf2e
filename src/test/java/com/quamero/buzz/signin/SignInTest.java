package com.quamero.buzz.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.store.UserInfo;
import com.quamero.buzz.store.UserInfoStore;
import com.quamero.buzz.main.MessagesScreen;
import com.quamero.buzz.main.S3BUZZActivity;
import com.quamero.buzz.onloadservices.OnGprsChange;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.testing.StandIns;
import com.vimta.buzz.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import buzzstub.Store;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	private Store store;
	private Application app;

	@Before
	public void setUp() {
		store = StandIns.start();
		app = RuntimeEnvironment.getApplication();
		AppConfig.cachedUserName = "";
		AppConfig.defaultPresence = "Available";
	}

	/** Runs the service the app asked for, as Android would (Robolectric only records the request). */
	static ChatService runRequestedService(Application app) {
		Intent request = shadowOf(app).getNextStartedService();
		assertEquals(ChatService.class.getName(), request.getComponent().getClassName());
		return Robolectric.buildService(ChatService.class, request).create().startCommand(0, 1).get();
	}

	/** A device with no mobile radio (no mobile network info at all), online through Wi-Fi. */
	public static void wifiOnly() {
		ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		connectivity.setActiveNetworkInfo(wifi);
	}

	private S3BUZZActivity submit(String loginId, String password) {
		S3BUZZActivity login = Robolectric.buildActivity(S3BUZZActivity.class).setup().get();
		((EditText) login.findViewById(R.id.usernameet)).setText(loginId);
		((EditText) login.findViewById(R.id.passwordet)).setText(password);
		login.findViewById(R.id.signin).performClick();
		return login;
	}

	private static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void registeredUserSignsInAndLandsOnMessagesScreen() {
		wifiOnly();
		Store.User user = store.registerUser("9100000001", "Meera");
		submit("9100000001", user.password);
		assertEquals(Messages.connectingMessage, dialogText());
		final Dialog progress = S3BUZZActivity.progressDialog;
		StandIns.waitFor("service start", () -> shadowOf(app).peekNextStartedService() != null);
		Intent request = shadowOf(app).peekNextStartedService();
		assertEquals("9100000001", request.getStringExtra(AppConfig.userNameKey));
		assertEquals(user.password, request.getStringExtra(AppConfig.userPwdKey));

		runRequestedService(app);
		StandIns.waitFor("MessagesScreen", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MessagesScreen.class.getName(), next.getComponent().getClassName());
		assertFalse(progress.isShowing());
		UserInfo stored = new UserInfoStore(app).getUserInfo();
		assertEquals("9100000001", stored.userName);
		assertEquals(user.password, stored.password);
		assertEquals("9100000001", AppConfig.cachedUserName);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
				.getComponentEnabledSetting(new ComponentName(app, OnGprsChange.class)));
		Robolectric.buildActivity(MessagesScreen.class, next).setup();
	}

	@Test
	public void wrongPasswordShowsInvalidCredentials() {
		store.registerUser("9100000002", "Kiran");
		submit("9100000002", "00000000");
		StandIns.waitFor("service start", () -> shadowOf(app).peekNextStartedService() != null);
		final Dialog progress = S3BUZZActivity.progressDialog;
		ChatService service = runRequestedService(app);
		StandIns.waitFor("refusal", () -> ShadowDialog.getLatestDialog() != progress);
		assertEquals(Messages.invalidCredentialsMessage, dialogText());
		assertFalse(progress.isShowing());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertNull(new UserInfoStore(app).getUserInfo());
	}

	@Test
	public void tooShortOrEmptyLoginIdIsRefusedBeforeAnyRequest() {
		S3BUZZActivity login = submit("91000", "12345678");
		StandIns.waitFor("info dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(Messages.loginIdLengthMessage, dialogText());

		((EditText) login.findViewById(R.id.usernameet)).setText("");
		login.findViewById(R.id.signin).performClick();
		assertEquals(Messages.loginIdRequiredMessage,
				((EditText) login.findViewById(R.id.usernameet)).getError().toString());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void storedCredentialsTakeTheReconnectPath() {
		Store.User user = store.registerUser("9100000003", "Ravi");
		DatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
				"INSERT INTO USER_INFO(USERNAME,PASSWORD,NAME,STATUS,PICINFO) VALUES(?,?,?,?,?)",
				new Object[] { "9100000003", user.password, "Ravi", "Busy", "" });

		S3BUZZActivity login = Robolectric.buildActivity(S3BUZZActivity.class).setup().get();
		assertEquals("9100000003", ((EditText) login.findViewById(R.id.usernameet)).getText().toString());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(MessagesScreen.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("RECONNECT", false));
		// back on the login screen, the sign-in button takes the same path
		login.findViewById(R.id.signin).performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("RECONNECT", false));

		// on a Wi-Fi-only device, which has no mobile network at all
		wifiOnly();
		Robolectric.buildActivity(MessagesScreen.class, next).setup();
		assertNull(ShadowToast.getLatestToast());
		StandIns.waitFor("service start", () -> shadowOf(app).peekNextStartedService() != null);
		assertNull(shadowOf(app).peekNextStartedService().getExtras());
		runRequestedService(app);
		// the stored status comes back as the presence text once the service has signed in
		StandIns.waitFor("signed in", () -> "9100000003".equals(AppConfig.cachedUserName)
				&& "Busy".equals(AppConfig.defaultPresence));
	}
}
