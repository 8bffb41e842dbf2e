/*
 * Covers the profile screens with Robolectric. One test signs a user in through ChatService and
 * lets a second XMPP account subscribe to them, then edits the profile. It checks that the other
 * account reads the new name, picture and status through the vCard and presence, and that the same
 * values are stored locally and in AppConfig. The other test inserts a friend row straight into
 * the database and checks what ProfileImageFullScreenActivity shows for a stored and an unknown
 * recipient.
 */
package com.quamero.buzz.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.database.DatabaseHelper;
import com.quamero.buzz.store.UserInfo;
import com.quamero.buzz.store.UserInfoStore;
import com.quamero.buzz.main.ProfileImageFullScreenActivity;
import com.quamero.buzz.main.ProfileScreen;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.testing.StandIns;
import com.vimta.buzz.main.R;

import java.io.ByteArrayOutputStream;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.packet.VCard;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import buzzstub.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private Store store;
	private Application app;

	@Before
	public void setUp() {
		store = StandIns.start();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Reads the okbtn of the newest dialog; it is null while that dialog has no such view, which
	 * the waits treat as not yet shown.
	 */
	private static TextView dialogButton() {
		return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.okbtn);
	}

	@Test
	public void profileChangeIsReadByAnotherAccount() throws Exception {
		Store.User me = store.registerUser("9200000001", "Asha");
		Store.User friend = store.registerUser("9200000002", "Bala");
		final String myJid = "9200000001" + AppConfig.chatDomainSuffix;
		Robolectric.buildService(ChatService.class, new Intent(app, ChatService.class)
				.putExtra(AppConfig.userNameKey, "9200000001").putExtra(AppConfig.userPwdKey, me.password))
				.create().startCommand(0, 1);
		// The first activity start after the service starts marks sign in as done; peek leaves
		// that start unconsumed.
		StandIns.waitFor("signed in", () -> shadowOf(app).peekNextStartedActivity() != null);

		// the other account subscribes (the app accepts) and so sees the presence
		ConnectionConfiguration config = new ConnectionConfiguration(AppConfig.serverHost,
				AppConfig.xmppPort, "acmeim");
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		final XMPPConnection other = new XMPPConnection(config);
		other.connect();
		other.login("9200000002", friend.password);
		// Creating the roster entry sends a subscription request, and the app has to accept it
		// before the presence reads as available.
		other.getRoster().createEntry(myJid, "Asha", null);
		StandIns.waitFor("presence", () -> other.getRoster().getPresence(myJid).isAvailable());

		ProfileScreen screen = Robolectric.buildActivity(ProfileScreen.class).setup().get();
		ShadowActivity shadow = shadowOf(screen);
		screen.findViewById(R.id.profile_pic).performClick();
		// The picture tap asks for an image; its result leads to a crop request, whose result
		// carries the bitmap in the data extra.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals("image/*", pick.intent.getType());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data",
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

		((EditText) screen.findViewById(R.id.profile_name)).setText("Asha Rao");
		((EditText) screen.findViewById(R.id.online_status_message)).setText("At work");
		screen.findViewById(R.id.save_details).performClick();
		StandIns.waitFor("confirmation", () -> dialogButton() != null);
		assertEquals("Profile Updated", dialogButton().getText().toString());

		// Loads the user's vCard over the other account's connection, so it reads what the server
		// holds, not the app's local copy.
		VCard card = new VCard();
		card.load(other, myJid);
		assertEquals("Asha Rao", card.getFirstName());
		assertNotNull(card.getAvatar());
		// The status travels as presence, which can arrive after the vCard, so it is waited for.
		StandIns.waitFor("status", () -> "At work".equals(other.getRoster().getPresence(myJid).getStatus()));
		UserInfo stored = new UserInfoStore(app).getUserInfo();
		assertEquals("Asha Rao", stored.name);
		assertEquals("At work", stored.status);
		// The saved status also becomes the default presence text.
		assertEquals("At work", AppConfig.defaultPresence);
		other.disconnect();

		// Closing the confirmation finishes the profile screen.
		dialogButton().performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void fullScreenShowsTheStoredFriend() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The picture is stored as Base64 text of a PNG in the row the screen reads for this user.
		DatabaseHelper.getInstance(app).getWritableDatabase().execSQL(
				"INSERT INTO USER_FRIENDS_LIST(NAME,USER_ID,STATUS_MESSAGE,DISPLAY_PIC) VALUES(?,?,?,?)",
				new Object[] { "Bala", "9200000002", "On leave",
						Base64.encodeToString(png.toByteArray(), Base64.DEFAULT) });

		// RecipientId carries the full chat address, and the stored row is still found even though
		// its USER_ID lacks the @acmeim part.
		Activity view = Robolectric.buildActivity(ProfileImageFullScreenActivity.class,
				new Intent(app, ProfileImageFullScreenActivity.class).putExtra("RecipientId", "9200000002@acmeim"))
				.setup().get();
		assertEquals("Bala", ((TextView) view.findViewById(R.id.friend_name)).getText().toString());
		assertEquals("On leave", ((TextView) view.findViewById(R.id.status_message)).getText().toString());
		assertTrue(((ImageView) view.findViewById(R.id.fullScreenImage)).getDrawable() instanceof BitmapDrawable);

		// someone not stored: the placeholder picture and no text
		view = Robolectric.buildActivity(ProfileImageFullScreenActivity.class,
				new Intent(app, ProfileImageFullScreenActivity.class).putExtra("RecipientId", "9299999999@acmeim"))
				.setup().get();
		// An unknown recipient leaves the name view hidden.
		assertEquals(View.GONE, view.findViewById(R.id.friend_name).getVisibility());
	}
}
