/*
 * Robolectric tests that Settings choices are saved, restored when the screen reopens and applied
 * to the next CallIncoming. They also check that the custom talk-time dialog parses and caps its
 * input. Each open builds a fresh Settings and drains the looper. Helpers drive the talk-time list
 * dialog and the custom-seconds alert.
 */
package com.zenvavio.fakecall.sms;

import static com.zenvavio.fakecall.sms.StartTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void phone() {
		Phone.setUp();
	}

	private static Settings open() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// Lets work posted during setup finish, so the status texts are filled before they are
		// read.
		CallTest.idle(0);
		return settings;
	}

	private static void pickTalkTime(Settings settings, int position) {
		settings.findViewById(R.id.talkTime).performClick();
		// The talk-time row opens a list dialog. Position 1 is 20 sec, as the reopened screen
		// shows.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(position);
	}

	@Test
	public void choicesReachTheCallAndSurviveReopening() {
		Settings settings = open();
		assertEquals(View.GONE, settings.findViewById(R.id.adView).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.adView1).getVisibility());
		assertEquals("30 sec", text(settings, R.id.talkTimingStatus));
		assertEquals("On", text(settings, R.id.vibrateStatus));
		// radio1 selects missed calls, privateNo toggles the private number, and ring opens the
		// system ringtone picker.
		settings.findViewById(R.id.radio1).performClick();
		settings.findViewById(R.id.privateNo).performClick();
		settings.findViewById(R.id.ring).performClick();
		Intent picker = shadowOf(settings).getNextStartedActivity();
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// Hands the picker result straight back, as if the user had chosen tone.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		pickTalkTime(settings, 1);
		settings.onBackPressed();
		// Back returns a result with PrivateCheck true, because privateNo was switched on.
		assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("PrivateCheck", false));

		Settings again = open();
		assertTrue(((RadioButton) again.findViewById(R.id.radio1)).isChecked());
		assertEquals("On", text(again, R.id.vibrateStatus));
		assertEquals("20 sec", text(again, R.id.talkTimingStatus));
		again.onBackPressed();

		// The next call rings in missed mode with the chosen tone and vibrates in the saved
		// pattern.
		CallIncoming missed = CallTest.ring().get();
		assertEquals(tone, missed.uriRingtone);
		assertArrayEquals(new long[] {0, 500, 110, 500, 110, 500, 110, 0},
				shadowOf((Vibrator) missed.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
		// The missed call is in the log without any slide or wait.
		CallTest.onlyCall(CallLog.Calls.MISSED_TYPE);

		Settings incoming = open();
		incoming.findViewById(R.id.radio0).performClick();
		incoming.findViewById(R.id.vibration).performClick();
		// Each screen is left by Home, not Back.
		Settings left = open();
		// Off shows that the vibration click was saved even though Back was never pressed.
		assertEquals("Off", text(left, R.id.vibrateStatus));
		left.findViewById(R.id.ring).performClick();
		Uri other = Uri.parse("content://media/internal/audio/media/8");
		shadowOf(left).receiveResult(shadowOf(left).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, other));
		left.findViewById(R.id.privateNo).performClick();
		// privateNo toggled a second time reads Off again.
		assertEquals("Off", text(open(), R.id.pvStatus));
		// Clears the vibrator shadow left by the missed call, so the check below sees only the new
		// call.
		ShadowVibrator.reset();
		ActivityController<CallIncoming> answered = CallTest.ring();
		assertEquals(other, answered.get().uriRingtone);
		assertFalse(shadowOf((Vibrator) answered.get().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		CallTest.slide(answered.get(), R.id.callpick, 10000);
		// After 19 s only the earlier missed call is logged. One more second reaches the 20 sec
		// talk time, which logs this call and leaves the screen.
		CallTest.idle(19);
		assertEquals(1, Phone.calls().size());
		CallTest.idle(1);
		CallTest.assertLeft();
		answered.pause();
		assertEquals(2, Phone.calls().size());
		// Index 1 is the second insert, which is this answered call.
		assertEquals(CallLog.Calls.INCOMING_TYPE, (int) Phone.calls().get(1).getAsInteger(CallLog.Calls.TYPE));
	}

	private static String customTalkTime(Settings settings, String seconds) {
		settings.findViewById(R.id.talkTime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.customButton).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(alert).getView()).setText(seconds);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CallTest.idle(0);
		return text(settings, R.id.talkTimingStatus);
	}

	@Test
	public void customTalkTimeDefaultsToAMinuteAndIsCappedAtAnHour() {
		Settings settings = open();
		// Empty input gives 60 sec, and 5000 is capped at 3600 with a toast. 45 is kept as
		// entered, and a number too large for a long also ends at 3600.
		assertEquals("60 sec", customTalkTime(settings, ""));
		assertEquals("3600 sec", customTalkTime(settings, "5000"));
		assertEquals("Limit Increased !!", ShadowToast.getTextOfLatestToast());
		assertEquals("45 sec", customTalkTime(settings, "45"));
		assertEquals("3600 sec", customTalkTime(settings, "12345678901234567890"));
	}
}
