/*
 * Exercises sign-up: opening the registration form from the login screen, filling it through its
 * list pickers and submitting it to the server. Each test then checks the success dialog and the
 * user the Store recorded. One test follows the INDIA flow, where the mobile number is the login
 * id, then signs in with the issued password. Another registers a chosen login id for another
 * country, and a third shows that an empty name is refused before any request. The helpers type
 * into fields, pick list entries and run the submit sequence from progress dialog to result
 * dialog.
 */
package com.quamero.buzz.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.main.MessagesScreen;
import com.quamero.buzz.main.RegistrationForm;
import com.quamero.buzz.main.S3BUZZActivity;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.testing.StandIns;
import com.vimta.buzz.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import buzzstub.Store;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	private Store store;

	@Before
	public void setUp() {
		store = StandIns.start();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Opens the picker behind the given field and picks the first entry the list shows. */
	private static void pick(Activity activity, int fieldId, String filter) {
		// The field click opens a picker dialog. With a filter, the search box is typed into and
		// the wait holds until exactly one entry remains, so position 0 is the wanted one; without
		// a filter, the first entry in the list's own order is taken.
		activity.findViewById(fieldId).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		final ListView list = (ListView) picker.findViewById(R.id.listuserdata);
		if (filter != null) {
			((EditText) picker.findViewById(R.id.inputsearch)).setText(filter);
			StandIns.waitFor("filtered list", () -> list.getAdapter().getCount() == 1);
		}
		list.performItemClick(null, 0, 0);
		// Picking an entry closes the picker.
		assertFalse(picker.isShowing());
	}

	private static String latestDialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}

	/** Picks a question and a group, submits, and returns the success dialog with the login details shown. */
	private static Dialog submit(RegistrationForm form) {
		pick(form, R.id.reg_question, null);
		type(form, R.id.reg_answer, "blue");
		pick(form, R.id.reg_group, null);
		form.findViewById(R.id.reg_submit).performClick();
		// The newest dialog right after the click is the progress dialog; the server's answer is
		// taken to have arrived once another dialog replaces it.
		final Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals(Messages.registeringMessage,
				((TextView) progress.findViewById(R.id.text)).getText().toString());
		StandIns.waitFor("server answer", () -> ShadowDialog.getLatestDialog() != progress);
		Dialog success = ShadowDialog.getLatestDialog();
		TextView ok = (TextView) success.findViewById(R.id.okbtn);
		// A refusal dialog has no okbtn, so its message text goes into the failure message.
		assertTrue("refused: " + (ok == null ? latestDialogText() : ""), ok != null);
		assertEquals("Registration Success", ok.getText().toString());
		assertFalse(progress.isShowing());
		assertEquals(View.VISIBLE, success.findViewById(R.id.text).getVisibility());
		return success;
	}

	@Test
	public void signUpRegistersAnIndianUserWhoThenSignsIn() {
		final S3BUZZActivity login = Robolectric.buildActivity(S3BUZZActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		// The register click starts the form asynchronously; peek waits without consuming, and the
		// next line takes the intent.
		StandIns.waitFor("registration form", () -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(RegistrationForm.class.getName(), intent.getComponent().getClassName());

		// Built from the very intent the login screen started, so its extras are the form's data.
		final RegistrationForm form = Robolectric.buildActivity(RegistrationForm.class, intent).setup().get();
		type(form, R.id.reg_name, "Asha Rao");
		pick(form, R.id.reg_country, "INDIA");
		assertEquals("INDIA", ((TextView) form.findViewById(R.id.reg_country)).getText().toString());
		// for INDIA the login id is the mobile number, so its field is not asked
		assertEquals(View.GONE, form.findViewById(R.id.reg_loginid).getVisibility());
		type(form, R.id.reg_mobile_no, "9845012345");
		Dialog success = submit(form);
		TextView ok = (TextView) success.findViewById(R.id.okbtn);
		String details = latestDialogText();
		// Only the text up to Pwd: is fixed; the password after it is read from the dialog and
		// used to sign in below.
		assertEquals("Dear Asha Rao\nsBUZZ Login details are\nUserId:9845012345\nPwd:", details.substring(0, details.indexOf("Pwd:") + 4));
		// the picked names went out as their ids: INDIA 1, the first question and group sorted
		Store.User user = store.users.get("9845012345");
		assertEquals("Asha Rao", user.name);
		assertEquals("9845012345", user.mobile);
		// No email was typed, so an empty string is stored.
		assertEquals("", user.email);
		assertEquals("1", user.countryId);
		assertEquals("2", user.questionId);
		assertEquals("blue", user.answer);
		assertEquals("3", user.groupId);
		ok.performClick();
		assertTrue(form.isFinishing());

		type(login, R.id.usernameet, "9845012345");
		// The password is the dialog text after Pwd:.
		type(login, R.id.passwordet, details.substring(details.indexOf("Pwd:") + 4));
		login.findViewById(R.id.signin).performClick();
		final Application app = RuntimeEnvironment.getApplication();
		// Sign in asks for ChatService to start, and Robolectric only records the request, so the
		// test builds and runs the service from the recorded intent.
		StandIns.waitFor("service start", () -> shadowOf(app).peekNextStartedService() != null);
		Robolectric.buildService(ChatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		StandIns.waitFor("MessagesScreen", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(MessagesScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	private static RegistrationForm form() {
		// Opens the form directly, with each list given as a JSON object mapping a shown name to
		// its id.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegistrationForm.class)
				.putExtra("COUNTRIES", "{\"INDIA\":\"1\",\"SRI LANKA\":\"2\"}")
				.putExtra("QUESTIONS", "{\"Pet name?\":\"1\"}")
				.putExtra("GROUPS", "{\"General\":\"1\"}");
		return Robolectric.buildActivity(RegistrationForm.class, intent).setup().get();
	}

	@Test
	public void anotherCountryRegistersUnderItsLoginIdAndIsShownIt() {
		RegistrationForm form = form();
		type(form, R.id.reg_name, "Ravi Perera");
		pick(form, R.id.reg_country, "SRI LANKA");
		// Outside INDIA the login id field is asked, and the typed id becomes the user's key in
		// the Store.
		type(form, R.id.reg_loginid, "raviperera7");
		type(form, R.id.reg_mobile_no, "0771234567");
		submit(form);
		assertEquals("Dear Ravi Perera\nsBUZZ Login details are\nUserId:raviperera7\nPwd:"
				+ store.users.get("raviperera7").password, latestDialogText());
		assertEquals("0771234567", store.users.get("raviperera7").mobile);
	}

	@Test
	public void anEmptyNameIsRefusedBeforeAnyRequest() {
		RegistrationForm form = form();
		int users = store.users.size();
		form.findViewById(R.id.reg_submit).performClick();
		StandIns.waitFor("info dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(Messages.userNameEmptyMessage, latestDialogText());
		// The user count is unchanged, so the check stopped the form before any request.
		assertEquals(users, store.users.size());
	}
}
