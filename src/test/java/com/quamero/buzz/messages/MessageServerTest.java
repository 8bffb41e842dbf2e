/*
 * Drives the message centre end to end with Robolectric against the servers StandIns.start()
 * brings up, whose Store each test seeds and then inspects. One test signs a user in through
 * ChatService and has a second XMPP account send chat messages. It then checks the history table,
 * the notification and the MyAlertDialog popup that queues later messages. A second test opens
 * MessageViewNAV, downloads and opens an attachment, and covers repeated taps and a download
 * broken off midway. A third sends replies from the reply popup and reads back the grievances the
 * server stored. The helpers wait on asynchronous work with StandIns.waitFor and read views,
 * database rows and started intents.
 */
package com.quamero.buzz.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.main.MessageViewNAV;
import com.quamero.buzz.main.MessagesScreen;
import com.quamero.buzz.main.MyAlertDialog;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.testing.StandIns;
import com.vimta.buzz.main.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import buzzstub.Store;

/** The message centre against the stand-in servers: receiving, attachments, replies. */
@RunWith(RobolectricTestRunner.class)
public class MessageServerTest {

	/**
	 * Replaced in setUp for each test; tests register users on it and read its files map and
	 * grievances list.
	 */
	private Store store;
	/**
	 * A one-element array so the lambdas given to StandIns.waitFor can store the intent they
	 * polled, which a local variable captured by a lambda could not.
	 */
	private final Intent[] started = new Intent[1];

	@Before
	public void setUp() {
		store = StandIns.start();
	}

	/**
	 * Polls until an activity start is recorded, on the given activity's shadow or, when activity
	 * is null, on the application's, then asserts the started class is type; the simple name only
	 * labels the wait. getNextStartedActivity consumes what it returns, so each start can be
	 * claimed once.
	 */
	private Intent waitStarted(final Activity activity, Class<?> type) {
		started[0] = null;
		StandIns.waitFor(type.getSimpleName(), () -> (started[0] = activity == null
				? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				: shadowOf(activity).getNextStartedActivity()) != null);
		// An intent with no component compares as null and so fails against the expected class
		// name.
		assertEquals(type.getName(), started[0].getComponent() == null ? null : started[0].getComponent().getClassName());
		return started[0];
	}

	/** The stand-in's URL of a file of its data file. */
	private static String file(String name) {
		// Builds a file link from the app's base URL by swapping its S3BUZZ/ segment for files/
		// and appending the name; a base without that segment is used unchanged with the name
		// appended.
		return AppConfig.baseUrl.replace("S3BUZZ/", "files/") + name;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Dumps the history table in ID order as one line per row, five fields joined by semicolons
	 * and ended by a newline; a null column prints as the text null. Tests match the whole string,
	 * so both row order and field order matter.
	 */
	private static String rows() {
		Cursor c = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.rawQuery("SELECT SENDER,MESSAGE,LINKS,MYINFO,TIME FROM HISTORY_MESSAGE ORDER BY ID", null);
		StringBuilder all = new StringBuilder();
		while (c.moveToNext()) {
			all.append(c.getString(0)).append(';').append(c.getString(1)).append(';').append(c.getString(2))
					.append(';').append(c.getString(3)).append(';').append(c.getString(4)).append('\n');
		}
		c.close();
		return all.toString();
	}

	/**
	 * Builds the intent MessageViewNAV is opened with; the fixed date is asserted later in its
	 * reformatted form, and myinfo carries the provider name.
	 */
	private static Intent messageView(String from, String body, String link) {
		return new Intent(RuntimeEnvironment.getApplication(), MessageViewNAV.class).putExtra("from", from)
				.putExtra("messgaebody", body).putExtra("link", link).putExtra("date", "02/01/2020 10:00 AM")
				.putExtra("myinfo", "Acme Bank");
	}

	/**
	 * Traces one provider message from arrival to storage, notification and popup, then a second
	 * message queued behind it, then the popup's read button.
	 */
	@Test
	public void aProviderMessageIsFiledNotifiedAndShownInThePopupWhichQueuesTheNext() throws Exception {
		Store.User user = store.registerUser("9000000601", "Ravi");
		// The login id and password in the start intent make the service sign in; the
		// MessagesScreen start waited for next marks a finished sign in.
		ServiceController<ChatService> service = Robolectric.buildService(ChatService.class,
				new Intent().putExtra(AppConfig.userNameKey, user.loginId).putExtra(AppConfig.userPwdKey, user.password))
				.create().startCommand(0, 1);
		waitStarted(null, MessagesScreen.class);

		// A second XMPP client acts as the provider, with SASL and TLS turned off so it logs in to
		// AppConfig.serverHost with plain credentials.
		ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.serverHost, AppConfig.xmppPort, "acmeim");
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection provider = new XMPPConnection(config);
		provider.connect();
		provider.login("acmebank", "acmebank1");
		Message first = new Message(user.loginId + "@acmeim", Message.Type.chat);
		// The body holds the text, the attachment link and the provider name separated by |||,
		// each later part led by a one-letter tag; the row check below shows them split into
		// MESSAGE, LINKS and MYINFO.
		first.setBody("Loan offer inside|||A" + file("offer.txt") + "|||PAcme Bank");
		provider.sendPacket(first);

		// Claiming this start also consumes it, so the next wait for MyAlertDialog sees only the
		// second message's popup.
		Intent popupIntent = waitStarted(null, MyAlertDialog.class);
		// Exactly one row: the provider's login, the text, the link, the provider name, then a
		// two-digit/two-digit/four-digit date and hh:mm time with AM or PM, ended by the single
		// newline.
		assertTrue(rows(), rows().matches(
				"acmebank;Loan offer inside;" + file("offer.txt") + ";Acme Bank;\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d [AP]M\n"));
		assertNotNull(shadowOf(ChatService.notificationManager).getNotification(123443));
		ActivityController<MyAlertDialog> popup = Robolectric.buildActivity(MyAlertDialog.class, popupIntent).setup();
		MyAlertDialog dialog = popup.get();
		assertEquals("acmebank", text(dialog, R.id.from));
		assertEquals("Loan offer inside", text(dialog, R.id.message));
		// The attachment control shows because this message carries a link.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.attachment).getVisibility());

		Message second = new Message(user.loginId + "@acmeim", Message.Type.chat);
		// NULL in the link part means no attachment, so this message's popup hides the attachment
		// control.
		second.setBody("Bill due|||ANULL|||PAcme Bank");
		provider.sendPacket(second);
		// The second start intent goes to the open popup, which queues it; the first OK click then
		// moves on to the queued message rather than closing.
		popup.newIntent(waitStarted(null, MyAlertDialog.class));
		dialog.findViewById(R.id.ok).performClick();
		assertEquals("Bill due", text(dialog, R.id.message));
		assertEquals(View.GONE, dialog.findViewById(R.id.attachment).getVisibility());
		// Still open because OK only advanced to the queued message; the OK on the last message
		// finishes it.
		assertFalse(dialog.isFinishing());
		dialog.findViewById(R.id.ok).performClick();
		assertTrue(dialog.isFinishing());
		// Both messages were filed: two lines once split on the newline.
		assertEquals(2, rows().split("\n").length);

		// A fresh popup from the first intent tests the read button, which finishes it and starts
		// MessagesScreen from that activity.
		MyAlertDialog again = Robolectric.buildActivity(MyAlertDialog.class, popupIntent).setup().get();
		again.findViewById(R.id.read).performClick();
		assertTrue(again.isFinishing());
		waitStarted(again, MessagesScreen.class);
		// Disconnecting and destroying keep the provider session and the service from carrying
		// into later tests.
		provider.disconnect();
		service.destroy();
	}

	@Test
	public void theMessageViewShowsTheMessageAndOpensItsDownloadedAttachment() throws Exception {
		final MessageViewNAV view = Robolectric.buildActivity(MessageViewNAV.class,
				messageView("acmebank", "Your new logo|||Fref7", file("logo.png"))).setup().get();
		assertEquals("acmebank", text(view, R.id.userselection));
		// The fixed date 02/01/2020 is read month first, giving 2 January 2020, a Thursday.
		assertEquals("Thu, 02 Jan 2020 10:00 AM", text(view, R.id.datetime));
		// Only the text before ||| is shown; trim allows surrounding whitespace.
		assertEquals("Your new logo", text(view, R.id.messagebody).trim());
		view.findViewById(R.id.attachment).performClick();
		// The download runs off the test thread, so the test polls until the view start appears.
		StandIns.waitFor("file opened", () -> (started[0] = shadowOf(view).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, started[0].getAction());
		assertEquals("image/*", started[0].getType());
		// The opened file must equal the server's copy byte for byte, so the download was complete
		// and written to a local file path.
		assertArrayEquals(store.files.get("logo.png"), Files.readAllBytes(new File(started[0].getData().getPath()).toPath()));
		Vibrator vibrator = (Vibrator) view.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(AppConfig.timeoutSeconds, shadowOf(vibrator).getMilliseconds());

		// a second tap before the first file opens leaves no progress dialog behind
		view.findViewById(R.id.attachment).performClick();
		view.findViewById(R.id.attachment).performClick();
		final int[] opened = { 0 };
		// Each poll that finds a start adds one, and the wait ends when both taps have opened the
		// file; the looper is then drained so pending main-thread work runs before the dialogs are
		// checked.
		StandIns.waitFor("both opened", () -> (opened[0] += shadowOf(view).getNextStartedActivity() == null ? 0 : 1) == 2);
		shadowOf(Looper.getMainLooper()).idle();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse(shown.isShowing());
		}

		// a download that breaks off keeps no part of the file, so the next tap opens it whole
		byte[] statement = new byte[64 * 1024];
		// 64 * 1024 = 65536 bytes, so the first response sends 32768 of them before breaking off.
		java.util.Arrays.fill(statement, (byte) '7');
		final MessageViewNAV other = Robolectric.buildActivity(MessageViewNAV.class,
				messageView("acmebank", "Your statement|||Fref8", breakingOnce(statement))).setup().get();
		other.findViewById(R.id.attachment).performClick();
		// The first tap meets the half-sent response and must end in the failure toast.
		StandIns.waitFor("failure toast", () -> "Unable to download the file".equals(ShadowToast.getTextOfLatestToast()));
		other.findViewById(R.id.attachment).performClick();
		StandIns.waitFor("file opened", () -> (started[0] = shadowOf(other).getNextStartedActivity()) != null);
		assertArrayEquals(statement, Files.readAllBytes(new File(started[0].getData().getPath()).toPath()));
	}

	/** A link served here once broken off halfway (the connection is reset), then whole. */
	private static String breakingOnce(final byte[] file) throws Exception {
		// Port 0 lets the system pick a free loopback port; the backlog of 2 covers the two
		// requests served, and the port goes into the returned link.
		final ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Try-with-resources closes the listening socket after both requests are answered or
			// when anything throws.
			try (ServerSocket listening = server) {
				for (int i = 0; i < 2; i++) {
					Socket socket = listening.accept();
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Reads request lines up to the blank line that ends the headers; the request
					// itself is not examined.
					while (!request.readLine().isEmpty()) {
					}
					OutputStream out = socket.getOutputStream();
					// Content-Length always states the full size, so the client sees the first
					// body end early.
					out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + file.length + "\r\nConnection: close\r\n\r\n")
							.getBytes("UTF-8"));
					// The first pass writes half the bytes, e.g. 32768 of 65536, and the second
					// pass writes the whole file.
					out.write(file, 0, i == 0 ? file.length / 2 : file.length);
					out.flush();
					if (i == 0) {
						// The pause lets the client read the half first; a linger of zero then
						// makes close send a TCP reset instead of a normal end, so the client sees
						// an error rather than a short body.
						Thread.sleep(500);
						socket.setSoLinger(true, 0);
					}
					socket.close();
				}
			} catch (Exception e) {
			}
		}).start();
		// The server ignores the path, so only the port matters; the name just gives the link a
		// .pdf ending.
		return "http://127.0.0.1:" + server.getLocalPort() + "/statement.pdf";
	}

	@Test
	public void aReplyWithAFileReachesTheProviderAndAnEmptyReplyOrAnUnsupportedFileIsRefused() throws Exception {
		// Set directly so the reply goes out under this number, which the stored grievance's
		// mobileNo is checked against.
		AppConfig.cachedUserName = "9000000602";
		MessageViewNAV view = Robolectric.buildActivity(MessageViewNAV.class,
				messageView("acmebank", "Loan offer|||Fref9", "NULL")).setup().get();
		// A NULL link hides the attachment control on the message view.
		assertEquals(View.GONE, view.findViewById(R.id.attachment).getVisibility());
		Dialog reply = openReply(view);
		EditText input = (EditText) reply.findViewById(R.id.message);
		int before = store.grievances.size();
		// OK on an empty field sets an error on the input and sends nothing; the count checks
		// below show no grievance came from this click.
		reply.findViewById(R.id.dialogButtonOK).performClick();
		assertEquals("Please Enter Reply Message", String.valueOf(input.getError()));

		File notes = new File(view.getCacheDir(), "notes.txt");
		// An empty .txt file: picking it is refused with a toast, and the reply keeps no
		// attachment.
		new FileOutputStream(notes).close();
		pick(view, reply, notes);
		StandIns.waitFor("toast", () -> "Not supported Format".equals(ShadowToast.getTextOfLatestToast()));
		// The refused file was not attached, so the grievance has neither an extension nor
		// attachment bytes.
		Store.Grievance g = send(reply, "Just text then");
		assertEquals(before + 1, store.grievances.size());
		assertEquals("Just text then", g.description);
		assertEquals(null, g.extension);
		assertEquals(null, g.attachment);

		reply = openReply(view);
		File plan = new File(view.getCacheDir(), "plan.pdf");
		byte[] pdf = "%PDF-1.4 repayment plan".getBytes("UTF-8");
		FileOutputStream out = new FileOutputStream(plan);
		out.write(pdf);
		out.close();
		pick(view, reply, plan);
		// After a good pick the button names the attached file's extension.
		assertEquals("Attached: pdf", ((Button) reply.findViewById(R.id.attachFile)).getText().toString());
		g = send(reply, "Please call me");
		assertEquals("101", g.providerId);
		assertEquals("9000000602", g.mobileNo);
		// message is the body's text part, and referenceId is its second part without the
		// one-letter tag, e.g. Fref9 gives ref9.
		assertEquals("Loan offer", g.message);
		assertEquals("Please call me", g.description);
		assertEquals("ref9", g.referenceId);
		assertEquals("pdf", g.extension);
		assertArrayEquals(pdf, g.attachment);
		// A successful send closes the reply popup.
		assertFalse(reply.isShowing());

		reply = openReply(view);
		// A new popup starts with the default label, so the previous reply's attachment does not
		// carry over.
		assertEquals("Attach File", ((Button) reply.findViewById(R.id.attachFile)).getText().toString());
		assertEquals(null, send(reply, "No file this time").extension);

		reply = openReply(view);
		File scan = new File(view.getCacheDir(), "scan.pdf");
		java.io.RandomAccessFile big = new java.io.RandomAccessFile(scan, "rw");
		// 6 * 1024 * 1024 = 6291456 bytes, over the limit the toast names, so the pick is refused.
		big.setLength(6 * 1024 * 1024);
		big.close();
		pick(view, reply, scan);
		StandIns.waitFor("toast", () -> "Max Size 5MB".equals(ShadowToast.getTextOfLatestToast()));
		// Dismissed without sending; the fresh popup then sends text only, showing the refused
		// file left nothing attached.
		reply.dismiss();
		g = send(openReply(view), "After the big file");
		assertEquals(null, g.extension);
		// Four grievances: text only, with the pdf, with no file, and after the big file; the
		// empty reply added none.
		assertEquals(before + 4, store.grievances.size());
		// each reply read the position once and left no location listener behind
		assertTrue(shadowOf((LocationManager) view.getSystemService(Context.LOCATION_SERVICE))
				.getLocationUpdateListeners().isEmpty());
	}

	/**
	 * Clicks reply and waits until the newest dialog is showing and holds the OK button, which
	 * marks it as the reply popup rather than another dialog.
	 */
	private static Dialog openReply(MessageViewNAV view) throws Exception {
		view.findViewById(R.id.replybutton).performClick();
		StandIns.waitFor("reply popup", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK) != null);
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(MessageViewNAV view, Dialog reply, File file) {
		reply.findViewById(R.id.attachFile).performClick();
		// The attach button must start an ACTION_GET_CONTENT picker for a result; the test answers
		// with a file URI as if that file had been chosen.
		Intent pick = shadowOf(view).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(view).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	/** Sends the text from the reply popup, waits for "Sent", closes it and returns what the server stored. */
	private Store.Grievance send(Dialog reply, String text) throws Exception {
		// Counted before the click so the entry returned is the one this send added.
		int before = store.grievances.size();
		((EditText) reply.findViewById(R.id.message)).setText(text);
		reply.findViewById(R.id.dialogButtonOK).performClick();
		// Waits for the newest dialog to carry an okbtn whose trimmed label is Sent.
		StandIns.waitFor("Sent", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d.findViewById(R.id.okbtn) != null
					&& ((Button) d.findViewById(R.id.okbtn)).getText().toString().trim().equals("Sent");
		});
		Dialog sent = ShadowDialog.getLatestDialog();
		sent.findViewById(R.id.okbtn).performClick();
		assertFalse(sent.isShowing());
		assertEquals(before + 1, store.grievances.size());
		// The entry at the old size is the new one, since the list grew by exactly one.
		return store.grievances.get(before);
	}
}
