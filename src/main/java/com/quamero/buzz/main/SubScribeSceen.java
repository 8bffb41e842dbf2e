/*
 * Shows the subscribed and unsubscribed items of each content provider, parsed from a JSON array
 * passed in the "RESULT" intent extra. onCreate turns that array into group lists of provider
 * names, child lists of item names, and maps from item name to item id per provider. It then binds
 * them to two expandable lists whose header, expand, child and search events go to listener
 * classes given this activity. updateSubscription shows a progress dialog pinned to the top and
 * starts a SubscriptionTask thread with the action, provider id and item id. dismissAll closes
 * that dialog and a static one held by MessagesScreen.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.utils.SubscriptionsListAdapter;
import com.vimta.buzz.main.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SubScribeSceen extends Activity
{
  CommonUtils commonUtils = new CommonUtils();
  /**
   * Maps provider name to provider id. It is filled only for providers whose "Subscribe" array has
   * at least one entry, since the put sits inside that loop.
   */
  private HashMap cpIds;
  private Dialog progressDialog = null;
  /**
   * Maps provider name to a map of item name to item id for subscribed items. unsubscribeMap does
   * the same for unsubscribed items.
   */
  HashMap subscribeMap = null;
  HashMap unsubscribeMap = null;
  ExpandableListView subscribedList;
  HashMap subscribedChildren = null;
  ExpandableListView unsubscribedList;
  HashMap unsubscribedChildren = null;
  private List unsubscribedGroups = null;
  List subscribedGroups = null;
  SubscriptionsListAdapter subscribedAdapter = null;
  SubscriptionsListAdapter unsubscribedAdapter = null;
  /**
   * Maps provider name to provider id for every provider parsed, whatever its item counts.
   */
  HashMap cpIdsByName = null;
  private String resultJson;
  /**
   * Set by updateSubscription to "Subscribed" or "UnSubscribed" before the task starts.
   */
  String statusMessage = "";

  public static void collapseAll(SubscriptionsListAdapter adapter, ExpandableListView list)
  {
    try
    {
      int groupCount = adapter.getGroupCount();
      // Any exception, such as a NullPointerException from a null adapter or list, is swallowed,
      // so a failed collapse leaves the groups as they were.
      for (int i = 0; i < groupCount; i++)
        list.collapseGroup(i);
    }
    catch (Exception localException)
    {
    }
  }

  public final void dismissAll()
  {
    // This is a static dialog owned by MessagesScreen, so this call can close a dialog another
    // screen opened.
    if (MessagesScreen.progressDialog != null)
      MessagesScreen.progressDialog.dismiss();
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
  }

  public final void updateSubscription(String action, String cpId, String itemId)
  {
    String progressText;
    // Only action "3" counts as subscribing, and every other string is treated as unsubscribing. A
    // null action throws here before any dialog is shown.
    if (action.equals("3"))
    {
      this.statusMessage = "Subscribed";
      progressText = "Subscribing...";
    }
    else
    {
      this.statusMessage = "UnSubscribed";
      progressText = "UnSubscribing...";
    }
    this.progressDialog = new Dialog(this);
    this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    Window window = this.progressDialog.getWindow();
    WindowManager.LayoutParams layoutParams = window.getAttributes();
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    layoutParams.gravity = Gravity.TOP;
    window.setAttributes(layoutParams);
    this.progressDialog.setContentView(R.layout.progress_dialog);
    TextView textView = (TextView)this.progressDialog.findViewById(R.id.text);
    textView.setText(progressText);
    textView.setMovementMethod(new ScrollingMovementMethod());
    this.progressDialog.setCancelable(false);
    this.progressDialog.show();
    // The thread starts only after the dialog is showing and receives this activity and the three
    // ids unchanged.
    new SubscriptionTask(this, cpId, itemId, action).start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    CrashHandler localCrashHandler = new CrashHandler(this);
    Thread.setDefaultUncaughtExceptionHandler(localCrashHandler);
    // With no extras, or no "RESULT" string, the activity closes at once without setting any
    // layout.
    if ((getIntent() == null) || (getIntent().getExtras() == null))
    {
      dismissAll();
      finish();
      return;
    }
    this.resultJson = getIntent().getExtras().getString("RESULT");
    if (this.resultJson == null)
    {
      dismissAll();
      finish();
      return;
    }
    this.unsubscribedGroups = new ArrayList();
    this.subscribedGroups = new ArrayList();
    this.subscribeMap = new HashMap();
    this.unsubscribeMap = new HashMap();
    this.unsubscribedChildren = new HashMap();
    this.subscribedChildren = new HashMap();
    this.cpIdsByName = new HashMap();
    this.cpIds = new HashMap();
    try
    {
      // A top-level JSON object is treated as an unavailable list. Any other non-array value makes
      // the JSONArray constructor throw, which also ends in the catch below.
      if (!(new JSONTokener(this.resultJson).nextValue() instanceof JSONObject))
      {
        JSONArray providers = new JSONArray(this.resultJson);
        for (int i = 0; i < providers.length(); i++)
        {
          JSONObject provider = providers.getJSONObject(i);
          HashMap subscribedIds = new HashMap();
          HashMap unsubscribedIds = new HashMap();
          ArrayList subscribedItems = new ArrayList();
          ArrayList unsubscribedItems = new ArrayList();
          // The casts need cpname and cpid to be JSON strings. A number throws ClassCastException
          // into the outer catch, which stops parsing, while providers already parsed keep their
          // entries.
          String cpName = (String)provider.get("cpname");
          String cpId = (String)provider.get("cpid");
          this.cpIdsByName.put(cpName, cpId);
          // getJSONArray throws when either key is missing, with the same effect as a failed cast.
          JSONArray subscribedEntries = provider.getJSONArray("Subscribe");
          JSONArray unsubscribedEntries = provider.getJSONArray("UNSubscribe");
          for (int k = 0; k < subscribedEntries.length(); k++)
          {
            JSONObject entry = subscribedEntries.getJSONObject(k);
            this.cpIds.put(cpName, cpId);
            // Each entry object maps item-id keys to item-name values. For example, {"12":" News
            // "} puts "News"→"12" into the map and "News" into the list. Two ids with the same
            // trimmed name leave one id in the map but two names in the list.
            Iterator itemIds = entry.keys();
            while (itemIds.hasNext())
            {
              String itemId = (String)itemIds.next();
              String itemName = entry.getString(itemId);
              if ((itemId != null) && (itemName != null))
              {
                subscribedIds.put(itemName.trim(), itemId.trim());
                subscribedItems.add(itemName.trim());
              }
            }
          }
          for (int m = 0; m < unsubscribedEntries.length(); m++)
          {
            JSONObject entry = unsubscribedEntries.getJSONObject(m);
            Iterator itemIds = entry.keys();
            while (itemIds.hasNext())
            {
              String itemId = (String)itemIds.next();
              String itemName = entry.getString(itemId);
              if ((itemId != null) && (itemName != null))
              {
                unsubscribedIds.put(itemName.trim(), itemId.trim());
                unsubscribedItems.add(itemName.trim());
              }
            }
          }
          // A provider with no items in a section is left out of that section's groups, so the
          // same provider can sit at different group indices in the two lists.
          if (subscribedIds.size() > 0)
          {
            this.subscribeMap.put(cpName, subscribedIds);
            this.subscribedChildren.put(cpName, subscribedItems);
            this.subscribedGroups.add(cpName);
          }
          if (unsubscribedIds.size() > 0)
          {
            this.unsubscribeMap.put(cpName, unsubscribedIds);
            this.unsubscribedChildren.put(cpName, unsubscribedItems);
            this.unsubscribedGroups.add(cpName);
          }
        }
        CommonUtils.logDebug("HashMap***********:" + this.cpIds);
        // Every path through the parse, success, object or exception, dismisses the progress
        // dialogs before the layout is set.
        dismissAll();
      }
      else
      {
        dismissAll();
        this.commonUtils.showInfoDialog(Messages.listUnavailableMessage, this);
      }
    }
    catch (Exception localException)
    {
      dismissAll();
      this.commonUtils.showInfoDialog(Messages.listUnavailableMessage + localException, this);
    }
    // The layout is built even after a parse failure, so the lists show whatever providers were
    // parsed before it.
    setContentView(R.layout.subscriptions_list);
    EditText searchField = (EditText)findViewById(R.id.inputsearch);
    Button clearButton = (Button)findViewById(R.id.clearable_button_clear);
    RelativeLayout searchBar = (RelativeLayout)findViewById(R.id.searchbarlayout);
    TextView subscribedHeader = (TextView)findViewById(R.id.subscribedlist);
    this.subscribedList = (ExpandableListView)findViewById(R.id.subsribed_list);
    TextView unsubscribedHeader = (TextView)findViewById(R.id.unsubscribedlist);
    this.unsubscribedList = (ExpandableListView)findViewById(R.id.unsubscribed_list);
    // The subscribed list takes no space, the unsubscribed
    // one and the search bar keep their place until a header click shows them.
    this.subscribedList.setVisibility(View.GONE);
    this.unsubscribedList.setVisibility(View.INVISIBLE);
    searchBar.setVisibility(View.INVISIBLE);
    subscribedHeader.setOnClickListener(new SubscribedHeaderClickListener(this, searchBar));
    unsubscribedHeader.setOnClickListener(new UnsubscribedHeaderClickListener(this, searchBar));
    // Each adapter gets the group list and the child map built above, with children keyed by
    // provider name.
    SubscriptionsListAdapter localSubscriptionsListAdapter1 = new SubscriptionsListAdapter(this, this.subscribedGroups, this.subscribedChildren, true);
    this.subscribedAdapter = localSubscriptionsListAdapter1;
    SubscriptionsListAdapter localSubscriptionsListAdapter2 = new SubscriptionsListAdapter(this, this.unsubscribedGroups, this.unsubscribedChildren, false);
    this.unsubscribedAdapter = localSubscriptionsListAdapter2;
    ExpandableListView localExpandableListView3 = this.subscribedList;
    SubscriptionsListAdapter localSubscriptionsListAdapter3 = this.subscribedAdapter;
    localExpandableListView3.setAdapter(localSubscriptionsListAdapter3);
    ExpandableListView localExpandableListView4 = this.subscribedList;
    SubscribedGroupExpandListener localSubscribedGroupExpandListener = new SubscribedGroupExpandListener(this);
    localExpandableListView4.setOnGroupExpandListener(localSubscribedGroupExpandListener);
    ExpandableListView localExpandableListView5 = this.unsubscribedList;
    UnsubscribedGroupExpandListener localUnsubscribedGroupExpandListener = new UnsubscribedGroupExpandListener(this);
    localExpandableListView5.setOnGroupExpandListener(localUnsubscribedGroupExpandListener);
    // Typing in the search field goes to a watcher given this activity, and the clear button gets
    // the field itself so it can act on it.
    searchField.addTextChangedListener(new SearchTextWatcher(this));
    clearButton.setOnClickListener(new ClearSearchClickListener(this, searchField));
    ExpandableListView localExpandableListView6 = this.subscribedList;
    SubscribedChildClickListener localSubscribedChildClickListener = new SubscribedChildClickListener(this);
    // Child clicks on each list go to their own listener, which gets this activity, so
    // updateSubscription and the maps and fields above are within reach.
    localExpandableListView6.setOnChildClickListener(localSubscribedChildClickListener);
    ExpandableListView localExpandableListView7 = this.unsubscribedList;
    SubscriptionsListAdapter localSubscriptionsListAdapter4 = this.unsubscribedAdapter;
    localExpandableListView7.setAdapter(localSubscriptionsListAdapter4);
    ExpandableListView localExpandableListView8 = this.unsubscribedList;
    UnsubscribedChildClickListener localUnsubscribedChildClickListener = new UnsubscribedChildClickListener(this);
    localExpandableListView8.setOnChildClickListener(localUnsubscribedChildClickListener);
  }
}
