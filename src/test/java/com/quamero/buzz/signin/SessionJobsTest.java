/*
 * Covers the login screen's smaller jobs and the session's background parts with Robolectric.
 * These are the field icons and password eye toggle, the forgot-password link and the back-button
 * exit dialog. They also include a connectivity broadcast that starts ChatService for the user
 * stored in USER_INFO, and the service stopping itself once its XMPP connection closes. Last is
 * the crash handler, which opens CrashActivity, and CrashActivity then starts the login screen
 * again. setUp clears the cached user name so that a sign in can be seen by its change.
 */
package com.quamero.buzz.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.exception.CrashActivity;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.main.ForgotPassWord;
import com.quamero.buzz.main.S3BUZZActivity;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.testing.StandIns;
import com.quamero.buzz.xmpp.XmppConnectionManager;
import com.vimta.buzz.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import buzzstub.Store;

/** The login form's helpers, the exit dialog, the network receiver, the connection watcher and the crash restart. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobsTest {

	private Store store;
	private Application app;

	@Before
	public void setUp() {
		store = StandIns.start();
		app = RuntimeEnvironment.getApplication();
		// Cleared so the later wait on cachedUserName passes only after a fresh sign in.
		AppConfig.cachedUserName = "";
	}

	@Test
	public void loginFieldsShowTheirIconsTheEyeTogglesThePasswordAndTheLinksOpenTheirScreens() {
		S3BUZZActivity login = Robolectric.buildActivity(S3BUZZActivity.class).setup().get();
		EditText loginId = (EditText) login.findViewById(R.id.usernameet);
		EditText password = (EditText) login.findViewById(R.id.passwordet);
		// Nine digits show no right-hand icon, and the tenth digit appended below adds one.
		loginId.setText("910000000");
		assertNull(loginId.getCompoundDrawables()[2]);
		loginId.append("1");
		assertNotNull(loginId.getCompoundDrawables()[2]);

		assertNull(password.getCompoundDrawables()[2]);
		password.setText("s");
		assertNotNull(password.getCompoundDrawables()[2]);
		// Each touch at the right edge flips the password between shown and hidden.
		touchRightEdge(password);
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		touchRightEdge(password);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

		login.findViewById(R.id.forgotpwd).performClick();
		assertEquals(ForgotPassWord.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static void touchRightEdge(EditText field) {
		// Only an up event is sent, at the field's right coordinate and y = 1; it is recycled
		// after dispatch.
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight(), 1, 0);
		field.dispatchTouchEvent(up);
		up.recycle();
	}

	@Test
	public void backAsksToExitCancelClosesTheDialogAndOkEndsTheProcess() {
		S3BUZZActivity login = Robolectric.buildActivity(S3BUZZActivity.class).setup().get();
		login.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals("Exit Application?", ((TextView) exit.findViewById(R.id.text)).getText().toString());
		exit.findViewById(R.id.cancel).performClick();
		assertFalse(exit.isShowing());
		// Cancel leaves the process alive; ShadowProcess records a kill instead of performing it.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		login.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theNetworkComingBackStartsTheServiceWhichSignsInWithTheStoredUser() {
		Store.User user = store.registerUser("9100000011", "Asha");
		DatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
				"INSERT INTO USER_INFO(USERNAME,PASSWORD,NAME,STATUS,PICINFO) VALUES(?,?,?,?,?)",
				new Object[] { "9100000011", user.password, "Asha", "", "" });
		// The system connectivity broadcast sent on its own, with no extras, must be enough to
		// start the service.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StandIns.waitFor("service start", () -> shadowOf(app).peekNextStartedService() != null);
		SignInTest.runRequestedService(app);
		// The stored row's credentials sign in, and the signed-in name shows up in cachedUserName.
		StandIns.waitFor("signed in", () -> "9100000011".equals(AppConfig.cachedUserName));
	}

	@Test
	public void aClosedConnectionEndsTheService() {
		Store.User user = store.registerUser("9100000012", "Dev");
		Intent start = new Intent(app, ChatService.class)
				.putExtra(AppConfig.userNameKey, "9100000012").putExtra(AppConfig.userPwdKey, user.password);
		final ChatService service = Robolectric.buildService(ChatService.class, start).create()
				.startCommand(0, 1).get();
		StandIns.waitFor("signed in", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertFalse(shadowOf(service).isStoppedBySelf());
		// The service's connection is closed from outside, and the service has to notice this and
		// stop itself.
		XmppConnectionManager.getConnection().disconnect();
		StandIns.waitFor("service ended", () -> shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void anUncaughtExceptionOpensCrashActivityWhichStartsTheLoginScreenAgain() {
		Robolectric.buildActivity(S3BUZZActivity.class).setup();
		// Setting up the login activity installed CrashHandler as the default handler.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof CrashHandler);
		// Called directly on this thread, so the activity start it makes is recorded at once.
		handler.uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
		Intent crash = shadowOf(app).getNextStartedActivity();
		assertEquals(CrashActivity.class.getName(), crash.getComponent().getClassName());
		Robolectric.buildActivity(CrashActivity.class, crash).setup();
		assertEquals(S3BUZZActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
