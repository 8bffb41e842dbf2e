/*
 * Collects sign-up details, checks them, and hands off to RegistrationThread. onCreate turns the
 * three JSON extras into maps of name to id, keeps each map's sorted names as the array a picker
 * shows, and looks up the form's fields. Each select method opens a bottom dialog over one array
 * and gives its item listener this form and the dialog. register stops at the first failing check
 * and shows its message in an info dialog; when every check passes it shows a progress dialog that
 * cannot be cancelled, which dismissProgressDialog closes.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.utils.JsonMapUtils;
import com.vimta.buzz.main.R;

import java.util.HashMap;

/**
 * Sign-up form. The COUNTRIES, QUESTIONS and GROUPS extras are JSON objects of name -> id; the
 * pickers list their names sorted. For INDIA the login id field is hidden and the mobile number
 * is the login id. Register checks the input, then starts RegistrationThread.
 */
public class RegistrationForm extends Activity {

	CommonUtils commonUtils = new CommonUtils();
	EditText nameField;
	EditText mobileNumberField;
	EditText emailField;
	EditText loginIdField;
	EditText answerField;
	TextView countryField;
	TextView questionField;
	TextView groupField;
	/**
	 * After readMap these maps are never null but may be empty.
	 */
	HashMap countryCodes;
	HashMap questionIds;
	HashMap groupIds;
	/**
	 * The sorted keys of the matching maps; the picker adapters are built on these arrays.
	 */
	String[] countries;
	String[] questions;
	String[] groups;
	/**
	 * register treats a null selectedCountry, selectedQuestionId or selectedGroupId as not yet
	 * chosen; it never checks selectedQuestion.
	 */
	String selectedCountry;
	String selectedQuestion;
	String selectedQuestionId;
	String selectedGroupId;
	/**
	 * Created only by register, once every check has passed.
	 */
	private Dialog progressDialog;

	/**
	 * Does nothing if register never reached its progress step, because the field is still null
	 * then.
	 */
	public final void dismissProgressDialog() {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/** A missing or broken list gives an empty map. */
	private static HashMap readMap(String json) {
		// Falling back to an empty map means sortedKeys and the pickers never receive null.
		HashMap map = JsonMapUtils.parseJsonToMap(json);
		return map != null ? map : new HashMap();
	}

	/** A dialog with no title on a transparent window, pinned to the given edge. */
	private Dialog plainDialog(int gravity) {
		Dialog dialog = new Dialog(this);
		// A window feature has to be requested before setContentView, which callers call after
		// this method returns.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		wlp.gravity = gravity;
		// Changes to the attributes take effect only once they are written back with
		// setAttributes.
		window.setAttributes(wlp);
		return dialog;
	}

	/** A bottom list dialog; the search bar is shown only where the list can be filtered. */
	private Dialog createPicker(String title, ArrayAdapter adapter, boolean searchable) {
		Dialog dialog = plainDialog(Gravity.BOTTOM);
		dialog.setContentView(R.layout.registration_picker);
		((TextView)dialog.findViewById(R.id.textView1)).setText(title);
		((ListView)dialog.findViewById(R.id.listuserdata)).setAdapter(adapter);
		// Only the country picker passes true, and only it gets a filter watcher and a clear
		// button.
		dialog.findViewById(R.id.searchbarlayout).setVisibility(searchable ? View.VISIBLE : View.GONE);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * The search input filters the country adapter as the user types, and the clear button is
	 * given both the input and the dialog.
	 */
	public void selectCountry(View view) {
		LightRedItemAdapter adapter = new LightRedItemAdapter(this, this, countries);
		Dialog dialog = createPicker(" Select Country", adapter, true);
		((ListView)dialog.findViewById(R.id.listuserdata)).setOnItemClickListener(new CountryItemClickListener(this, dialog));
		EditText input = (EditText)dialog.findViewById(R.id.inputsearch);
		input.addTextChangedListener(new RegistrationFilterTextWatcher(this, adapter));
		dialog.findViewById(R.id.clearable_button_clear).setOnClickListener(new ClearInputClickListener(this, input, dialog));
		dialog.show();
	}

	public void selectQuestion(View view) {
		Dialog dialog = createPicker(" Select Question", new LightRedListAdapter(this, this, questions), false);
		((ListView)dialog.findViewById(R.id.listuserdata)).setOnItemClickListener(new QuestionItemClickListener(this, dialog));
		dialog.show();
	}

	public void selectOption(View view) {
		Dialog dialog = createPicker(" Select Group", new LightRedChoiceAdapter(this, this, groups), false);
		((ListView)dialog.findViewById(R.id.listuserdata)).setOnItemClickListener(new OptionItemClickListener(this, dialog));
		dialog.show();
	}

	public void register(View view) {
		String name = nameField.getText().toString();
		String mobile = mobileNumberField.getText().toString();
		String loginId = loginIdField.getText().toString();
		String email = emailField.getText().toString();
		// The checks run in the order of the form, and each failure shows one dialog and stops.
		// Example: a five-letter name fails at the length check that follows.
		if(name.length() == 0) {
			commonUtils.showInfoDialog(Messages.userNameEmptyMessage, this);
		}else if(name.length() < 6) {
			commonUtils.showInfoDialog(Messages.userNameLengthMessage, this);
		}else if(selectedCountry == null) {
			commonUtils.showInfoDialog(Messages.selectCountryMessage, this);
		}else if(mobile.length() == 0) {
			commonUtils.showInfoDialog(Messages.mobileEmptyMessage, this);
		}else if(!Patterns.PHONE.matcher(mobile).matches()
				|| (selectedCountry.equalsIgnoreCase("INDIA") && mobile.length() < Messages.minLoginIdLength)) {
			// For INDIA the number is the login id, so it must be as long as one.
			commonUtils.showInfoDialog(Messages.mobileInvalidMessage, this);
		}else if(loginId.length() == 0) {
			commonUtils.showInfoDialog(Messages.loginIdEmptyMessage, this);
		}else if(loginId.length() < Messages.minLoginIdLength) {
			commonUtils.showInfoDialog(Messages.loginIdLengthError, this);
		}else if(email.length() != 0 && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			commonUtils.showInfoDialog(Messages.emailInvalidMessage, this);
		}else if(selectedQuestionId == null) {
			commonUtils.showInfoDialog(Messages.selectSecurityQuestionMessage, this);
		}else if(answerField.getText().length() == 0) {
			commonUtils.showInfoDialog(Messages.answerEmptyMessage, this);
		}else if(selectedGroupId == null) {
			commonUtils.showInfoDialog(Messages.selectGroupMessage, this);
		}else {
			// The dialog is pinned to the top, and setCancelable(false) stops the back key from
			// closing it while RegistrationThread runs.
			progressDialog = plainDialog(Gravity.TOP);
			progressDialog.setContentView(R.layout.progress_dialog);
			TextView textView = (TextView)progressDialog.findViewById(R.id.text);
			textView.setText(Messages.registeringMessage);
			textView.setMovementMethod(new ScrollingMovementMethod());
			progressDialog.setCancelable(false);
			progressDialog.show();
			new RegistrationThread(this).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This has to come before setContentView, because requesting a window feature after the
		// content is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Installs the crash handler for the whole process as soon as this screen is created.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(RegistrationForm.this));
		setContentView(R.layout.registration_form);
		countryCodes = readMap(getIntent().getStringExtra("COUNTRIES"));
		questionIds = readMap(getIntent().getStringExtra("QUESTIONS"));
		groupIds = readMap(getIntent().getStringExtra("GROUPS"));
		countries = JsonMapUtils.sortedKeys(countryCodes);
		questions = JsonMapUtils.sortedKeys(questionIds);
		groups = JsonMapUtils.sortedKeys(groupIds);
		nameField = (EditText)findViewById(R.id.reg_name);
		mobileNumberField = (EditText)findViewById(R.id.reg_mobile_no);
		emailField = (EditText)findViewById(R.id.reg_email);
		loginIdField = (EditText)findViewById(R.id.reg_loginid);
		answerField = (EditText)findViewById(R.id.reg_answer);
		countryField = (TextView)findViewById(R.id.reg_country);
		questionField = (TextView)findViewById(R.id.reg_question);
		groupField = (TextView)findViewById(R.id.reg_group);
	}
}
