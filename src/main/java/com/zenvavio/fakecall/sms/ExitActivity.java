/*
 * Closes the app's visible task in one call. exitApplication launches this activity, and the
 * activity ends itself during onCreate.
 */
package com.zenvavio.fakecall.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

/**
 * Started in a new task that clears the app's task, it finishes at once and takes that task out of
 * recents (excludeFromRecents in the manifest where finishAndRemoveTask is missing), so nothing of
 * the app stays on screen.
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finishAndRemoveTask exists only from Lollipop on, so older releases fall back to a plain
		// finish.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			finishAndRemoveTask();
		else
			finish();
	}

	public static void exitApplication(Context context) {
		Intent intent = new Intent(context, ExitActivity.class);
		// NEW_TASK is needed when the context is not an activity, and CLEAR_TASK empties the
		// existing task first. NO_ANIMATION keeps the brief launch from showing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
	}
}
