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
  private HashMap cpIds;
  private Dialog progressDialog = null;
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
  HashMap cpIdsByName = null;
  private String resultJson;
  String statusMessage = "";

  public static void collapseAll(SubscriptionsListAdapter adapter, ExpandableListView list)
  {
    // A failing adapter or list leaves the remaining groups expanded; the error is swallowed.
    try
    {
      int groupCount = adapter.getGroupCount();
      for (int i = 0; i < groupCount; i++)
        list.collapseGroup(i);
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * The shared message dialog from MessagesScreen is closed too, since any screen may have left it
   * open.
   */
  public final void dismissAll()
  {
    if (MessagesScreen.progressDialog != null)
      MessagesScreen.progressDialog.dismiss();
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
  }

  public final void updateSubscription(String action, String cpId, String itemId)
  {
    String progressText;
    // Action "3" means subscribe; any other value, including null-free unknown codes, is treated
    // as unsubscribe. A null action throws here.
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
    // The task gets content provider id, item id and action; the progress dialog stays up, not
    // cancelable, until dismissAll runs.
    new SubscriptionTask(this, cpId, itemId, action).start();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    CrashHandler localCrashHandler = new CrashHandler(this);
    Thread.setDefaultUncaughtExceptionHandler(localCrashHandler);
    // Without extras or a RESULT string there is nothing to show, so the screen closes before any
    // layout is set.
    if ((getIntent() == null) || (getIntent().getExtras() == null))
    {
      dismissAll();
      finish();
      return;
    }
    String str1 = getIntent().getExtras().getString("RESULT");
    this.resultJson = str1;
    String str2 = this.resultJson;
    if (str2 == null)
    {
      dismissAll();
      finish();
      return;
    }
    String str3 = this.resultJson;
    ArrayList localArrayList = new ArrayList();
    this.unsubscribedGroups = localArrayList;
    ArrayList localArrayList1 = new ArrayList();
    this.subscribedGroups = localArrayList1;
    HashMap localHashMap1 = new HashMap();
    this.subscribeMap = localHashMap1;
    HashMap localHashMap2 = new HashMap();
    this.unsubscribeMap = localHashMap2;
    HashMap localHashMap3 = new HashMap();
    this.unsubscribedChildren = localHashMap3;
    HashMap localHashMap4 = new HashMap();
    this.subscribedChildren = localHashMap4;
    HashMap localHashMap5 = new HashMap();
    this.cpIdsByName = localHashMap5;
    HashMap localHashMap6 = new HashMap();
    this.cpIds = localHashMap6;
    try
    {
      // Only a top-level array is parsed; a JSON object counts as "list unavailable" but the
      // screen still opens with empty lists.
      Object localObject1 = new JSONTokener(str3).nextValue();
      if (!(localObject1 instanceof JSONObject))
      {
        JSONArray localJSONArray1 = new JSONArray(str3);
        for (int i = 0; i < localJSONArray1.length(); i++)
        {
          JSONObject localJSONObject1 = localJSONArray1.getJSONObject(i);
          HashMap localHashMap7 = new HashMap();
          HashMap localHashMap8 = new HashMap();
          ArrayList localArrayList2 = new ArrayList();
          ArrayList localArrayList3 = new ArrayList();
          String str5 = (String)localJSONObject1.get("cpname");
          String str6 = (String)localJSONObject1.get("cpid");
          // Later entries with the same cpname overwrite the earlier cpid in both maps.
          this.cpIdsByName.put(str5, str6);
          JSONArray localJSONArray2 = localJSONObject1.getJSONArray("Subscribe");
          JSONArray localJSONArray3 = localJSONObject1.getJSONArray("UNSubscribe");
          for (int k = 0; k < localJSONArray2.length(); k++)
          {
            JSONObject localJSONObject2 = localJSONArray2.getJSONObject(k);
            // cpIds gets a provider only if its Subscribe array has at least one object, unlike
            // cpIdsByName which gets every provider.
            this.cpIds.put(str5, str6);
            Iterator localIterator1 = localJSONObject2.keys();
            while (localIterator1.hasNext())
            {
              String str7 = (String)localIterator1.next();
              String str8 = localJSONObject2.getString(str7);
              if ((str7 != null) && (str8 != null))
              {
                String str9 = str8.trim();
                String str10 = str7.trim();
                // Maps trimmed value to trimmed key, so the displayed text looks up the id. Two
                // keys with the same text keep only the last key, while the child list keeps both
                // rows.
                localHashMap7.put(str9, str10);
                String str11 = str8.trim();
                localArrayList2.add(str11);
              }
            }
          }
          for (int m = 0; m < localJSONArray3.length(); m++)
          {
            JSONObject localJSONObject3 = localJSONArray3.getJSONObject(m);
            Iterator localIterator2 = localJSONObject3.keys();
            while (localIterator2.hasNext())
            {
              String str12 = (String)localIterator2.next();
              String str13 = localJSONObject3.getString(str12);
              if ((str12 != null) && (str13 != null))
              {
                String str14 = str13.trim();
                String str15 = str12.trim();
                localHashMap8.put(str14, str15);
                String str16 = str13.trim();
                localArrayList3.add(str16);
              }
            }
          }
          // A provider appears as a group only when it has at least one entry in that section, so
          // group lists, child maps and maps stay aligned by cpname.
          int i1 = localHashMap7.size();
          if (i1 > 0)
          {
            HashMap localHashMap9 = this.subscribeMap;
            localHashMap9.put(str5, localHashMap7);
            HashMap localHashMap10 = this.subscribedChildren;
            localHashMap10.put(str5, localArrayList2);
            List localList1 = this.subscribedGroups;
            localList1.add(str5);
          }
          int i2 = localHashMap8.size();
          if (i2 > 0)
          {
            HashMap localHashMap11 = this.unsubscribeMap;
            localHashMap11.put(str5, localHashMap8);
            HashMap localHashMap12 = this.unsubscribedChildren;
            localHashMap12.put(str5, localArrayList3);
            List localList2 = this.unsubscribedGroups;
            localList2.add(str5);
          }
        }
        String str17 = "HashMap***********:" + this.cpIds;
        CommonUtils.logDebug(str17);
        dismissAll();
      }
      else
      {
        dismissAll();
        CommonUtils localCommonUtils1 = this.commonUtils;
        String str4 = Messages.listUnavailableMessage;
        localCommonUtils1.showInfoDialog(str4, this);
      }
    }
    catch (Exception localException)
    {
      dismissAll();
      CommonUtils localCommonUtils2 = this.commonUtils;
      StringBuilder localStringBuilder = new StringBuilder(String.valueOf(Messages.listUnavailableMessage)).append(localException);
      String str18 = localStringBuilder.toString();
      localCommonUtils2.showInfoDialog(str18, this);
    }
    setContentView(R.layout.subscriptions_list);
    EditText localEditText = (EditText)findViewById(R.id.inputsearch);
    Button localButton = (Button)findViewById(R.id.clearable_button_clear);
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(R.id.searchbarlayout);
    TextView localTextView1 = (TextView)findViewById(R.id.subscribedlist);
    ExpandableListView localExpandableListView1 = (ExpandableListView)findViewById(R.id.subsribed_list);
    this.subscribedList = localExpandableListView1;
    TextView localTextView2 = (TextView)findViewById(R.id.unsubscribedlist);
    ExpandableListView localExpandableListView2 = (ExpandableListView)findViewById(R.id.unsubscribed_list);
    this.unsubscribedList = localExpandableListView2;
    // 8 is View.GONE, 4 is View.INVISIBLE: the subscribed list takes no space, the unsubscribed
    // one and the search bar keep their place until a header click shows them.
    this.subscribedList.setVisibility(8);
    this.unsubscribedList.setVisibility(4);
    localRelativeLayout.setVisibility(4);
    SubscribedHeaderClickListener localSubscribedHeaderClickListener = new SubscribedHeaderClickListener(this, localRelativeLayout);
    localTextView1.setOnClickListener(localSubscribedHeaderClickListener);
    UnsubscribedHeaderClickListener localUnsubscribedHeaderClickListener = new UnsubscribedHeaderClickListener(this, localRelativeLayout);
    localTextView2.setOnClickListener(localUnsubscribedHeaderClickListener);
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
    SearchTextWatcher localSearchTextWatcher = new SearchTextWatcher(this);
    localEditText.addTextChangedListener(localSearchTextWatcher);
    ClearSearchClickListener localClearSearchClickListener = new ClearSearchClickListener(this, localEditText);
    localButton.setOnClickListener(localClearSearchClickListener);
    ExpandableListView localExpandableListView6 = this.subscribedList;
    SubscribedChildClickListener localSubscribedChildClickListener = new SubscribedChildClickListener(this);
    localExpandableListView6.setOnChildClickListener(localSubscribedChildClickListener);
    ExpandableListView localExpandableListView7 = this.unsubscribedList;
    SubscriptionsListAdapter localSubscriptionsListAdapter4 = this.unsubscribedAdapter;
    localExpandableListView7.setAdapter(localSubscriptionsListAdapter4);
    ExpandableListView localExpandableListView8 = this.unsubscribedList;
    UnsubscribedChildClickListener localUnsubscribedChildClickListener = new UnsubscribedChildClickListener(this);
    localExpandableListView8.setOnChildClickListener(localUnsubscribedChildClickListener);
  }
}
