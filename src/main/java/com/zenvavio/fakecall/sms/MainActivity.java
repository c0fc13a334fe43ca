/*
 * Main screen that embeds the SMS fragment and configures the fake caller. The caller button opens
 * CLDialog and stores the picked contact in the CallSettings preferences. The voice and photo
 * buttons open the system content picker, and onActivityResult reads the picked bytes. The voice
 * is stored as a file path in CallSettings, and the photo as text in ProfilePic. The settings and
 * timer buttons only start their activities.
 */
package com.zenvavio.fakecall.sms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Launcher: hosts the SMS tab and sets up the fake caller (name and number, voice, photo) that
 * CallIncoming reads, and opens Settings and SetTimer.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Request codes that let onActivityResult tell the two picker results apart. A result with any
	 * other code is ignored.
	 */
	private static final int VOICE = 2, PHOTO = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// The fragment is added only on a fresh start. After recreation the fragment manager
		// restores the existing SMSTab, and adding it again would stack a second one.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.smsTab, new SMSTab()).commit();
		findViewById(R.id.caller).setOnClickListener(this);
		findViewById(R.id.voice).setOnClickListener(this);
		findViewById(R.id.photo).setOnClickListener(this);
		findViewById(R.id.settings).setOnClickListener(this);
		findViewById(R.id.timer).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.caller:
			CLDialog dialog = new CLDialog(this);
			dialog.setDialogResult(new CLDialog.OnMyDialogResult() {
				@Override
				public void finish(Contact contact) {
					// commit writes synchronously, so a CallIncoming started right after the pick
					// already sees the new caller.
					getSharedPreferences("CallSettings", MODE_PRIVATE).edit()
							.putString("CallName", contact.getName())
							.putString("CallNo", contact.getNumber()).commit();
				}
			});
			dialog.show();
			break;
		case R.id.voice:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("audio/*"), VOICE);
			break;
		case R.id.photo:
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PHOTO);
			break;
		case R.id.settings:
			startActivity(new Intent(this, Settings.class));
			break;
		case R.id.timer:
			startActivity(new Intent(this, SetTimer.class));
			break;
		}
	}

	/**
	 * The voice is copied into the app's files, as MediaPlayer.setDataSource needs a path; the photo
	 * is kept Base64-encoded, which CallIncoming.decodeBase64 reverses.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, missing data or a foreign request code all leave the stored settings
		// untouched.
		if (resultCode != RESULT_OK || data == null || (requestCode != VOICE && requestCode != PHOTO))
			return;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Reads the whole stream into memory in 8 KB chunks. The loop stops when read returns
			// -1 at the end of the stream.
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; )
				bytes.write(buffer, 0, n);
			in.close();
			if (requestCode == VOICE) {
				// The file name never changes, so each new pick overwrites the previous voice and
				// the stored path stays the same.
				File voice = new File(getFilesDir(), "voice");
				FileOutputStream out = new FileOutputStream(voice);
				bytes.writeTo(out);
				out.close();
				getSharedPreferences("CallSettings", MODE_PRIVATE).edit()
						.putString("SongName", voice.getPath()).commit();
			} else {
				// Base64 makes the data about a third larger, and the whole image is held in this
				// one preference string.
				getSharedPreferences("ProfilePic", MODE_PRIVATE).edit()
						.putString("Image", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
			}
		} catch (IOException e) {
			// If reading fails, no preference is written, so the earlier voice path or photo stays
			// in place.
			e.printStackTrace();
		}
	}
}
