/*
 * Contact picker dialog that keeps names and numbers in two parallel lists and reports the tapped
 * pair as two strings. getNumber fills both lists from the contacts provider's phone rows and
 * hands them to CustomContactAdapter, which reads the same lists. onItemClick reads both lists at
 * the tapped position, calls the callback set by setDialogResult, and dismisses the dialog.
 */
package com.zenvavio.fakecall.sms;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;

public class ContactListDialog extends Dialog implements
		AdapterView.OnItemClickListener {
	/**
	 * contactName and contactNumber are filled together, one entry each per phone row, so equal
	 * indexes describe the same row.
	 */
	ArrayList<String> contactName = new ArrayList<String>();
	ArrayList<String> contactNumber = new ArrayList<String>();
	ListView lv;
	public Activity c;
	String phoneNumber;
	String name;
	ListView countList;
	Button custom;
	EditText searchInput;



	public interface OnMyDialogResult{
		void finish(String name, String number);
	  }	
	
	  public ContactListDialog(Activity a) {
		  super(a);
		this.c = a;
	}

	OnMyDialogResult mDialogResult; // the callback

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.contactlist_dialoge);
		countList = (ListView) findViewById(R.id.listView);
		getNumber(getContext().getContentResolver());

	countList.setOnItemClickListener(this);
		}


	/**
	 * Phone rows are read in sort_key order; a contact with several numbers yields one entry per
	 * number.
	 */
	public void getNumber(ContentResolver cr) {
		Cursor phones = cr
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						null, null, "sort_key ASC");

		while (phones.moveToNext()) {
			name = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			phoneNumber = phones
					.getString(phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));


			System.out.println(".................."+phoneNumber);
			contactName.add(name);
			contactNumber.add(phoneNumber);
		}
		phones.close();
	countList.setAdapter( new CustomContactAdapter(getContext(), contactName, contactNumber));

	}

	  @Override
	  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mDialogResult.finish(contactName.get(position),contactNumber.get(position));
		  dismiss();
	}

	  public void setDialogResult(OnMyDialogResult dialogResult){
		  mDialogResult= dialogResult;
	  }
}
