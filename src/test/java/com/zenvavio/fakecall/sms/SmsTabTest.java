/*
 * Robolectric tests of the SMS tab hosted by MainActivity. They cover saving a fake SMS into
 * Inbox, Sent or Draft, requesting and then returning the SMS role, and filling the sender from
 * contacts. They also cover choosing the message time and running exactly one clock thread per
 * tab. Helpers type into fields, pick from list dialogs, press save and return the next started
 * activity, and check the single written row.
 */
package com.zenvavio.fakecall.sms;

import static com.zenvavio.fakecall.sms.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsTabTest {
	private ActivityController<MainActivity> screen;
	private MainActivity main;

	@Before
	public void start() {
		Phone.setUp();
		screen = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		main = screen.get();
		CallTest.idle(0);
	}

	private void type(int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
	}

	private void pickFromList(int opener, int position) {
		main.findViewById(opener).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(position);
	}

	private Intent save() {
		main.findViewById(R.id.save).performClick();
		// Returns null when save started nothing, as happens with an empty number.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The SMS written into the folder's store, and the role asked back for the phone's SMS app. */
	private ContentValues written(Uri folder, Intent back) {
		// Exactly one row must land in the given folder, and the started intent must give the SMS
		// role back to Phone.SMS_APP.
		assertEquals(1, Phone.inserted(folder).size());
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, back.getAction());
		assertEquals(Phone.SMS_APP, back.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
		return Phone.inserted(folder).get(0);
	}

	@Test
	public void emptyNumberIsNotSaved() {
		type(R.id.personNumberText, "");
		type(R.id.data, "Hello");
		// With an empty number nothing starts, a toast appears, nothing is inserted and no message
		// text is kept in the Corvin preferences.
		assertNull(save());
		assertEquals("Number Field is Empty", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(main.getContentResolver()).getInsertStatements().isEmpty());
		assertNull(main.getSharedPreferences("Corvin", Context.MODE_PRIVATE).getString("Message", null));
	}

	@Test
	public void saveTakesTheSmsRoleThenWritesIntoTheChosenFolder() {
		// Position 1 in the folder list is Sent.
		pickFromList(R.id.folderLayout, 1);
		assertEquals("Sent", text(main, R.id.folderName));
		type(R.id.personNumberText, "555-0303");
		type(R.id.data, "See you at 8");

		// The app is not the default SMS app, so save first asks for the role for its own package.
		Intent ask = save();
		assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.getAction());
		assertEquals(main.getPackageName(), ask.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
		// A refused request writes nothing but keeps the typed message under Message in Corvin.
		shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
		assertTrue(Phone.inserted(Telephony.Sms.Sent.CONTENT_URI).isEmpty());
		assertEquals("See you at 8", main.getSharedPreferences("Corvin", Context.MODE_PRIVATE).getString("Message", null));

		ask = save();
		// The test grants the role itself before returning OK, so the app finds it is the default
		// when the result arrives.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(main.getPackageName());
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
		// After writing, the app asks to return the role and shows a New Message notification.
		// Tapping it opens the messaging app through a selector.
		ContentValues sms = written(Telephony.Sms.Sent.CONTENT_URI, shadowOf(main).getNextStartedActivity());
		assertEquals("555-0303", sms.getAsString("address"));
		assertEquals("See you at 8", sms.getAsString("body"));
		Notification shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("New Message", shown.tickerText.toString());
		assertEquals("555-0303", shown.extras.getString(Notification.EXTRA_TITLE));
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		assertTrue(tap.getSelector().hasCategory(Intent.CATEGORY_APP_MESSAGING));
	}

	@Test
	public void defaultSmsAppWritesAtOnce() {
		// With the role already held, save writes at once, and the only started activity is the
		// role hand-back.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(main.getPackageName());
		pickFromList(R.id.folderLayout, 2);
		type(R.id.data, "Draft text");
		ContentValues sms = written(Telephony.Sms.Draft.CONTENT_URI, save());
		assertEquals("Draft text", sms.getAsString("body"));
		// Draft rows are written without a date.
		assertFalse(sms.containsKey("date"));
	}

	@Test
	public void contactButtonsFillTheSenderAndKeepIt() {
		// numberList fills the name from contact 0, and numberList1 fills the number from contact
		// 1. A new MainActivity still shows the name and number from contact 1, so the fields are
		// stored.
		pickFromList(R.id.numberList, 0);
		assertEquals("Alice Smith", text(main, R.id.personNameText));
		pickFromList(R.id.numberList1, 1);
		assertEquals("555-0202", text(main, R.id.personNumberText));

		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Bob Jones", text(again, R.id.personNameText));
		assertEquals("555-0202", text(again, R.id.personNumberText));
	}

	@Test
	public void typingANameOffersTheContactAndPickingItFillsItsNumber() throws Exception {
		AutoCompleteTextView name = main.findViewById(R.id.personNameText);
		name.requestFocus();
		// Robolectric keeps the activity's focus apart from the views' own.
		shadowOf(main).setCurrentFocus(name);
		name.setText("Bo");
		// Autocomplete filtering runs on a worker thread, so the loop waits up to 2 s, draining
		// the main looper, until the popup shows.
		for (int i = 0; i < 200 && !name.isPopupShowing(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Bob Jones", name.getAdapter().getItem(0));
		CallTest.idle(0);
		// mPopup is AutoCompleteTextView's internal ListPopupWindow, read by reflection so its
		// first offer can be clicked.
		ListPopupWindow offers = ReflectionHelpers.getField(name, "mPopup");
		shadowOf(offers.getListView()).performItemClick(0);
		assertEquals("Bob Jones", text(main, R.id.personNameText));
		assertEquals("555-0202", text(main, R.id.personNumberText));
	}

	@Test
	public void chosenMessageTimeStaysShownAndDatesTheSms() throws Exception {
		TextView time = main.findViewById(R.id.durationTime);
		// The tab's clock thread fills this field, so the loop waits up to 2 s for the first text.
		for (int i = 0; i < 200 && time.length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Until a time is picked, the field shows the running clock as yyyy-MM-dd HH:mm:ss.
		assertTrue(time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		main.findViewById(R.id.timeLayout).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March. The field then reads 03/14/27 with the
		// minutes unpadded, as 16:7.
		date.updateDate(2027, 2, 14);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CallTest.idle(0);
		TimePickerDialog clock = (TimePickerDialog) ShadowDialog.getLatestDialog();
		clock.updateTime(16, 7);
		clock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CallTest.idle(0);
		assertEquals("03/14/27 (16:7)", time.getText().toString());
		// After 1.5 s the clock thread must not have overwritten the chosen time.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("03/14/27 (16:7)", time.getText().toString());

		ShadowTelephony.ShadowSms.setDefaultSmsPackage(main.getPackageName());
		ContentValues sms = written(Telephony.Sms.Inbox.CONTENT_URI, save());
		// The written date is the chosen time in milliseconds, here 2027-03-14 16:07.
		assertEquals("2027-03-14 16:07", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(sms.getAsLong("date")));
	}

	/** The SMS tabs' clock threads, each waking every second. */
	private static long clocks() {
		// Counts live threads with any stack frame in SMSTab or its nested classes, since the name
		// prefix matches those too.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(frame -> frame.getClassName().startsWith(SMSTab.class.getName()))).count();
	}

	@Test
	public void clockRunsOnceAcrossRotationAndStopsWithTheScreen() throws Exception {
		long running = clocks();
		// Recreation replaces the tab, and the count must stay the same, so the old thread stops
		// when the new one starts.
		screen.recreate();
		Thread.sleep(1500);
		assertEquals(running, clocks());
		// Destroying the screen must end its thread, leaving one fewer than before.
		screen.pause().stop().destroy();
		Thread.sleep(1500);
		assertEquals(running - 1, clocks());
	}
}
