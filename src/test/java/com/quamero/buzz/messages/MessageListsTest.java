/*
 * Tests the local message screens by writing rows straight into HISTORY_MESSAGE through
 * DatabaseHelper, then building MessagesScreen, UserMessagesScreen and ViewMessagesList with
 * Robolectric. Static helpers seed and read the table, count and read list rows past the pull
 * header, pop started intents, and drive the delete and pull gestures. Delete, pull-to-refresh and
 * returning to MessagesScreen after a delete never update a list in place. Each one ends with the
 * screen finishing and starting itself again, and the tests check for that.
 */
package com.quamero.buzz.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.main.FriendsListActivity;
import com.quamero.buzz.main.MessageViewNAV;
import com.quamero.buzz.main.MessagesScreen;
import com.quamero.buzz.main.ProfileScreen;
import com.quamero.buzz.main.SBUZZSettingsPage;
import com.quamero.buzz.main.UserMessagesScreen;
import com.quamero.buzz.main.ViewMessagesList;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.testing.StandIns;
import com.vimta.buzz.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The message lists over a seeded HISTORY_MESSAGE: MessagesScreen, its side menu, UserMessagesScreen. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

	@Before
	public void setUp() {
		StandIns.start();
		AppConfig.notificationsEnabled = false;
	}

	/**
	 * Values bind by position, so the argument order text, sender, link, time must match the
	 * column list. Every row gets "info" as MYINFO, which the open intent later carries.
	 */
	static void file(String sender, String text, String link, String time) {
		DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
				"INSERT INTO HISTORY_MESSAGE(MESSAGE,SENDER,LINKS,TIME,MYINFO) VALUES(?,?,?,?,?)",
				new Object[] { text, sender, link, time, "info" });
	}

	static String stored(String sender) {
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.rawQuery("SELECT MESSAGE FROM HISTORY_MESSAGE WHERE SENDER=? ORDER BY ID", new String[] { sender });
		StringBuilder all = new StringBuilder();
		while (c.moveToNext()) {
			// The comma goes before every value but the first, so a single row gives just its
			// text.
			all.append(all.length() == 0 ? "" : ",").append(c.getString(0));
		}
		c.close();
		return all.toString();
	}

	/** Rows of a RefreshableListView, without its pull header. */
	static int rows(ListView list) {
		// The adapter count includes the headers: one header plus two rows gives 3 - 1 = 2.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** Rows laid out on screen with some height, below a pull header that takes none until pulled. */
	static int shownRows(ListView list) {
		// Idling the main looper runs pending layout first, so the heights read below are real.
		shadowOf(Looper.getMainLooper()).idle();
		// Child 0 is the pull header, which must have zero height here; counting starts at child
		// 1.
		assertEquals(0, list.getChildAt(0).getHeight());
		int shown = 0;
		for (int i = 1; i < list.getChildCount(); i++) {
			shown += list.getChildAt(i).getHeight() > 0 ? 1 : 0;
		}
		return shown;
	}

	static String rowText(ListView list, int row, int id) {
		// Builds a new row view from the adapter at the row's flat position past the headers,
		// instead of reading a laid-out child.
		View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Pops the next started intent; null when nothing was started, so callers can compare
		// against a class name or null.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Long-presses a list row and answers OK to "Delete?". */
	static void deleteRow(Activity activity, ListView list, int row) {
		// Calls the long-click listener directly with a null row view, at the row's flat position.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row + list.getHeaderViewsCount(), 0);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Delete?", ((TextView) ask.findViewById(R.id.text)).getText().toString());
		ask.findViewById(R.id.okbtn).performClick();
		// Confirming the delete finishes the screen, and callers then check it started itself
		// again.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anEmptyStoreWelcomesTheUserButNotOnAReconnect() {
		MessagesScreen screen = Robolectric.buildActivity(MessagesScreen.class).setup().get();
		// With no rows the layout has no R.id.list; a view with the "No messages yet" text takes
		// its place with a real height.
		assertNull(screen.findViewById(R.id.list));
		ArrayList<View> empty = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(empty, "No messages yet", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(empty.get(0).getHeight() > 0);
		// An empty table starts ViewMessagesList with the welcome text and the attachment hidden.
		Intent welcome = shadowOf(screen).getNextStartedActivity();
		assertEquals(ViewMessagesList.class.getName(), welcome.getComponent().getClassName());
		ViewMessagesList view = Robolectric.buildActivity(ViewMessagesList.class, welcome).setup().get();
		assertEquals(screen.getString(R.string.welcome_message),
				((TextView) view.findViewById(R.id.message)).getText().toString());
		assertEquals(View.GONE, view.findViewById(R.id.attachment).getVisibility());
		view.findViewById(R.id.ok).performClick();
		assertTrue(view.isFinishing());

		// The RECONNECT extra stops the welcome screen, but ChatService is still started.
		Intent reconnect = new Intent(RuntimeEnvironment.getApplication(), MessagesScreen.class)
				.putExtra("RECONNECT", true);
		MessagesScreen again = Robolectric.buildActivity(MessagesScreen.class, reconnect).setup().get();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(ChatService.class.getName(),
				shadowOf(again).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void theListShowsEachSenderOnceFiltersOpensAndDeletes() {
		file("Acme News", "old news", "NULL", "01/01/2020 10:00 AM");
		file("Acme News", "Sale today|||Fref1", "http://127.0.0.1/a.pdf", "01/01/2020 11:00 AM");
		file("Bolt Bank", "Your statement", "NULL", "01/01/2020 09:00 AM");
		ActivityController<MessagesScreen> controller = Robolectric.buildActivity(MessagesScreen.class).setup();
		MessagesScreen screen = controller.get();
		assertNull(shadowOf(screen).getNextStartedActivity());
		final ListView list = (ListView) screen.findViewById(R.id.list);
		assertEquals(2, shownRows(list));
		// newest first; the text stops at |||F
		assertEquals(" Bolt Bank", rowText(list, 0, R.id.sendername));
		assertEquals("Sale today", rowText(list, 1, R.id.message));
		// A date from 2020 shows as a day count ending in "D ago".
		assertTrue(rowText(list, 1, R.id.datetime).endsWith("D ago"));

		EditText search = (EditText) screen.findViewById(R.id.inputsearch);
		// The filter ignores case, so "acme" keeps the matching sender. It takes effect later, so
		// the row count is polled.
		search.setText("acme");
		StandIns.waitFor("filtered", () -> rows(list) == 1);
		assertEquals(" Acme News", rowText(list, 0, R.id.sendername));
		screen.findViewById(R.id.clearable_button_clear).performClick();
		assertEquals("", search.getText().toString());
		StandIns.waitFor("unfiltered", () -> rows(list) == 2);

		// a tap opens that sender's messages
		list.performItemClick(null, 1 + list.getHeaderViewsCount(), 0);
		assertEquals("Acme News", AppConfig.visibilityFilter);
		assertEquals(UserMessagesScreen.class.getName(), started(screen));

		RoboMenu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		shadowOf(screen).clickMenuItem(R.id.moreoptions);
		assertEquals(SBUZZSettingsPage.class.getName(), started(screen));
		screen.findViewById(R.id.chatbutton).performClick();
		assertEquals(FriendsListActivity.class.getName(), started(screen));
		screen.findViewById(R.id.shoppingbutton).performClick();
		assertEquals("http://www.shop.example/", shadowOf(screen).getNextStartedActivity().getDataString());

		// Deleting a row here removes every stored row of that sender, not just the one shown.
		deleteRow(screen, list, 0);
		assertEquals("", stored("Bolt Bank"));
		// Stored text keeps its |||F part; only the list display cuts it off.
		assertEquals("old news,Sale today|||Fref1", stored("Acme News"));
		assertEquals(MessagesScreen.class.getName(), started(screen));
	}

	/** Pulls the list down from its top by 390 pixels and lets go. */
	static void pull(ListView list) {
		// All three events share one down time, so the list handles them as a single gesture from
		// press to release.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	@Test
	public void pullingEitherListDownReloadsItsScreen() {
		file("Acme News", "hello", "NULL", "01/01/2020 10:00 AM");
		final MessagesScreen screen = Robolectric.buildActivity(MessagesScreen.class).setup().get();
		pull((ListView) screen.findViewById(R.id.list));
		// The reload finishes later, so the test polls for the screen to finish before checking
		// that it started itself.
		StandIns.waitFor("messages reloaded", () -> screen.isFinishing());
		assertEquals(MessagesScreen.class.getName(), started(screen));
		// Set before UserMessagesScreen is built, since that screen takes its sender from this
		// static.
		AppConfig.visibilityFilter = "Acme News";
		final UserMessagesScreen senders = Robolectric.buildActivity(UserMessagesScreen.class).setup().get();
		pull((ListView) senders.findViewById(R.id.list));
		StandIns.waitFor("sender's messages reloaded", () -> senders.isFinishing());
		assertEquals(UserMessagesScreen.class.getName(), started(senders));
	}

	@Test
	public void theSideMenuShowsTheProfileAndOpensIt() {
		file("Acme News", "hello", "NULL", "01/01/2020 10:00 AM");
		AppConfig.defaultUserLabel = "Asha";
		AppConfig.cachedUserName = "9876543210";
		AppConfig.defaultPresence = "Busy";
		MessagesScreen screen = Robolectric.buildActivity(MessagesScreen.class).setup().get();
		// Opens the drawer directly; null works as the view argument here.
		screen.moreOptions(null);
		PopupWindow drawer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(drawer.isShowing());
		View menu = drawer.getContentView();
		assertEquals("Asha", ((TextView) menu.findViewById(R.id.user_name)).getText().toString());
		assertEquals("9876543210", ((TextView) menu.findViewById(R.id.reg_mobile_no)).getText().toString());
		// The presence text is shown wrapped in double quotes.
		assertEquals("\"Busy\"", ((TextView) menu.findViewById(R.id.status_message)).getText().toString());
		ListView items = (ListView) menu.findViewById(R.id.menulist);
		assertEquals(6, items.getAdapter().getCount());
		// The edit button both closes the drawer and opens ProfileScreen.
		menu.findViewById(R.id.edit_mode).performClick();
		assertFalse(drawer.isShowing());
		assertEquals(ProfileScreen.class.getName(), started(screen));
	}

	@Test
	public void aSendersMessagesOpenAndDeleteOneAndLeavingRefreshesTheList() {
		file("Acme News", "first", "NULL", "01/01/2020 10:00 AM");
		file("Bolt Bank", "other", "NULL", "01/01/2020 10:30 AM");
		file("Acme News", "second|||Fref2", "http://127.0.0.1/a.pdf", "02/01/2020 10:00 AM");
		// Built before the sender screen so it can be paused and resumed at the end.
		ActivityController<MessagesScreen> home = Robolectric.buildActivity(MessagesScreen.class).setup();
		AppConfig.visibilityFilter = "Acme News";
		UserMessagesScreen screen = Robolectric.buildActivity(UserMessagesScreen.class).setup().get();
		assertEquals("Acme News", ((TextView) screen.findViewById(R.id.userselection)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Only the filtered sender's two rows show; the other sender's row is left out.
		assertEquals(2, shownRows(list));
		assertEquals("second", rowText(list, 0, R.id.message));

		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(MessageViewNAV.class.getName(), open.getComponent().getClassName());
		// The raw stored text, with its |||F part, goes out along with the link, the time and
		// MYINFO.
		assertEquals("second|||Fref2", open.getStringExtra("messgaebody"));
		assertEquals("http://127.0.0.1/a.pdf", open.getStringExtra("link"));
		assertEquals("02/01/2020 10:00 AM", open.getStringExtra("date"));
		assertEquals("info", open.getStringExtra("myinfo"));

		// Row 1 is the older row. Only that row is removed, while a delete on MessagesScreen
		// removes the whole sender.
		deleteRow(screen, list, 1);
		assertEquals("second|||Fref2", stored("Acme News"));
		assertEquals("other", stored("Bolt Bank"));

		UserMessagesScreen reopened = Robolectric.buildActivity(UserMessagesScreen.class).setup().get();
		reopened.onBackPressed();
		assertTrue(reopened.isFinishing());
		// After a delete, pausing and resuming the home screen makes it finish and start itself
		// again, so its list is rebuilt.
		home.pause().resume();
		assertTrue(home.get().isFinishing());
		assertEquals(MessagesScreen.class.getName(), started(home.get()));
	}
}
