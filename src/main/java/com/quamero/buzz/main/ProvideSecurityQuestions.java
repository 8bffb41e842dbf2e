/*
 * Lets the user choose a security question from a JSON list and enter an answer. onCreate parses
 * the "QUESTIONS" extra into a map and stores its keys, sorted, in questionList. Tapping the
 * question view opens a bottom dialog that lists them through SecurityQuestionAdapter;
 * SecurityQuestionSelectListener receives both this activity and that dialog. Submit checks the
 * input, then shows a modal progress dialog and starts SecurityAnswerThread with this activity;
 * dismissDialog is there to close that progress dialog afterwards.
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
import android.widget.ListView;
import android.widget.TextView;

import com.quamero.buzz.config.Messages;
import com.quamero.buzz.utils.CommonUtils;
import com.quamero.buzz.utils.JsonMapUtils;
import com.vimta.buzz.main.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProvideSecurityQuestions extends Activity implements View.OnClickListener 
{
	EditText answerEdit=null;
	private String questionsJson;
	TextView questionView;
	private Button submitButton=null;
	CommonUtils utils = new CommonUtils();
	HashMap questionsMap;
	String[] questionList;
	private Dialog progressDialog;
	String savedQuestion;
	String selectedQuestionId;
	public final void dismissDialog()
	{
		// The null check covers a call made before any submit has created the dialog.
		if(progressDialog!=null)
			progressDialog.dismiss();
	}
	@Override
	public void onClick(View view)
	{
		if(view == questionView )
		{
			Dialog dialog=new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams windowLayoutParams=window.getAttributes();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			windowLayoutParams.gravity=Gravity.BOTTOM;
			window.setAttributes(windowLayoutParams);
			dialog.setContentView(R.layout.userlistview);
			TextView headerView=(TextView)dialog.findViewById( R.id.textView1);
			headerView.setText(" Select Question");
			ListView listView=(ListView)dialog.findViewById( R.id.listuserdata);
			SecurityQuestionAdapter adapter = new SecurityQuestionAdapter(this, this, questionList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new SecurityQuestionSelectListener(this,dialog));
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		else if(view==submitButton)
		{
			// "Security Question" is taken as the placeholder text, so matching it, ignoring case,
			// means no question has been chosen yet.
			if(questionView.getText().toString().equalsIgnoreCase("Security Question"))
				utils.showInfoDialog(Messages.selectSecurityQuestionMessage, this);
			else if(answerEdit.getText().toString().equalsIgnoreCase(""))
				utils.showInfoDialog(Messages.answerEmptyMessage, this);
			else
			{
				progressDialog = new Dialog(this);
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				Window window = progressDialog.getWindow();
				WindowManager.LayoutParams wlp = window.getAttributes();
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				wlp.gravity = Gravity.TOP;
				window.setAttributes(wlp);
				progressDialog.setContentView(R.layout.progress_dialog);
				TextView messageView = (TextView) progressDialog.findViewById(R.id.text);
				messageView.setText(Messages.savingMessage);
				messageView.setMovementMethod(new ScrollingMovementMethod());
				// Because the dialog cannot be cancelled, it stays up while the thread runs until
				// dismissDialog is called.
				progressDialog.setCancelable(false);
				progressDialog.show();
				new SecurityAnswerThread(this).start();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Bundle extras=getIntent().getExtras();
		questionsJson=extras.getString("QUESTIONS");
		if(questionsJson!=null)
		{
			try
			{
				questionsMap=new JsonMapUtils().parseJsonToMap(questionsJson);
				// A null map (an extra that cannot be parsed) counts as no questions, so the
				// screen still opens, with an empty list.
				if(questionsMap==null)
					questionsMap=new HashMap();
				Set<Map.Entry<String, String>> entries = questionsMap.entrySet();
				// The array is sized to the entry count, and map keys are unique, so every slot is
				// filled.
				questionList=new String[questionsMap.size()];
				Iterator iterator = entries.iterator(); 
				int i=0;
				while(iterator.hasNext()) 
				{ 
			    	Map.Entry entry = (Map.Entry)iterator.next();
			    	questionList[i++]=(String)entry.getKey();
			    }
				// Sorting makes the list alphabetical, whatever order the map iterates in.
				Arrays.sort(questionList);
			}catch(Exception e)	{ questionList=new String[0]; }
		}
		setContentView(R.layout.provide_security_questions);
		answerEdit=(EditText)findViewById(R.id.provideAnswer);
		questionView = (TextView)findViewById( R.id.provideSecurityQuestion);
		questionView.setOnClickListener(this);
		submitButton=(Button)findViewById(R.id.submitQuestions);
		submitButton.setOnClickListener(this);
	}
}
