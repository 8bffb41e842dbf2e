/*
 * Collects feedback for a provider chosen from the names in the "CPID" extra and for one of that
 * provider's recipients, with an optional attached file of at most 5 MB, and starts
 * FeedBackSubmitThread to send it. Picking a provider other than the built-in "Quamero Support"
 * entry starts FeedBackRequestThread behind a non-cancelable progress dialog, and the recipient
 * context menu lists subAdminNames once that array is set. Button labels double as state: the
 * chosen provider and recipient are read back from cpButton and subgroupButton, and placeholder
 * labels mean nothing is chosen. The file picker result leaves a type string in filePath and an
 * open stream in fileSteam.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.utils.GPSTracker;
import com.vimta.buzz.main.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

public class FeedBackOnCP extends Activity {

	Button cpButton;
	Button subgroupButton;
	EditText referenceIdField;
	EditText messageField;
	private Button selectFileButton;
	String selectedRecipient;
	CommonUtils dialogHelper = new CommonUtils();
	/**
	 * Provider name to id, taken from the intent extra with the support entry added under id "0".
	 */
	HashMap cpIds = null;
	/**
	 * Sorted keys of cpIds, used as the items of the provider context menu.
	 */
	String cpNames[];
	String subAdminNames[] = null;
	// Offered as recipient when the provider has no admins.
	String defaultItems[] = {"Quamero Support"};
	HashMap subAdminIds = null;
	/**
	 * Stay 0 unless GPSTracker reports a location when feedback is sent.
	 */
	double latitude = 0;
	double longitude = 0;
	private Dialog progressDialog;
	/**
	 * Despite its name, after a pick this holds the value from CommonUtils.getFileType, and null
	 * whenever no valid file is selected.
	 */
	String filePath = null;
	/**
	 * Stream on the picked content; it is closed when a pick is rejected or a new pick starts.
	 */
	InputStream fileSteam = null; 
	String attachmentData = null;

	/**
	 * Builds a transparent, top-anchored dialog showing messageText that the user cannot cancel,
	 * so it stays until dismissProgressDialog is called.
	 */
	private void showProgressDialog(String messageText) {
  	  progressDialog = new Dialog(this);
  	  progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
  	  Window window = progressDialog.getWindow();
  	  WindowManager.LayoutParams wlp = window.getAttributes();
  	  window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  	  wlp.gravity = Gravity.TOP;
  	  window.setAttributes(wlp);
  	  progressDialog.setContentView(R.layout.progress_dialog);
  	  final TextView textView = (TextView)progressDialog.findViewById(R.id.text);
  	  textView.setText(messageText);
  	  textView.setMovementMethod(new ScrollingMovementMethod());
  	  progressDialog.setCancelable(false);
  	  progressDialog.show();
	} 
	
	/**
	 * Dismisses both this screen's dialog and the static one on MessagesScreen, whichever exists.
	 */
	public final void dismissProgressDialog() {
		if(MessagesScreen.progressDialog != null) {
			MessagesScreen.progressDialog.dismiss();
		}
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one onFileSelectionClick uses; a cancelled or foreign result falls
		// to the else branch and clears the selection.
		if((resultCode == RESULT_OK) && (requestCode == 1)) {
			try{
				Uri uri = data.getData();
				// Content URIs often end in a segment without an extension, e.g. ".../file/42"
				// gives "42" with no dot, so filePath becomes null and the MIME type from the
				// content resolver is used instead.
				filePath = new File(uri.toString()).getPath();
				int startIndex = filePath.lastIndexOf("/");

				if(startIndex != -1) {
					startIndex ++;
					if(filePath.substring(startIndex).lastIndexOf(".") == -1) {
						filePath = null;
					}
				}
				// Also treats the literal text "null" as missing; the condition reads as null, or
				// non-null and equal to "null".
				if( (filePath == null) || (filePath != null) && filePath.equalsIgnoreCase("null")) {
					filePath = getContentResolver().getType(uri);
					filePath = CommonUtils.getFileType(filePath);
				}else{
					filePath = CommonUtils.getFileType(filePath);
				}
				// The stream is opened before the size check, which is why both rejection branches
				// close it.
				fileSteam = getContentResolver().openInputStream(data.getData());

				android.content.res.AssetFileDescriptor fileDescriptor = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
				long fileSize = fileDescriptor.getLength();
				fileDescriptor.close();
				// 5242880 bytes is 5 × 1024 × 1024, the 5 MB named in the toast.
				if(fileSize > 5242880) {
					filePath = null;
					dialogHelper.showToastOnUiThread(this, "Max Size 5MB");
					if(fileSteam != null) {
						fileSteam.close();
					}
				}else {
					// getFileType signals an unsupported format with "NA".
					if(filePath.equalsIgnoreCase("NA")) {
						filePath = null;
						dialogHelper.showToastOnUiThread(this, "Not supported Format");
						if(fileSteam != null) {
							fileSteam.close();
						}
					}else {
						String fileName = uri.getLastPathSegment();
						selectFileButton.setText(fileName);
					}
				}
			}catch(Exception exp) {
				// Any failure, including a null result intent, discards the selection.
				filePath = null;
				dialogHelper.showToastOnUiThread(this, "Unbale to load the file");
			}
		}else {
			filePath = null;
			selectFileButton.setText("Select File");
			dialogHelper.showToastOnUiThread(this, "Select a File");
		}
	}

	public void onAdminButtonClick(View view) {
		// Resets the recipient before a new provider is picked, so a recipient of the previous
		// provider cannot be sent with the new one.
		subgroupButton.setText("Select Recipient");
		openContextMenu(view);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Menu items carry the id of the button that opened the menu (see onCreateContextMenu), so
		// the id tells the provider menu from the recipient menu.
		if(item.getItemId() == cpButton.getId()) {
			String cpName = (String)item.getTitle();
			cpButton.setText(cpName);
			// The support entry has no recipient list to fetch, so it fills the recipient
			// directly.
			if(cpName.equalsIgnoreCase("Quamero Support")) {
				subgroupButton.setText("Quamero Support");
			}else {
				showProgressDialog(Messages.pleaseWaitMessage);
				FeedBackRequestThread thread = new FeedBackRequestThread(this, cpName);
				thread.start();
			}
		}else {
			String cpName = (String)item.getTitle();
			subgroupButton.setText(cpName);
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(FeedBackOnCP.this));
		setContentView(R.layout.feedbackcp);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.windowAnimations = R.style.Animatiostyle;
		if( (getIntent() != null) && (getIntent().getExtras() != null) ) {
			cpIds = (HashMap)getIntent().getSerializableExtra("CPID");
			// Put before the size check, so the support entry is always offered; a provider
			// already using that name would be replaced with id "0".
			cpIds.put("Quamero Support", "0");
			if((cpIds != null) && (cpIds.size() > 0)) {
				try{
					cpNames = new String[cpIds.size()];
					int index = 0;
					Set<Entry<String, String>> cps = cpIds.entrySet();
					for (Iterator<Entry<String, String>> iterator = cps.iterator(); iterator.hasNext();) {
						cpNames[index++] = iterator.next().getKey();
					}
					// Alphabetical order fixes the menu order; the catch finishes the screen if
					// the map holds keys that are not strings.
					Arrays.sort(cpNames);
				}catch(Exception exp) {
					finish();
					return;
				}
			}
		}else {
			finish();
			return;
		}

		TextView headerForm = (TextView)findViewById(R.id.headerForm);
		Typeface face = Typeface.createFromAsset(getAssets(), "fonts/titlefont.ttf");
		headerForm.setTypeface(face);
		cpButton = (Button)findViewById(R.id.cpid);
		subgroupButton = (Button)findViewById(R.id.cpsubgroupid);
		referenceIdField = (EditText)findViewById(R.id.referenceid);
		messageField = (EditText)findViewById(R.id.msgtext);
		selectFileButton = (Button)findViewById(R.id.selectfile);
		registerForContextMenu(cpButton);
		registerForContextMenu(subgroupButton);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu,
			View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Every item gets the opening button's id, which onContextItemSelected uses to route the
		// choice.
		if(view == cpButton) {
			for(String cpName : cpNames) {
				int id = view.getId();
				menu.add(Menu.NONE, id, Menu.NONE, cpName);
			}
		}else if(subAdminNames != null) {
			for(String subAdmin : subAdminNames) {
				int id = view.getId();
				menu.add(Menu.NONE, id, Menu.NONE, subAdmin);
			}
		}
		super.onCreateContextMenu(menu, view, menuInfo);
	}

	public void onFileSelectionClick(View view) {
		// Forgets the previous attachment and closes its stream before the picker opens, so a
		// cancelled pick leaves no file attached.
		filePath = null;
		if(fileSteam != null) {
			try {
				fileSteam.close();
			} catch (IOException e) {
			}
		}
		Intent chooseFile = new Intent();
		// Any MIME type is accepted here; the type is checked only after picking, through
		// getFileType.
		chooseFile.setType("*/*");
		chooseFile.setAction(Intent.ACTION_GET_CONTENT);
		chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(chooseFile, 1);
	}

	public void onSubAdminButtonClick(View view) {
		String buttonText = cpButton.getText().toString();
		// The recipient menu opens only for a real provider and only once its recipient names
		// exist.
		if(!buttonText.equalsIgnoreCase("Quamero Support")) {
			if(subAdminNames != null) {
				openContextMenu(view);
			}
		}
	}

	public void sendFeedback(View view) {
		String cpName = cpButton.getText().toString();
		String recipientName = subgroupButton.getText().toString();
		// Checks run in order provider, recipient, description, and only the first failure is
		// flagged; the attachment is optional.
		if(cpName.equalsIgnoreCase("Select Admin")) {
			cpButton.setError("Please Select Admin");
		}else if(recipientName.equalsIgnoreCase("Select Recipient")) {
			subgroupButton.setError("Please Select Recipient");
		}else if(messageField.getText().length() == 0) {
			messageField.setError("Please Enter Description");
		}else {
			GPSTracker gpsTracker=new GPSTracker(this);
			// Without a location fix the coordinates keep their previous values, 0 on first use.
			if(gpsTracker.canGetLocation()){
				latitude = gpsTracker.getLatitude();
				longitude = gpsTracker.getLongitude();
		   }
			showProgressDialog(Messages.pleaseWaitMessage);
			FeedBackSubmitThread feedBackThread = new FeedBackSubmitThread(this);
			feedBackThread.start();
		}
	}
}
