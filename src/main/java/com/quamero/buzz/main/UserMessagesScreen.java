/*
 * Lists stored history messages, newest ID first, either all of them or only those from the sender
 * named in AppConfig.visibilityFilter. onCreate reads HISTORY_MESSAGE into ChatMessage objects and
 * closes the screen at once when nothing matches. Otherwise it builds the list with a search box,
 * long-press, pull-to-refresh and item-click handlers, plus a banner ad. openMessageView starts
 * MessageViewNAV with one message's fields as extras. Every way out of the screen sets
 * AppConfig.notificationsEnabled back to true.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quamero.buzz.onloadservices.ChatService;
import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.store.ChatMessage;
import com.quamero.buzz.store.MessageHistoryStore;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.utils.RefreshableListView;
import com.vimta.buzz.main.R;

import java.util.ArrayList;
import java.util.List;

public class UserMessagesScreen extends Activity {
    private List messages;
    RefreshableListView listView;
    MessagesListAdapter messageAdapter;
    MessageHistoryStore historyDb = null;
    CommonUtils utils = new CommonUtils();
    String[] senders = null;
    TextView selectionTitle = null;
    boolean shouldReload = true;

    /**
     * The extra keys, including the spelling "messgaebody", must match the keys the opened screen
     * reads. FLAG_ACTIVITY_NEW_TASK lets this be started from any context that holds this
     * activity.
     */
    public final void openMessageView(String sender, String body, String fileUri, String date, String tags) {
        Intent in = new Intent(UserMessagesScreen.this, MessageViewNAV.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.putExtra("from", sender);
        in.putExtra("messgaebody", body);
        in.putExtra("link", fileUri);
        in.putExtra("date", date);
        in.putExtra("myinfo", tags);
        startActivity(in);
    }

    /**
     * Re-enables notifications before finishing; Back does the same, so both exits leave the flag
     * true.
     */
    public void myCustomBack(View view) {
        AppConfig.notificationsEnabled = true;
        finish();
    }

    @Override
    public void onBackPressed() {
        AppConfig.notificationsEnabled = true;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        if (shouldReload) {
            if (ChatService.notificationManager != null) {
                // Dismisses the notification posted under this fixed id, if the service's
                // notification manager exists.
                ChatService.notificationManager.cancel(123443);
            }
            historyDb = new MessageHistoryStore(this);
            String filter = AppConfig.visibilityFilter;
            List list = new ArrayList<>();
            String query;
            String[] queryArgs;
            // The value "all", in any letter case, selects every row. Any other value is bound as
            // the SENDER parameter, so it must equal a stored sender exactly.
            if (filter.equalsIgnoreCase("all")) {
                query = "SELECT * FROM HISTORY_MESSAGE ORDER BY ID DESC";
                queryArgs = null;
            } else {
                query = "SELECT * FROM HISTORY_MESSAGE WHERE SENDER=? ORDER BY ID DESC";
                queryArgs = new String[]{filter};
            }
            Cursor cursor = historyDb.database.getWritableDatabase().rawQuery(query, queryArgs);
            CommonUtils.logDebug("Ind Mes:" + query);
            // Column positions are looked up by name for each row. The ID column is read as an int
            // and the others as strings.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    ChatMessage message = new ChatMessage();
                    message.id = cursor.getInt(cursor.getColumnIndex("ID"));
                    message.sender = cursor.getString(cursor.getColumnIndex("SENDER"));
                    message.links = cursor.getString(cursor.getColumnIndex("LINKS"));
                    message.datetime = cursor.getString(cursor.getColumnIndex("TIME"));
                    message.message = cursor.getString(cursor.getColumnIndex("MESSAGE"));
                    message.tag = cursor.getString(cursor.getColumnIndex("MYINFO"));
                    list.add(message);
                } while (cursor.moveToNext());
            }
            cursor.close();
            messages = list;
            // The sender list is loaded only from this store; it is not derived from the filtered
            // rows above.
            senders = historyDb.getSenderList();
            // With no matching rows the screen closes through myCustomBack before any layout is
            // set.
            if (messages.size() == 0) {
                UserMessagesScreen.this.myCustomBack(null);
            } else {
                setContentView(R.layout.usermessagescreen);
                selectionTitle = (TextView) findViewById(R.id.userselection);
                selectionTitle.setText(AppConfig.visibilityFilter);
                messageAdapter = new MessagesListAdapter(this, messages);
                listView = (RefreshableListView) findViewById(R.id.list);
                // Text filtering is enabled on the list, and the search box's watcher receives
                // this screen to drive it.
                listView.setTextFilterEnabled(true);
                listView.setAdapter(messageAdapter);
                EditText inputSearch = (EditText) findViewById(R.id.inputsearch);
                inputSearch.addTextChangedListener(new UserMessagesFilterTextWatcher(this));
                Button clearButton = (Button) findViewById(R.id.clearable_button_clear);
                clearButton.setOnClickListener(new ClearTextListener(this, inputSearch));
                listView.setOnItemLongClickListener(new DeleteItemLongClickListener(this));
                listView.setOnRefreshListener(new MessagesRefreshCallback(this));
                listView.setOnItemClickListener(new UserMessageItemClickListener(this));
                // The ad view is created in code and appended to the slider layout, and the
                // request uses default options.
                AdView mAdView = new AdView(this);
                mAdView.setAdUnitId(" ca-app-pub-0000000000000000/0000000000");
                mAdView.setAdSize(AdSize.SMART_BANNER);
                LinearLayout slider = (LinearLayout) findViewById(R.id.slider);
                slider.addView(mAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only ever sets the flag to true; the load in onCreate happens once per instance.
        shouldReload = true;
    }

    /**
     * Reloads by finishing this instance and starting a new one without animation, so the fresh
     * onCreate re-reads the database.
     */
    public void refreshMyApp(View view) {
        finish();
        Intent i = new Intent(this, UserMessagesScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }
}
