/*
 * Resolves the app's launcher activity through the package manager, as a home screen would, then
 * builds it with Robolectric. The test checks that the launcher is S3BUZZActivity and that its
 * username and password fields, sign-in button and register and forgot-password texts are all on
 * screen. StandIns.start is called before anything is resolved or built.
 */
package com.quamero.buzz.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quamero.buzz.testing.StandIns;
import com.vimta.buzz.main.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the manifest's launcher activity against the stand-in servers: the login form shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherActivityShowsTheLoginForm() throws Exception {
		StandIns.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		// Exactly one activity in this package may answer MAIN with the LAUNCHER category; zero or
		// several fails here, before index 0 is read.
		assertEquals(1, found.size());
		Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name)
				.asSubclass(Activity.class);

		// setup drives create, start, resume and visible in order, so the views are attached to a
		// window and isShown can be true.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		assertTrue(activity instanceof S3BUZZActivity);
		assertShown(activity.findViewById(R.id.usernameet), EditText.class);
		assertShown(activity.findViewById(R.id.passwordet), EditText.class);
		assertShown(activity.findViewById(R.id.signin), Button.class);
		assertShown(activity.findViewById(R.id.register), TextView.class);
		assertShown(activity.findViewById(R.id.forgotpwd), TextView.class);
	}

	/**
	 * A null view fails the first check, since isInstance is false for null; the second fails if
	 * the view or any ancestor is not visible.
	 */
	private static void assertShown(View view, Class<? extends View> type) {
		assertTrue(type.isInstance(view));
		assertTrue(view.isShown());
	}
}
