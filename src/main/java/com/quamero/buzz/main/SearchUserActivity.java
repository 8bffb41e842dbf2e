/*
 * Backs a user search screen on an XMPP connection. It sets up a search field, a button, a result
 * list with its adapter and a spinner, and a voice-search link. It also records whether any
 * installed activity can handle speech recognition. Search and voice clicks go to listener classes
 * that receive this activity. Spoken candidates return through onActivityResult and appear in a
 * dialog list for picking. removeExistingContacts filters found user ids against the roster and
 * against the own account.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quamero.buzz.adapters.UserSearchAdapter;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.xmpp.XmppConnectionManager;
import com.vimta.buzz.main.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;

public class SearchUserActivity extends Activity
{
  ArrayList rosterUsers;
  Dialog voiceDialog;
  ListView resultList;
  ArrayList voiceResults;
  EditText searchField;
  Button searchButton;
  ListView usersListView;
  private TextView voiceSearchTextView;
  UserSearchAdapter userAdapter;
  ArrayList users;
  XMPPConnection connection;
  Roster roster;
  ProgressBar loadingBar;
  CommonUtils commonUtils = new CommonUtils();
  int voiceRequestCode = 1;
  Boolean voiceAvailable = Boolean.valueOf(false);

  // Drops users that are already roster entries, and the own account, from the found users.
  static ArrayList removeExistingContacts(ArrayList foundUsers, ArrayList rosterEntries)
  {
    // The found list is changed in place and returned, and nothing is removed when either list is
    // null.
    if ((rosterEntries != null) && (foundUsers != null))
    {
      for (int i = 0; i < rosterEntries.size(); i++)
      {
        // Every element of rosterEntries must be a RosterEntry, or the cast throws. remove(Object)
        // drops only the first equal id, so found [a, a, b] with roster entry a becomes [a, b].
        RosterEntry entry = (RosterEntry)rosterEntries.get(i);
        if (foundUsers.contains(entry.getUser()))
          foundUsers.remove(entry.getUser());
      }
      // The own account is matched as the login id plus the chat domain, so a found user id in
      // any other form stays in the list.
      String ownJid = new StringBuilder(String.valueOf(AppConfig.cachedLoginId)).append(AppConfig.chatDomainSuffix).toString();
      if (foundUsers.contains(ownJid))
        foundUsers.remove(ownJid);
      return foundUsers;
    }
    return foundUsers;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Other request codes, or a cancelled recognition, skip the dialog and only reach the
    // superclass.
    if ((requestCode == this.voiceRequestCode) && (resultCode == RESULT_OK))
    {
      this.voiceDialog = new Dialog(this);
      this.voiceDialog.setContentView(R.layout.voice_search_dialog_layout);
      this.voiceDialog.setTitle("Select Matching Text");
      this.resultList = ((ListView)this.voiceDialog.findViewById(R.id.list));
      // The key is the platform's recognizer results extra, a list of candidate transcriptions.
      this.voiceResults = data.getStringArrayListExtra("android.speech.extra.RESULTS");
      this.resultList.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, this.voiceResults));
      this.resultList.setOnItemClickListener(new VoiceResultClickListener(this));
      this.voiceDialog.show();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    CrashHandler localCrashHandler = new CrashHandler(this);
    Thread.setDefaultUncaughtExceptionHandler(localCrashHandler);
    setContentView(R.layout.search_user);
    Window localWindow = getWindow();
    WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
    localLayoutParams.windowAnimations = R.style.Animatiostyle;
    // The connection is fetched once here, and the field keeps that reference for the activity's
    // lifetime.
    this.connection = XmppConnectionManager.getConnection();
    this.searchField = (EditText)findViewById(R.id.friendsearch);
    this.usersListView = (ListView)findViewById(R.id.usersListView);
    this.searchButton = (Button)findViewById(R.id.userSearchBtn);
    this.loadingBar = (ProgressBar)findViewById(R.id.loadingPgBar);
    this.voiceSearchTextView = (TextView)findViewById(R.id.voiceSearchTv);
    // The bar runs as an indeterminate spinner drawn by the built drawable, so the zero progress
    // value is never shown.
    this.loadingBar.setProgress(0);
    this.loadingBar.setIndeterminate(true);
    Drawable spinner = new ProgressDrawableBuilder(this).setInterpolator(new AccelerateInterpolator()).build();
    this.loadingBar.setIndeterminateDrawable(spinner);
    // At this point users has not been assigned in this class, so the adapter is built with that
    // field's current value.
    this.userAdapter = new UserSearchAdapter(this, this.users);
    this.usersListView.setAdapter(this.userAdapter);
    Intent speechIntent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
    PackageManager packageManager = getPackageManager();
    // The flag 0 applies no extra filtering, and voice search counts as available when at least
    // one activity answers the speech intent.
    List recognizers = packageManager.queryIntentActivities(speechIntent, 0);
    if (recognizers.size() != 0)
      this.voiceAvailable = Boolean.valueOf(true);
    else
      this.voiceAvailable = Boolean.valueOf(false);
    // Only a non-null, empty list clears the item click handler, and a null list leaves it as it
    // is.
    if ((this.users != null) && (this.users.size() <= 0))
    {
      this.usersListView.setOnItemClickListener(null);
    }
    this.voiceSearchTextView.setOnClickListener(new VoiceSearchClickListener(this));
    this.searchButton.setOnClickListener(new UserSearchClickListener(this));
  }
}
