/*
 * Edits the user's own profile name, status and picture. onCreate fills the fields from
 * AppConfig's cached values and attaches listeners for the picture and the save button.
 * onActivityResult chains two activity results. A picked image, returned under requestPick, is
 * sent to a crop activity under requestCrop. The cropped bitmap is then scaled to 500x500, shown,
 * written as a JPEG file named "PIC" in the profile directory and kept in imageBytes.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ProfileScreen extends Activity 
{
	private ImageView profilePicView=null;
	EditText nameEdit=null;
	EditText statusEdit=null;
	private Button saveButton=null;
	CommonUtils utils=new CommonUtils();
	/**
	 * These request codes are passed to startActivityForResult and matched in onActivityResult;
	 * only requestPick and requestCrop have branches there.
	 */
	public int requestCamera=1;
	public int requestPick=2;
	public int requestCrop=3;
	String picFileName="PIC";
	File picFile=null;
	byte[] imageBytes=null;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored, so the previous picture and imageBytes stay as
		// they were.
		if(resultCode==RESULT_OK)
		{
			if( requestCode == requestPick )
			{
				Uri sourceUri = data.getData();
		        try
		        {
		            // Asks for a square 1:1 crop at 500x500 that is returned inline as a bitmap in
		            // the "data" extra. If no activity handles this action, the exception is
		            // caught and logged, and the picture is left unchanged.
		            Intent i = new Intent( "com.android.camera.action.CROP" );
		            i.setDataAndType(sourceUri, "image/*");
		            i.putExtra("crop", "true");
		            i.putExtra("aspectX", 1);
		            i.putExtra("aspectY", 1);
		            i.putExtra("outputX", 500);
		            i.putExtra("outputY", 500);
		            i.putExtra("return-data", true);
		            startActivityForResult(i,requestCrop);
		        }
		        catch(Exception ex)
		        {
		        	CommonUtils.logDebug("Exception in Crop:"+ex);
		        }           
			}	
			else if( requestCode == requestCrop )
			{
				Bitmap bitmap = data.getExtras().getParcelable("data");
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				int newWidth = 500;
				int newHeight = 500;
				// For a 250x400 crop the factors are 2.0 and 1.25, which gives a 500x500 result; a
				// source that is not square is stretched, not letterboxed.
				float scaleWidth = ((float) newWidth) / width;
				float scaleHeight = ((float) newHeight) / height;
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,matrix, false);
				profilePicView.setImageBitmap(bitmap);
				String directoryName="";
				// Uses external storage when it is mounted and the app's internal files directory
				// otherwise; AppConfig.profileDir is appended in both cases.
				Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
				if(isSDPresent)
				{
					directoryName=android.os.Environment.getExternalStorageDirectory()+AppConfig.profileDir;
					CommonUtils.logDebug("Directory Name:"+directoryName);
				}
				else
				{
					directoryName=getFilesDir()+AppConfig.profileDir;
					CommonUtils.logDebug("Directory Name PHONE:"+directoryName);
				}
				File directoryFile=new File(directoryName);
				if(!directoryFile.exists())
					directoryFile.mkdirs();
				// The fixed name means each new crop replaces the previous file.
				File profilePicFile=new File(directoryFile,picFileName);
				if(profilePicFile.exists())
					profilePicFile.delete();
				try
				{
					FileOutputStream profilePicFileOutputStream = new FileOutputStream(profilePicFile);
					// The bitmap is compressed twice at quality 100, once to the file and once to
					// memory for imageBytes. If opening the file throws, imageBytes keeps its
					// previous value.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, profilePicFileOutputStream);
					ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytesOut);
					imageBytes = bytesOut.toByteArray();
					profilePicFileOutputStream.flush();
					profilePicFileOutputStream.close();
				}catch(Exception ex){CommonUtils.logDebug("Exception in Creating File:"+ex);}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_screen);
		getWindow().getAttributes().windowAnimations = R.style.Animatiostyle;
		profilePicView=(ImageView)findViewById(R.id.profile_pic);
		nameEdit=(EditText)findViewById(R.id.profile_name);
    	statusEdit=(EditText)findViewById(R.id.online_status_message);
    	saveButton=(Button)findViewById(R.id.save_details);
    	nameEdit.setText(AppConfig.defaultUserLabel);
    	statusEdit.setText(AppConfig.defaultPresence);
		// The initial picture comes from the bytes cached in AppConfig.cachedAvatar.
		CommonUtils.setImageFromBytes(profilePicView, AppConfig.cachedAvatar);
    	profilePicView.setOnClickListener(new PhotoClickListener(this));
		saveButton.setOnClickListener(new SaveProfileClickListener(this));
	}
}
