/*
 * Test fixture that prepares Robolectric the way a real phone would be before the app runs, and
 * reads back what the app wrote. setUp registers the Contacts provider, grants permissions, gives
 * the SMS role to another package and fixes every media length. inserted and calls filter the
 * shadow content resolver's recorded inserts by uri.
 */
package com.zenvavio.fakecall.sms;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.List;

/**
 * What a phone already has before the app runs: two contacts, the app's permissions granted, and
 * another app holding the SMS role, and its sounds.
 */
public final class Phone {
	/**
	 * The tests compare against this package to check that the app hands the SMS role back.
	 */
	public static final String SMS_APP = "com.android.mms";

	public static void setUp() {
		// Sends every ContactsContract query to the Contacts provider below, whatever its uri or
		// selection.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALL_LOG);
		// Because another package holds the role, the app must request it before it can write SMS.
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(SMS_APP);
		// Every sound and recording on the phone plays for a minute.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** The rows that the phone's providers took under the given uri (call log, SMS store). */
	public static List<ContentValues> inserted(Uri uri) {
		List<ContentValues> rows = new ArrayList<>();
		// Inserts are recorded in order, so rows keep their insertion order. In SettingsTest,
		// index 1 is the second call logged.
		for (ShadowContentResolver.InsertStatement s : shadowOf(
				RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements())
			if (s.getUri().equals(uri))
				rows.add(s.getContentValues());
		return rows;
	}

	public static List<ContentValues> calls() {
		return inserted(CallLog.Calls.CONTENT_URI);
	}

	/** The phone's contacts, sorted as the sort key sorts them. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
			cursor.addRow(new Object[] {"Alice Smith", "555-0101"});
			cursor.addRow(new Object[] {"Bob Jones", "555-0202"});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes to contacts are accepted and dropped, and none of the tests' checks go
			// through this provider.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
