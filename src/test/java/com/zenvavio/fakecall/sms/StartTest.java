/*
 * Robolectric tests of MainActivity's caller setup. The contact, voice and photo are picked
 * through the real button handlers and then checked on a CallIncoming built afterwards, which
 * tests the hand-off through stored preferences and files. Also checks the launcher defaults and
 * that the manifest declares the parts a default SMS app needs.
 */
package com.zenvavio.fakecall.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Telephony;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private MainActivity main;

	@Before
	public void start() {
		Phone.setUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CallTest.idle(0);
	}

	static String text(Activity screen, int id) {
		// Shared with the other test classes to read a TextView's text by id.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private String opens(int button) {
		main.findViewById(button).performClick();
		// Returns the class name of the first activity started since the last check, which must be
		// the one this click started.
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	/** The user picks a file of the phone's in the picker that the button opened. */
	private void pick(int button, String type, File file) {
		main.findViewById(button).performClick();
		Intent picker = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		assertEquals(type, picker.getType());
		// Returns a file uri as the picker's result, which MainActivity opens through its content
		// resolver.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	@Test
	public void launcherShowsTheSmsTabAndOpensSettingsAndTimer() {
		assertEquals("Private Number", text(main, R.id.personNameText));
		assertEquals("Inbox", text(main, R.id.folderName));
		assertEquals(View.GONE, main.findViewById(R.id.adViewSMS).getVisibility());
		assertEquals(Settings.class.getName(), opens(R.id.settings));
		assertEquals(SetTimer.class.getName(), opens(R.id.timer));
	}

	@Test
	public void pickedContactIsTheNextCaller() {
		main.findViewById(R.id.caller).performClick();
		Dialog contacts = ShadowDialog.getLatestDialog();
		ListView list = contacts.findViewById(R.id.listView);
		assertEquals(2, list.getCount());
		shadowOf(list).performItemClick(1);
		// Picking a row closes the dialog.
		assertFalse(contacts.isShowing());

		CallIncoming call = CallTest.ring().get();
		assertEquals("Bob Jones", text(call, R.id.privateName));
		assertEquals("555-0202", text(call, R.id.privateNumber));
	}

	@Test
	public void pickedVoiceIsCopiedAndPlayedWhenTheCallIsAnswered() throws Exception {
		File recording = File.createTempFile("recording", ".mp3");
		Files.write(recording.toPath(), new byte[] {7, 8, 9});
		pick(R.id.voice, "audio/*", recording);
		// The original is deleted before the call, so playback can only use the app's own copy.
		recording.delete();

		// The copy is the only file in getFilesDir at this point.
		File copy = main.getFilesDir().listFiles()[0];
		assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(copy.toPath()));
		assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(CallTest.answer().get().mediaPlayer).getDataSource());
	}

	@Test
	public void pickedPhotoIsShownWhenTheCallIsAnswered() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A 40 by 30 image shows that the decoded picture keeps its size after going through
			// Base64.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pick(R.id.photo, "image/*", photo);

		ImageView shown = CallTest.answer().get().findViewById(R.id.profilePic);
		Bitmap picture = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		assertEquals(40, picture.getWidth());
		assertEquals(30, picture.getHeight());
	}

	@Test
	public void smsRolePartsAreDeclared() {
		PackageManager pm = main.getPackageManager();
		// SENDTO with an sms: uri, SMS_DELIVER, and the WAP push with the MMS mime type must
		// resolve to ComposeSmsActivity, SmsReceiver and MmsReceiver.
		assertEquals(ComposeSmsActivity.class.getName(),
				pm.resolveActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:555")), 0).activityInfo.name);
		assertEquals(SmsReceiver.class.getName(), pm.queryBroadcastReceivers(
				new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION), 0).get(0).activityInfo.name);
		assertEquals(MmsReceiver.class.getName(), pm.queryBroadcastReceivers(
				new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message"), 0)
				.get(0).activityInfo.name);
	}
}
