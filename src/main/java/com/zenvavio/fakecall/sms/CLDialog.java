/*
 * Shows the device's phone contacts in a list dialog and hands the tapped entry back as a Contact.
 * onCreate inflates the layout, then getNumber reads each phone row from the contacts provider
 * into mContactArrayList and binds that list through CustomCLAdapter. A tap reads the same index
 * from that list, passes it to the callback set by setDialogResult, and dismisses the dialog.
 * setDialogResult must be called before any row can be tapped, since onItemClick uses the callback
 * without a null check.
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

public class CLDialog extends Dialog implements
        AdapterView.OnItemClickListener {
    ArrayList<String> contactName = new ArrayList<String>();
    ArrayList<String> contactNumber = new ArrayList<String>();
    /**
     * Holds one Contact per phone row in display order, so a list position indexes it directly.
     */
    private ArrayList<Contact> mContactArrayList = new ArrayList<>();
    CustomCLAdapter adapter1;
    ListView lv;
    public Activity c;
    String phoneNumber;
    String name;
    ListView countList;
    Button custom;
    EditText searchInput;



    public interface OnMyDialogResult {
        void finish(Contact contact);
    }

    public CLDialog(Activity a) {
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
     * Queries the Phone data table in sort_key order, so a contact with two numbers appears twice.
     * countList must already be looked up, which onCreate does first.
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


            System.out.println(".................." + phoneNumber);
            mContactArrayList.add(new Contact(name, phoneNumber));

        }
        phones.close();

        adapter1 = new CustomCLAdapter(getContext(), mContactArrayList);
        countList.setAdapter(adapter1);

    }

    @Override
      public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
        mDialogResult.finish(mContactArrayList.get(position));
    dismiss();
    }

    public void setDialogResult(OnMyDialogResult dialogResult) {
        mDialogResult = dialogResult;
    }
}
