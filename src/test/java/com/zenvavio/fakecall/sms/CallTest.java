/*
 * Robolectric tests of the fake incoming call screen, from the alarm that opens it to its exit.
 * Helpers ring the call, move the answer and decline handles with synthetic touch-up events, and
 * advance the main looper's clock. Another helper checks that the screen left through
 * ExitActivity. Each test reads the call log through Phone.calls after the screen has paused and
 * expects exactly one entry of the right type.
 */
package com.zenvavio.fakecall.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// The chronometer ticks only in a shown window, which Robolectric gives in native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallTest {
	/**
	 * Application context used to reach the system services whose shadows record vibration,
	 * speakerphone, alarms and notifications.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void phone() {
		// Before every test: fresh fake contacts, granted permissions, another app holding the SMS
		// role, and a one-minute length for all media.
		Phone.setUp();
	}

	static void slide(CallIncoming call, int id, float x) {
		// Sends only an ACTION_UP at the given x. A short slide such as x=1 leaves the call
		// ringing, while x=10000 completes an answer.
		call.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 0, 0));
	}

	static ActivityController<CallIncoming> ring() {
		// setup runs the activity through create, start and resume and makes it visible, so the
		// call is ringing when this returns.
		return Robolectric.buildActivity(CallIncoming.class).setup();
	}

	static ActivityController<CallIncoming> answer() {
		ActivityController<CallIncoming> call = ring();
		slide(call.get(), R.id.callpick, 10000);
		return call;
	}

	static void idle(long seconds) {
		// Advances the main looper's clock and runs every delayed message due in that time, such
		// as chronometer ticks and the talk-time end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The call screen left through ExitActivity, which closes itself at once. */
	static void assertLeft() {
		// getNextStartedActivity takes the oldest recorded start, so the exit must be the first
		// activity started since the call opened.
		Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// Building ExitActivity from the recorded intent shows that it finishes during onCreate.
		assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
	}

	static ContentValues onlyCall(int type) {
		// Asserts exactly one insert into the call log, so a call logged twice, for example on
		// hang-up and again on pause, fails here.
		List<ContentValues> calls = Phone.calls();
		assertEquals(1, calls.size());
		assertEquals(type, (int) calls.get(0).getAsInteger(CallLog.Calls.TYPE));
		return calls.get(0);
	}

	@Test
	public void timerAlarmOpensTheCall() {
		SetTimer timer = Robolectric.buildActivity(SetTimer.class).setup().get();
		long now = System.currentTimeMillis();
		// Picking position 2 must close the timer screen and schedule an alarm about one minute
		// ahead. The 1000 ms delta allows for the time spent between now and scheduling.
		shadowOf((ListView) timer.findViewById(R.id.listView)).performItemClick(2);
		assertTrue(timer.isFinishing());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(60000, alarm.triggerAtTime - now, 1000);
		// Firing the alarm sends its pending intent, and idling the looper lets that reach
		// startActivity, which the shadow application records.
		alarms.fireAlarm(alarm);
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CallIncoming.class.getName(), call.getComponent().getClassName());
	}

	@Test
	public void answeredCallPlaysUntilEndedAndIsLoggedOnce() {
		ActivityController<CallIncoming> controller = ring();
		CallIncoming call = controller.get();
		// With no caller chosen, the screen shows Private Number.
		assertEquals("Private Number", StartTest.text(call, R.id.privateName));
		// A slide to x=1 is too short, so the start layout stays visible and the call keeps
		// ringing.
		slide(call, R.id.callpick, 1);
		assertEquals(View.VISIBLE, call.findViewById(R.id.callStartLayout).getVisibility());

		slide(call, R.id.callpick, 10000);
		assertEquals(View.GONE, call.findViewById(R.id.callStartLayout).getVisibility());
		assertEquals(View.VISIBLE, call.findViewById(R.id.callPickLayout).getVisibility());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(call.mediaPlayer).getState());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		call.findViewById(R.id.speakerOpen).performClick();
		assertTrue(audio.isSpeakerphoneOn());
		// 3.5 s of looper time gives three whole chronometer ticks, shown as 00:03, and the logged
		// duration below is also 3.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertEquals("00:03", StartTest.text(call, R.id.incoming));

		call.findViewById(R.id.callended).performClick();
		assertLeft();
		// Pausing after the call has ended must neither start another activity nor add a second
		// log entry.
		controller.pause();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(3, (long) onlyCall(CallLog.Calls.INCOMING_TYPE).getAsLong(CallLog.Calls.DURATION));
	}

	@Test
	public void unreadableRecordingStillEndsAtTheTalkTime() {
		// Makes the media player throw IOException for this data source, yet the answered call
		// must still end on its own.
		ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException());
		ActivityController<CallIncoming> controller = answer();
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.callPickLayout).getVisibility());
		// 60 s of looper time is past the 30 sec default talk time that Settings shows, so the
		// call ends and leaves.
		idle(60);
		assertLeft();
		controller.pause();
		onlyCall(CallLog.Calls.INCOMING_TYPE);
	}

	@Test
	public void declinedCallStopsRingingAndIsLoggedOnce() {
		ActivityController<CallIncoming> controller = ring();
		CallIncoming call = controller.get();
		// A slide of -100 does not decline the call, so nothing is logged yet. A slide of -150
		// does decline it.
		slide(call, R.id.calldrop, -100);
		assertTrue(Phone.calls().isEmpty());

		slide(call, R.id.calldrop, -150);
		// Declining must cancel the ringing vibration before the screen exits.
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
		assertLeft();
		controller.pause();
		onlyCall(CallLog.Calls.INCOMING_TYPE);
	}

	@Test
	public void missedCallCannotBeAnsweredAndNotifiesOnce() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		// radio1 switches to missed calls, and Back leaves Settings with that choice kept.
		settings.findViewById(R.id.radio1).performClick();
		settings.onBackPressed();

		ActivityController<CallIncoming> controller = ring();
		// In missed mode even a full answer slide is ignored.
		slide(controller.get(), R.id.callpick, 10000);
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.callStartLayout).getVisibility());
		// After one second the missed call posts a Missed Call notification titled Private Number,
		// then leaves.
		idle(1);
		Notification missed = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("Missed Call", missed.tickerText.toString());
		assertEquals("Private Number", missed.extras.getString(Notification.EXTRA_TITLE));
		assertLeft();
		controller.pause();
		onlyCall(CallLog.Calls.MISSED_TYPE);
	}
}
