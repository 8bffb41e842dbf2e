/*
 * Checks the forgot-password screen against a user registered in the Store with a security
 * question and answer. Submitting the login id reveals the question and the answer field, a wrong
 * answer shows the invalid-answer dialog, and the right one shows a dialog with the login id and
 * password.
 */
package com.quamero.buzz.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.main.ForgotPassWord;
import com.quamero.buzz.testing.StandIns;
import com.vimta.buzz.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import buzzstub.Store;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

	private static String latestDialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}

	@Test
	public void theQuestionIsAskedAndOnlyTheRightAnswerShowsThePassword() {
		Store store = StandIns.start();
		Store.User user = store.registerUser("5550001111", "Forgetful One");
		// Question id 1 is expected to appear on screen as the first-pet question.
		user.questionId = "1";
		user.answer = "rex";

		final ForgotPassWord screen = Robolectric.buildActivity(ForgotPassWord.class).setup().get();
		final TextView question = (TextView) screen.findViewById(R.id.fSecurityQuestion);
		EditText answer = (EditText) screen.findViewById(R.id.fAnswer);
		// Both stay hidden until the login id has been looked up.
		assertEquals(View.GONE, question.getVisibility());
		assertEquals(View.GONE, answer.getVisibility());
		((EditText) screen.findViewById(R.id.loginid)).setText(user.loginId);
		screen.findViewById(R.id.submit).performClick();
		StandIns.waitFor("security question", () -> question.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals("What is the name of your first pet?", question.getText().toString());

		answer.setText("cat");
		screen.findViewById(R.id.submit).performClick();
		// Asserted right after the click with no wait, unlike the question lookup, which is waited
		// for.
		assertEquals(Messages.invalidAnswerMessage, latestDialogText());

		answer.setText("rex");
		screen.findViewById(R.id.submit).performClick();
		String shown = latestDialogText();
		assertTrue(shown, shown.contains("Login Id:" + user.loginId) && shown.contains("Password:" + user.password));
	}
}
