/*
 * Exercises the jobs a signed-in user reaches from the options menu, the settings page and the
 * side menu: subscriptions, feedback, security questions and update checks. Each test puts into
 * the AppConfig statics and the Store what sign-in would leave, builds the screen that launches
 * the job, and builds any started screen from its intent. A result shows only after a progress
 * dialog, so the helpers poll with StandIns.waitFor until a newer dialog replaces it. The tests
 * then read the Store to see what the server received.
 */
package com.quamero.buzz.menu;

import static com.quamero.buzz.menu.HelpAndAboutTest.clickButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.quamero.buzz.main.FeedBackOnCP;
import com.quamero.buzz.main.MessagesScreen;
import com.quamero.buzz.main.ProvideSecurityQuestions;
import com.quamero.buzz.main.SBUZZSettingsPage;
import com.quamero.buzz.main.SubScribeSceen;
import com.quamero.buzz.signin.SignInTest;
import com.quamero.buzz.testing.StandIns;
import com.vimta.buzz.main.R;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import buzzstub.Store;

/** The menu jobs against the stand-in server, each started where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	/**
	 * Set from StandIns.start in setUp; tests change users, versions and grievances in it directly
	 * to steer what the server answers.
	 */
	private Store store;

	@Before
	public void setUp() {
		store = StandIns.start();
		AppConfig.notificationsEnabled = false;
	}

	/** What signing in leaves behind for these screens. */
	private Store.User signIn(String loginId) {
		// Both cached fields get the same id; the feedback test later expects it as the
		// grievance's mobileNo. The Store user is registered under that id.
		AppConfig.cachedLoginId = loginId;
		AppConfig.cachedUserName = loginId;
		return store.registerUser(loginId, "Menu User");
	}

	/** MessagesScreen with its options menu, past its welcome screen. */
	private static MessagesScreen home() {
		MessagesScreen home = Robolectric.buildActivity(MessagesScreen.class).setup().get();
		// Pops the intent that setup itself started, so started() below sees only what the menu
		// click launches.
		shadowOf(home).getNextStartedActivity();
		// Fills a RoboMenu so the activity has its option items before clickMenuItem is called on
		// it.
		home.onCreateOptionsMenu(new RoboMenu(home));
		return home;
	}

	private static Intent started(final Activity from, Class<?> expected) {
		// peekNextStartedActivity leaves the queue alone while polling; once something is there it
		// is popped and its target checked by full class name.
		StandIns.waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Waits for the dialog that follows the latest one (the progress dialog) and gives its text. */
	private static String nextDialogText() {
		// Whatever dialog is latest at call time is taken as the progress dialog; the wait ends
		// when any newer dialog appears, and by then the old one must be dismissed.
		final Dialog progress = ShadowDialog.getLatestDialog();
		StandIns.waitFor("dialog after progress", () -> ShadowDialog.getLatestDialog() != progress);
		assertFalse(progress.isShowing());
		return dialogText();
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.findViewById(R.id.text);
		// Message dialogs carry their text in R.id.text; when that view is not VISIBLE, the text
		// is read from the OK button instead.
		return ((TextView) (view.getVisibility() == View.VISIBLE ? view : dialog.findViewById(R.id.okbtn))).getText()
				.toString();
	}

	private static String progressText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
	}

	private static void clickChild(ExpandableListView list, int group, int child) {
		// Expanding first puts the children right after the group in flat positions: group 0
		// expanded makes child 0 flat position 1. group + 1 + child holds only while every earlier
		// group is collapsed.
		list.expandGroup(group);
		list.performItemClick(null, group + 1 + child, 0);
	}

	/** Taps the button and picks the entry of the context menu it opens. */
	private static void pick(Activity activity, int buttonId, String title) {
		activity.findViewById(buttonId).performClick();
		// Entries are matched by the toString of each list item and the first match is clicked
		// through the shadow; a missing title fails the test.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListView items = menu.getListView();
		for (int i = 0; i < items.getCount(); i++) {
			if (title.equals(items.getItemAtPosition(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no " + title + " in the menu");
	}

	private static String child(ExpandableListView list, int group, int child) {
		// Reads the label from the adapter, so it works whether or not the group is expanded.
		return (String) list.getExpandableListAdapter().getChild(group, child);
	}

	@Test
	public void anItemIsSubscribedThenRefusedThenUnsubscribed() {
		Store.User user = signIn("5550000001");
		MessagesScreen home = home();
		shadowOf(home).clickMenuItem(R.id.subscriptions);
		SubScribeSceen screen = Robolectric.buildActivity(SubScribeSceen.class, started(home, SubScribeSceen.class))
				.setup().get();
		ExpandableListView subscribed = (ExpandableListView) screen.findViewById(R.id.subsribed_list);
		ExpandableListView other = (ExpandableListView) screen.findViewById(R.id.unsubscribed_list);
		ExpandableListAdapter otherItems = other.getExpandableListAdapter();
		// A newly registered user has no subscriptions, and the other list starts with three
		// groups.
		assertEquals(0, subscribed.getExpandableListAdapter().getGroupCount());
		assertEquals(3, otherItems.getGroupCount());

		// This toggle shows the other list; the subscribedlist toggle further down hides it again.
		screen.findViewById(R.id.unsubscribedlist).performClick();
		assertEquals(View.VISIBLE, other.getVisibility());
		EditText search = (EditText) screen.findViewById(R.id.inputsearch);
		// The search filters by child name regardless of case: "LOAN" leaves one group with one
		// child.
		search.setText("LOAN");
		assertEquals(1, otherItems.getGroupCount());
		assertEquals("Acme Bank", otherItems.getGroup(0));
		assertEquals(1, otherItems.getChildrenCount(0));
		// Tapping an item in the other list subscribes to it, and the Store user gains id 302.
		clickChild(other, 0, 0);
		assertEquals("Subscribing...", progressText());
		assertEquals("Subscribed", nextDialogText());
		assertTrue(user.subscriptions.contains("302"));
		// The filtered list is now empty because its only match has moved to the subscribed list.
		assertEquals(0, otherItems.getGroupCount());
		// Clearing the search brings back all three groups. Group 0 now holds one child, and it
		// has two again once the item is unsubscribed.
		screen.findViewById(R.id.clearable_button_clear).performClick();
		assertEquals(3, otherItems.getGroupCount());
		assertEquals("Account Alerts", child(other, 0, 0));
		assertEquals(1, otherItems.getChildrenCount(0));

		// opening a group closes the others
		other.expandGroup(1);
		assertFalse(other.isGroupExpanded(0));

		screen.findViewById(R.id.subscribedlist).performClick();
		assertEquals(View.GONE, other.getVisibility());
		assertEquals("Loan Offers", child(subscribed, 0, 0));
		// a change the server refuses leaves the lists as they are
		user.subscriptions.clear();
		clickChild(subscribed, 0, 0);
		assertEquals("UnSubscribing...", progressText());
		assertEquals("Not subscribed to Loan Offers", nextDialogText());
		assertEquals("Loan Offers", child(subscribed, 0, 0));

		// With id 302 restored, the same tap succeeds: the subscribed list empties and group 0 of
		// the other list goes back to two children.
		user.subscriptions.add("302");
		clickChild(subscribed, 0, 0);
		assertEquals("UnSubscribed", nextDialogText());
		assertTrue(user.subscriptions.isEmpty());
		assertEquals(0, subscribed.getExpandableListAdapter().getGroupCount());
		assertEquals(2, otherItems.getChildrenCount(0));
	}

	@Test
	public void feedbackGoesToTheChosenRecipient() {
		Store.User user = signIn("5550000002");
		// The user has subscription 301 before home is built, and the started intent carries a
		// "CPID" map from provider name to provider id.
		user.subscriptions.add("301");
		MessagesScreen home = home();
		shadowOf(home).clickMenuItem(R.id.feedbackApp);
		Intent intent = started(home, FeedBackOnCP.class);
		assertEquals("101", ((HashMap) intent.getSerializableExtra("CPID")).get("Acme Bank"));
		FeedBackOnCP feedback = Robolectric.buildActivity(FeedBackOnCP.class, intent).setup().get();
		// a long press on the recipient button before any provider is chosen offers nothing
		feedback.findViewById(R.id.cpsubgroupid).performLongClick();
		// No alert dialog has been shown yet in this test, so null shows the long press opened
		// none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		pick(feedback, R.id.cpid, "Acme Bank");
		// Choosing a provider loads its recipients behind a please-wait dialog; the recipient menu
		// is opened only after that dialog closes.
		assertEquals(Messages.pleaseWaitMessage, progressText());
		final Dialog progress = ShadowDialog.getLatestDialog();
		StandIns.waitFor("recipients", () -> !progress.isShowing());
		pick(feedback, R.id.cpsubgroupid, "Customer Care");
		((EditText) feedback.findViewById(R.id.referenceid)).setText("REF-7");

		// Counting first shows that the rejected Send adds nothing and the accepted one adds
		// exactly one grievance, at index before.
		int before = store.grievances.size();
		EditText description = (EditText) feedback.findViewById(R.id.msgtext);
		clickButton(feedback, "Send");
		// An empty description is flagged on the field with setError, and no grievance reaches the
		// Store.
		assertEquals("Please Enter Description", description.getError().toString());
		assertEquals(before, store.grievances.size());

		description.setText("The statement is late");
		clickButton(feedback, "Send");
		assertEquals("Feedback Sent Successfully", nextDialogText());
		Store.Grievance sent = store.grievances.get(before);
		// The grievance carries the chosen provider and recipient ids, the cached login id as
		// mobile number, the typed text and reference, and no attachment.
		assertEquals("101", sent.providerId);
		assertEquals("202", sent.recipientId);
		assertEquals("5550000002", sent.mobileNo);
		assertEquals("The statement is late", sent.description);
		assertEquals("REF-7", sent.referenceId);
		assertNull(sent.attachment);
		// OK on the success dialog finishes the feedback screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void aSecurityQuestionIsSetThenRefusedAsAlreadySet() {
		SignInTest.wifiOnly();
		Store.User user = signIn("5550000003");
		SBUZZSettingsPage page = Robolectric.buildActivity(SBUZZSettingsPage.class).setup().get();
		clickButton(page, "Security Questions");
		ProvideSecurityQuestions questions = Robolectric
				.buildActivity(ProvideSecurityQuestions.class, started(page, ProvideSecurityQuestions.class)).setup().get();
		View submit = questions.findViewById(R.id.submitQuestions);
		// Checks go question first, then answer; each failure shows a message dialog at once, with
		// no progress dialog.
		submit.performClick();
		assertEquals(Messages.selectSecurityQuestionMessage, dialogText());

		questions.findViewById(R.id.provideSecurityQuestion).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		ListView list = (ListView) picker.findViewById(R.id.listuserdata);
		assertEquals("In which city were you born?", list.getItemAtPosition(0));
		// Picking row 0 closes the picker and copies its text onto the button that opened it.
		list.performItemClick(null, 0, 0);
		assertFalse(picker.isShowing());
		assertEquals("In which city were you born?",
				((TextView) questions.findViewById(R.id.provideSecurityQuestion)).getText().toString());
		submit.performClick();
		assertEquals(Messages.answerEmptyMessage, dialogText());

		((EditText) questions.findViewById(R.id.provideAnswer)).setText("Pune");
		submit.performClick();
		assertEquals(Messages.savingMessage, progressText());
		assertEquals("Added Successfully", nextDialogText());
		// Row 0 is stored as question id "2", so the list position and the id sent to the server
		// differ.
		assertEquals("2", user.questionId);
		assertEquals("Pune", user.answer);
		ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
		assertTrue(questions.isFinishing());

		// A second visit asks the server first; with an answer already set, it shows
		// answerAlreadySetMessage after the progress dialog and starts no screen.
		clickButton(page, "Security Questions");
		assertEquals(Messages.answerAlreadySetMessage, nextDialogText());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void anUpdateIsOfferedOnlyWhenTheServerHasANewerVersion() {
		SignInTest.wifiOnly();
		signIn("5550000004");
		// Both version fields are saved here and put back in finally, even when an assertion
		// fails.
		String newest = store.newestVersion;
		String newestUrl = store.newestVersionUrl;
		SBUZZSettingsPage page = Robolectric.buildActivity(SBUZZSettingsPage.class).setup().get();
		try {
			// Compared as plain strings, 2.10.0 ranks below 2.8.3, the version the About screen
			// shows, so this case passes only if the version parts are compared as numbers.
			store.newestVersion = "2.10.0";
			// Gives the file name a non-ASCII character; the VIEW intent must carry the URL
			// exactly as the Store holds it.
			store.newestVersionUrl = newestUrl.replace("S3BUZZ-2.9.0.apk", "Mise-à-jour-2.10.0.apk");
			clickButton(page, "Check Updates");
			assertEquals(Messages.checkUpdatesMessage, progressText());
			assertEquals(Messages.newVersionMessage, nextDialogText());
			// OK on the new-version dialog opens the Store's URL with ACTION_VIEW from the
			// settings page.
			ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
			Intent open = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			assertEquals(store.newestVersionUrl, open.getDataString());

			// With the Store's version equal to the app's own, the check ends with the no-updates
			// text.
			store.newestVersion = AppConfig.appVersion;
			clickButton(page, "Check Updates");
			assertEquals("No Updates available", nextDialogText());
		} finally {
			store.newestVersion = newest;
			store.newestVersionUrl = newestUrl;
		}
	}

	/** Opens the side menu with its button and taps the item, which closes the menu. */
	private static void sideMenu(MessagesScreen home, String item) {
		clickButton(home, "Menu");
		// The side menu is a PopupWindow, found as the latest one the application shadow recorded.
		PopupWindow drawer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) drawer.getContentView().findViewById(R.id.menulist);
		for (int i = 0; i < items.getCount(); i++) {
			if (item.equals(items.getItemAtPosition(i))) {
				items.performItemClick(null, i, 0);
				// A tap on an item must also dismiss the drawer before the job runs.
				assertFalse(drawer.isShowing());
				return;
			}
		}
		throw new AssertionError("no " + item + " in the side menu");
	}

	@Test
	public void theSideMenuOffersAnUpdateAndOpensTheSecurityQuestions() {
		Store.User user = signIn("5550000005");
		String newest = store.newestVersion;
		MessagesScreen home = home();
		try {
			store.newestVersion = "2.10.0";
			sideMenu(home, "Check Updates");
			assertEquals(Messages.checkUpdatesMessage, progressText());
			assertEquals(Messages.newVersionMessage, nextDialogText());
			ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
			// The same update flow, started from MessagesScreen's side menu, opens the Store's URL
			// from the home screen.
			assertEquals(store.newestVersionUrl, shadowOf(home).getNextStartedActivity().getDataString());
		} finally {
			store.newestVersion = newest;
		}

		sideMenu(home, "Security Questions");
		ProvideSecurityQuestions questions = Robolectric
				.buildActivity(ProvideSecurityQuestions.class, started(home, ProvideSecurityQuestions.class)).setup().get();
		questions.findViewById(R.id.provideSecurityQuestion).performClick();
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listuserdata);
		// The picker lists every question the Store holds.
		assertEquals(store.questions.size(), list.getCount());
		assertEquals("In which city were you born?", list.getItemAtPosition(0));

		// Setting questionId on the Store user is enough for the side menu's check to refuse a
		// second setup.
		user.questionId = "2";
		sideMenu(home, "Security Questions");
		assertEquals(Messages.answerAlreadySetMessage, nextDialogText());
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
