/*
 * Groups the app's shared helpers: static ones for versions, keyboard, network state, device
 * number, dates and file names, and instance methods that show progress, toasts and custom dialogs
 * and fetch a file to open in another app. An instance keeps state between calls: one progress
 * dialog, the ok/confirm dialog CancelDialogListener closes, and the MIME type and folder that
 * resolveMimeType writes and downloadFile reads. downloadFile chains these: resolve type, build
 * the path, reuse a non-empty stored file or fetch it, dismiss progress, start a viewer. Toasts
 * and info dialogs go through runOnUiThread so worker threads can raise them.
 */
package com.quamero.buzz.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quamero.buzz.config.AppConfig;
import com.quamero.buzz.config.Messages;
import com.vimta.buzz.main.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CommonUtils {

    /**
     * Only one progress dialog is tracked; showProgress replaces it and dismissProgress closes it,
     * and null means none has been shown yet.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Set by callers and closed by dismissDialog, which does nothing while it is null.
     */
    public Dialog dialog;

    /**
     * Holds the dialog last passed to showOkDialog or showConfirmDialog; CancelDialogListener
     * reads it at click time, so the cancel button closes whichever of those was set most
     * recently.
     */
    Dialog customDialog = null;

    // File Download
    private String mimeType = "image/jpeg";
    /**
     * Overwritten, together with mimeType, by every resolveMimeType call; downloadFile appends it
     * to the storage root, so resolveMimeType has to run first for each download.
     */
    private String directoryPath = AppConfig.otherDir;

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    /**
     * Compares two dotted version strings.
     * @return -1 if oldVersion is lower, 0 if equal, 1 if higher
     */
    public static int compareVersions(String oldVersion, String newVersion) {

        String[] oldVersionParts = oldVersion.split("\\.");
        String[] newVersionParts = newVersion.split("\\.");
        int index, result;
        // Parts are compared as strings up to the first mismatch, and only that part is compared
        // as a number: "1.2.3" against "1.10" stops at index 1 and compares 2 with 10.
        for (index = 0; index < oldVersionParts.length && index < newVersionParts.length; index++) {
            if ((oldVersionParts[index]).equals(newVersionParts[index]) == false) {
                break;
            }
        }
        // A mismatch was found within both arrays; that part must parse as a decimal int, or new
        // Integer throws NumberFormatException, which reaches the caller.
        if (index < oldVersionParts.length && index < newVersionParts.length) {
            result = (new Integer(oldVersionParts[index])).compareTo(new Integer(newVersionParts[index]));
            // compareTo only guarantees a sign, so the result is clamped to -1, 0 or 1; the
            // example above gives -1.
            if (result < 0) {
                return -1;
            } else if (result == 0) {
                return 0;
            } else
                return 1;

        } else if (oldVersionParts.length < newVersionParts.length) {
            return -1;
        } else if (oldVersionParts.length == newVersionParts.length) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Hides the soft keyboard
     * @param activity
     */
    public static void hideKeyboard(Activity activity) {
        // Any failure is swallowed, for example the null from getCurrentFocus when no view has
        // focus, so the call then does nothing.
        try {
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mgr.isActive()) {
                // HIDE_NOT_ALWAYS keeps the keyboard up if it was shown with SHOW_FORCED.
                mgr.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Set button drawable on specified position
     * @param button as Button
     * @param gravity as String ['(L)eft','(B)Bottom','(R)Right','(T)Top']
     * @param drawable as int
     */
    public static void setButtonDrawable(Button button, String gravity, int drawable) {
        if (gravity != null) {
            gravity = gravity.toUpperCase();
        }
        // Only the first letter counts after upper-casing, so "left", "L" and "Left" all place the
        // drawable on the left; any other letter leaves the button as it was.
        if (gravity.startsWith("L")) {

            // Each call sets all four sides at once, with 0 meaning no drawable, so a drawable on
            // another side is cleared.
            button.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        } else if (gravity.startsWith("R")) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0);
        } else if (gravity.startsWith("T")) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
        } else if (gravity.startsWith("B")) {
            button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, drawable);
        }
    }

    public static void setImageFromBytes(ImageView imageView, byte[] imageBytes) {
        // A null array leaves the current image; bytes that do not decode give a null bitmap,
        // which clears the view.
        if (imageBytes != null) {
            Bitmap imageBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            imageView.setImageBitmap(imageBitmap);
        }
    }

    public static void logDebug(String data) {
        // Logging depends on connectionState being 1, the same flag downloadFile uses to pick
        // detailed error toasts.
        if (AppConfig.connectionState == 1) {
            Log.i("MYLOG:", data);
        }
    }

    public static void showErrorText(String message, EditText editText) {
        // The black span covers the whole message, so the error popup text is drawn black rather
        // than in the theme's color.
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.BLACK);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(message);
        ssbuilder.setSpan(fgcspan, 0, message.length(), 0);
        editText.setError(ssbuilder);
    }

    /**
     * Verifies whether the network is available.
     * @param context
     * @return Network Status
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected on either one counts; a type the device lacks (no info, e.g. no mobile radio)
        // is not connected.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Return application information like vendor name, version and support information
     * @return sftAppInfo.
     */
    public static String getAppInfo() {
        String sftAppInfo = "";
        try {
            // The client id comes from AppConfig.cachedUserName; a null there appears as the text
            // "null".
            sftAppInfo = AppConfig.vendorName + " " + AppConfig.appVersion + "\u00A92014" + "\n" + "Northwind Apps Company" + "\n" + "For more information visit" + "\n" + "www.vendor.example";
            sftAppInfo = sftAppInfo + "\n" + "Client ID:" + AppConfig.cachedUserName;
        } catch (Exception ex) {
        }
        // Any failure leaves the empty string, so the result is not null.
        return sftAppInfo;
    }

    public static String getPhoneNumber(Context context) {
        // Result is the line number when one is reported, otherwise the device id; "NA" comes back
        // only when an exception occurs, such as a SecurityException without the phone-state
        // permission.
        String phoneNumber = "NA";
        try {
            TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumber = tMgr.getLine1Number();
            logDebug("TEL:" + phoneNumber);
            String IMEI = tMgr.getDeviceId();
            logDebug("IMEI:" + IMEI);
            // The line number counts as missing when null, empty or the literal text "null"; the
            // device id that replaces it may itself be null.
            if (!(phoneNumber != null && !phoneNumber.equalsIgnoreCase("null") && !phoneNumber.equals("") && phoneNumber.length() != 0)) {
                phoneNumber = tMgr.getDeviceId();
            }
        } catch (Exception ex) {
            logDebug("Exception :" + ex);
            phoneNumber = "NA";
        }

        return phoneNumber;
    }

    public static String getFileName(String filePath) {
        try {
            // Keeps the text after the last '/': "a/b/report.pdf" gives "report.pdf"; with no
            // slash lastIndexOf is -1, so the whole string returns, and a null input returns null.
            filePath = filePath.substring(filePath.lastIndexOf('/') + 1,
                    filePath.length());
        } catch (Exception ex) {

        }
        return filePath;
    }

    public static void showAboutDialog(Context context, String message) {
        Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, so this step comes ahead of the
        // layout.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        window.getAttributes().windowAnimations = R.style.Alertstyle;
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        // No dimming and a transparent window let the layout's own background show, pinned to the
        // top of the screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
        dialog.setContentView(R.layout.aboutapp);

        TextView txt = (TextView) dialog.findViewById(R.id.text);
        Typeface myfonttext = Typeface.createFromAsset(context.getAssets(),
                "fonts/titlefont.ttf");
        txt.setTypeface(myfonttext);
        SpannableString s = new SpannableString(message);
        // Linkify adds URL spans and LinkMovementMethod makes them react to taps; without the
        // second the links show but cannot be clicked.
        Linkify.addLinks(s, Linkify.WEB_URLS);
        txt.setText(s);
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        // Back and an outside touch both close it; no reference is kept, so nothing in this class
        // can dismiss it later.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static void showToast(Context context, String message) {

        // Must be called from a thread with a Looper, normally the UI thread; workers use
        // showToastOnUiThread instead.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isAscii(final String v) {
        // An empty string has nothing to reject and returns true.
        final int n = v.length();

        for (int i = 0; i < n; i++) {
            final char ch = v.charAt(i);

            // ASCII ends at 127; any character above it is not ASCII.
            if (ch > 127) {
                return false;
            }
        }

        return true;
    }

    public static String getTimeAgo(String dateString) {

        String timeAgo = "NA";
        // Input must follow day/month/year with 12-hour hh:mm and an AM/PM marker; a parse failure
        // is caught and leaves "NA".
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
        java.util.Date mDate = null;
        try {
            mDate = format.parse(dateString);
            Date nowDate = new Date();
            long diffInMillis = nowDate.getTime() - mDate.getTime();
            // Each unit is the remainder inside the next larger one, and only the largest nonzero
            // unit is reported: a 90-minute gap gives hours 1 and minute 30, so "1H ago".
            long second = diffInMillis / 1000 % 60;
            long minute = diffInMillis / (60 * 1000) % 60;
            long hours = diffInMillis / (60 * 60 * 1000) % 24;
            long days = diffInMillis / (24 * 60 * 60 * 1000);
            if (days != 0) {
                timeAgo = days + "D ago";
            } else if (hours != 0) {
                timeAgo = hours + "H ago";
            } else if (minute != 0) {
                timeAgo = minute + "m ago";
            } else if (second != 0) {
                timeAgo = second + "s ago";
            } else {
                // A gap under one second reaches here and also yields "NA".
                timeAgo = "NA";
            }


        } catch (Exception ex) {

        }
        return timeAgo;
    }

    public static String formatDate(String date) {
        // Input is read as day/month/year with 24-hour H:mm, then rewritten with 12-hour time
        // first, so 14:30 becomes "2:30 PM" followed by day, short month and year; a parse failure
        // returns the empty string.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy H:mm ");
        String strNewFormat = "";
        java.util.Date mDate = null;
        try {
            mDate = format.parse(date);
            SimpleDateFormat newFormat = new SimpleDateFormat("h:mm a, d MMM yyyy");
            strNewFormat = newFormat.format(mDate);
        } catch (Exception ex) {

        }
        return strNewFormat;
    }

    public static String getUsername(String user) {
        // Returns the text before the first '@': "user42@host" gives "user42"; with no '@' the
        // whole string returns.
        String splittedString[] = user.split("@");
        return splittedString[0];
    }

    public static String getFileType(String type) {
        String fileExt = "NA";
        // Each branch tests a suffix or a MIME type and the first match wins; suffixes include the
        // dot, so "a.docx" skips the ".doc" branch, and unknown inputs yield "NA".
        if (type.endsWith(".xlsx")
                || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) {
            fileExt = "xlsx";
        } else if (type.endsWith(".xls") || type.equals("application/vnd.ms-excel")) {
            fileExt = "xls";
        } else if (type.endsWith(".doc") || type.equals("application/msword")) {
            fileExt = "doc";
        } else if (type.endsWith(".docx")
                || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) {
            fileExt = "docx";
        } else if (type.endsWith(".ppt") || type.equals("application/vnd.ms-powerpoint")) {
            fileExt = ".ppt";
        } else if (type.endsWith(".pptx")
                || type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            fileExt = "pptx";
        } else if (type.endsWith(".pdf") || type.equals("application/pdf")) {
            fileExt = "pdf";
        } else if (type.endsWith(".jpeg") || type.endsWith(".jpg") || type.equals("image/jpeg")) {
            fileExt = "jpeg";
        } else if (type.endsWith(".png") || type.equals("image/png")) {
            fileExt = "png";
        }
        CommonUtils.logDebug("**************************" + fileExt);
        return fileExt;
    }

    public static String appendDomainIfMissing(String userJid) {
        String append = userJid;
        // Ids without '@' get AppConfig.chatDomainSuffix appended, so "user42" becomes "user42"
        // followed by that suffix; ids already holding '@' return unchanged.
        if (!userJid.contains("@")) {
            append = userJid + AppConfig.chatDomainSuffix;
        }
        return append;
    }


    //###############################################################################################################
    // NON-STATIC METHODS
    //###############################################################################################################

    /**
     * Dismiss the progress dialog if exist
     */
    public final void dismissProgress() {
        // Does nothing before the first showProgress call.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    public final void showToastOnUiThread(Activity activity, String message) {
        // ToastRunnable carries the message to the UI thread, so worker threads such as one
        // running downloadFile can report results.
        activity.runOnUiThread(new ToastRunnable(this, activity, message));
    }

    public final void showOkDialog(Dialog dialog, Context context, String message, View.OnClickListener okAction) {
        // Stored so the CancelDialogListener built below with this instance can close it.
        customDialog = dialog;
        // Must precede setContentView, as Android rejects window features requested after content
        // is set.
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = customDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.Alertstyle;
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
        customDialog.setContentView(R.layout.custom_dialog_with_ok_action);
        TextView txt = (TextView) customDialog.findViewById(R.id.text);
        Button okbtn = (Button) customDialog.findViewById(R.id.okbtn);
        Button canbtn = (Button) customDialog.findViewById(R.id.canbtn);
        Typeface myfonttext = Typeface.createFromAsset(context.getAssets(),
                "fonts/titlefont.ttf");
        txt.setTypeface(myfonttext);
        txt.setText(message);
        // The OK button runs only the caller's listener; the dialog stays open unless that
        // listener closes it, for example with DismissDialogListener.
        okbtn.setOnClickListener(okAction);


        canbtn.setOnClickListener(new CancelDialogListener(this));
        customDialog.setCancelable(true);
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
    }

    public final void showConfirmDialog(Dialog dialog, Context context, String message, View.OnClickListener okAction, boolean visibility) {
        // Replaces customDialog as well, although no cancel button here is wired to
        // CancelDialogListener.
        customDialog = dialog;
        customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = customDialog.getWindow();
        window.getAttributes().windowAnimations = R.style.myanimdonestyle;
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        window.setAttributes(lp);
        customDialog.setContentView(R.layout.confirmation_dialog_with_ok_action);
        Button okbtn = (Button) customDialog.findViewById(R.id.okbtn);
        // With visibility false the text view is INVISIBLE rather than GONE, so it still takes its
        // space; the message itself always appears as the OK button's label.
        if (visibility == false) {
            TextView txt = (TextView) customDialog.findViewById(R.id.text);
            txt.setText("Sample Text visibilty invisible");
            txt.setVisibility(TextView.INVISIBLE);
        }
        okbtn.setOnClickListener(okAction);
        Typeface myfonttext = Typeface.createFromAsset(context.getAssets(),
                "fonts/titlefont.ttf");
        okbtn.setTypeface(myfonttext);
        okbtn.setText(message);
        // Neither back nor an outside touch closes it, so okAction has to dismiss it.
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Shows the progress dialog.
     * @param context
     * @param message
     */
    public final void showProgress(Context context, String message) {
        // An earlier dialog still showing is dismissed first, as only the latest one is kept.
        dismissProgress();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("");
        progressDialog.setMessage(message);
        // Back cannot close it, so every path that shows it must end in dismissProgress, as each
        // branch of downloadFile does.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    /**
     * Shows the custom info dialog.
     * @param message
     * @param context
     */
    public final void showInfoDialog(final String message, final Context context) {
        ((Activity) context).runOnUiThread(new InfoDialogRunnable(this, context, message));

    }

    public final void showScrollableInfoDialog(Dialog dialog, Context context, String message, View.OnClickListener okAction) {
        try {
            // Uses the caller's dialog; no handler here closes it, and back cannot, so okAction
            // decides when it goes away.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            lp.gravity = Gravity.TOP;
            window.setAttributes(lp);
            dialog.setContentView(R.layout.info_alert_dialog);
            TextView txt = (TextView) dialog.findViewById(R.id.text);
            Typeface myfonttext = Typeface.createFromAsset(context.getAssets(),
                    "fonts/titlefont.ttf");
            txt.setTypeface(myfonttext);
            txt.setText(message);
            txt.setMovementMethod(new ScrollingMovementMethod());
            Button dialogButtonOK = (Button) dialog
                    .findViewById(R.id.dialogButtonOK);
            dialogButtonOK.setOnClickListener(okAction);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception ex) {
            // Any failure while building, such as a view missing from the layout, falls back to a
            // plain info dialog showing the update-failed message with the exception text
            // appended.
            showInfoDialog(Messages.updateFailedMessage
                    + ex, context);
        }
    }

    public final String resolveMimeType(String fileName) {
        String fileExtension = fileName;
        fileExtension = fileExtension.toLowerCase();
        if (!fileExtension.endsWith("jpg") && !fileExtension.endsWith("jpeg") && !fileExtension.endsWith("png") && !fileExtension.endsWith("gif")) {
            if (!fileExtension.endsWith("mp4") && !fileExtension.endsWith("3gp")) {
                if (fileExtension.endsWith("mp3")) {
                    mimeType = "audio/*";
                    directoryPath = AppConfig.audioDir;
                } else {
                    // Other suffixes still go to docsDir, typed as any kind of file.
                    if (fileExtension.endsWith("doc") || fileExtension.endsWith("xls") || fileExtension.endsWith("pdf") || fileExtension.endsWith("docx") || fileExtension.endsWith("xlsx") || fileExtension.endsWith("ppt") || fileExtension.endsWith("pptx")) {
                        mimeType = "application/*";
                    } else {
                        mimeType = "*/*";
                    }
                    directoryPath = AppConfig.docsDir;
                }
            } else {
                mimeType = "video/*";
                directoryPath = AppConfig.videoDir;
            }
        } else {
            mimeType = "image/*";
            directoryPath = AppConfig.imagesDir;
        }
        logDebug("Extension:" + mimeType);
        logDebug("DIRECTORY:" + directoryPath);
        // Returns the value it just stored, so downloadFile's local mimetype and the mimeType
        // field agree afterwards.
        return mimeType;
    }

    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Downloads file from link
     * @param context
     * @param fileLink
     */
    public final void downloadFile(Context context, String fileLink) {
        try {
            // The URL's last path segment names the stored file and keys the lookup of an existing
            // copy below.
            String downloadedFileName = CommonUtils.getFileName(fileLink);
            // Called first for its side effect as well: it sets directoryPath, which completePath
            // is built from.
            String mimetype = resolveMimeType(downloadedFileName);
            String completePath = "";
            // Pick external storage when mounted, internal storage otherwise
            Boolean isDirectoryCreated = Boolean.valueOf(Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED));
            if (isDirectoryCreated) {
                completePath = Environment.getExternalStorageDirectory() + directoryPath;
                logDebug("Directory Name:" + completePath);
            } else {
                completePath = context.getFilesDir() + directoryPath;
                logDebug("Directory Name PHONE:" + completePath);
            }
            File directory = new File(completePath);
            if (!directory.exists()) {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // surfaces when the file is opened for writing.
                directory.mkdirs();
            }
            File fileToDownload = new File(directory, downloadedFileName);
            // An existing non-empty file is opened straight away with no network request; an
            // existing empty one is fetched again over itself.
            if (fileToDownload.exists()) {
                logDebug("File From Card");
                File existFile = new File(completePath + downloadedFileName);
                if (existFile.length() != 0) {
                    dismissProgress();
                    // Run file with external resource
                    Intent resintent = new Intent(Intent.ACTION_VIEW);
                    resintent.setDataAndType(Uri.fromFile(existFile), mimeType);
                    // NEW_TASK lets the viewer start from a Context that may not be an Activity.
                    resintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(resintent);
                } else {

                    logDebug("File From NO FILE  URL");
                    URL url = new URL(fileLink);
                    // All network I/O here runs on the calling thread; on the main thread Android
                    // throws NetworkOnMainThreadException, which the outer catch turns into a
                    // failure toast.
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("GET");
                    // No request body: output enabled would turn the GET into a POST.
                    urlConnection.setDoOutput(false);
                    urlConnection.connect();
                    InputStream inputStream = urlConnection.getInputStream();


                    // Goes ahead when bytes are already buffered or the server sent a
                    // Content-Length; a response with neither is treated as an empty download.
                    if (inputStream.available() > 0 || urlConnection.getContentLength() != -1) {
                        FileOutputStream fos = new FileOutputStream(fileToDownload);
                        int len = 0;
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        byte[] buffer = new byte[1024];
                        // A failure during the copy removes the partial file, which would
                        // otherwise be opened later as if complete.
                        try {
                            while ((len = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, len);
                            }
                        } catch (Exception copyFailed) {
                            fos.close();
                            fileToDownload.delete();
                            inputStream.close();
                            throw copyFailed;
                        }
                        // Both streams are closed before the viewer starts, so the whole file is
                        // on disk when it is opened.
                        fos.close();
                        inputStream.close();
                        dismissProgress();
                        // Run file with external resource
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(new File(completePath + downloadedFileName)), mimetype);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        inputStream.close();
                        dismissProgress();
                        // connectionState 1 selects a diagnostic text; otherwise the user sees a
                        // generic message. The cast requires context to be an Activity.
                        if (AppConfig.connectionState == 1) {
                            showToastOnUiThread((Activity) context, "Unable to download the file:Input Stream is ZERO FILE & URL");
                        } else {
                            showToastOnUiThread((Activity) context, "Unable to download the file");
                        }
                    }
                }
            } else {

                logDebug("File From URL");
                // Same fetch, copy and open sequence as the empty-file branch above, here for a
                // file not yet on disk.
                URL url = new URL(fileLink);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream.available() > 0 || urlConnection.getContentLength() != -1) {
                    FileOutputStream fos = new FileOutputStream(fileToDownload);
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    try {
                        while ((len = inputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } catch (Exception copyFailed) {
                        fos.close();
                        fileToDownload.delete();
                        inputStream.close();
                        throw copyFailed;
                    }
                    fos.close();
                    inputStream.close();
                    dismissProgress();
                    // Run file with external resource
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(new File(completePath + downloadedFileName)), mimetype);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    inputStream.close();
                    dismissProgress();
                    if (AppConfig.connectionState == 1) {
                        showToastOnUiThread((Activity) context, "Unable to download the file:Input Stream is ZERO URL");
                    } else {
                        showToastOnUiThread((Activity) context, "Unable to download the file");
                    }
                }

            }
        } catch (Exception ex) {
            // Any exception from lookup, connection or copy, including a rethrown copy failure,
            // lands here; the progress dialog is closed first, then a toast reports the failure,
            // with the exception text only when connectionState is 1.
            dismissProgress();

            if (AppConfig.connectionState == 1) {
                showToastOnUiThread((Activity) context, "Unable to download the file:" + ex);
            } else {
                showToastOnUiThread((Activity) context, "Unable to download the file");
            }
        }
    }

}
