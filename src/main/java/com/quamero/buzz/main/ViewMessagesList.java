/*
 * Shows one message as a transparent, dialog-like window. The sender and body come from the
 * launching intent's "from" and "messgaebody" extras. The "link" extra decides whether an
 * attachment button appears, and the MIME type resolved from its file name picks the button's icon
 * and label. The window closes on OK, on Back, whenever it is paused, and when a touch is released
 * outside its bounds.
 */
package com.quamero.buzz.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quamero.buzz.exception.CrashHandler;
import com.quamero.buzz.utils.CommonUtils;
import com.vimta.buzz.main.R;

public class ViewMessagesList extends Activity {
    TextView fromText;
    TextView messageText;
    TextView okText;
    CommonUtils utils = new CommonUtils();
    /**
     * The text "NULL", compared ignoring case, means the message has no attachment.
     */
    String attachmentLink = "NULL";
    private Button attachmentButton;
    Intent intent;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.viewsinglemessage);
        CommonUtils.logDebug("Inside view message");

        // The animation style is written into the window attributes first. The background is then
        // made transparent and the attributes are set back.
        Window window = this.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.windowAnimations = R.style.Alertstyle;

        window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(wlp);

        // One font from assets is shared by the sender line and the OK button.
        final Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/titlefont.ttf");
        intent = getIntent();
        fromText = (TextView) findViewById(R.id.from);
        fromText.setTypeface(tf);
        messageText = (TextView) findViewById(R.id.message);
        // A scrolling movement method lets bodies longer than the visible area scroll inside the
        // view.
        messageText.setMovementMethod(new ScrollingMovementMethod());
        fromText.setText(intent.getExtras().getString("from"));
        messageText.setText(intent.getExtras().getString("messgaebody"));
        // Bodies containing non-ASCII characters are shown at text size 20 and capped at 9 visible
        // lines.
        if (!CommonUtils.isAscii(intent.getExtras().getString("messgaebody"))) {
            messageText.setTextSize(20);
            messageText.setMaxLines(9);
        }
        attachmentButton = (Button) findViewById(R.id.attachment);
        attachmentLink = intent.getExtras().getString("link");
        // The click listener is attached even when the button is then hidden.
        attachmentClickListener = new MessagesListDownloadClickListener(this);
        attachmentButton.setOnClickListener(attachmentClickListener);
        // Any value other than "NULL" in any case shows the button. The file name from the link
        // chooses one of four wildcard MIME types, and anything else gets the generic icon and
        // label.
        if (!attachmentLink.equalsIgnoreCase("NULL")) {
            attachmentButton.setVisibility(View.VISIBLE);
            String fileName = CommonUtils.getFileName(attachmentLink);
            String mimeType = utils.resolveMimeType(fileName);
            if (mimeType.equalsIgnoreCase("image/*")) {
                CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_image_attach);
                attachmentButton.setText("  (Click here to view attachment)");
            } else if (mimeType.equalsIgnoreCase("video/*")) {
                CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_video_attach);
                attachmentButton.setText("  (Click here to play video)");
            } else if (mimeType.equalsIgnoreCase("audio/*")) {
                CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_audio_attach);
                attachmentButton.setText("  (Click here to play audio)");
            } else if (mimeType.equalsIgnoreCase("application/*")) {
                CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_docfiles);
                attachmentButton.setText("  (Click here to Open doc)");
            } else {
                CommonUtils.setButtonDrawable(attachmentButton, "LEFT", R.drawable.ic_attachment);
                attachmentButton.setText("  (Click here to for attachment)");
            }
        } else {
            attachmentButton.setVisibility(View.GONE);
        }
        okText = (TextView) findViewById(R.id.ok);
        okText.setTypeface(tf);
        okText.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * Finishing on every pause means the window never stays behind another screen; leaving it
     * always closes it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // close the dialog when touched outside of it
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // A release whose point lies outside the decor view's hit rectangle finishes the
            // screen and consumes the event. Every other event goes to the default handling.
            Rect dialogBounds = new Rect(0, 0, 0, 0);
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
                finish();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Assigned in onCreate to a MessagesListDownloadClickListener bound to this activity.
     */
    private View.OnClickListener attachmentClickListener;
}
