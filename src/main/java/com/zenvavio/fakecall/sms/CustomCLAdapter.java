/*
 * Flattens a list of Contact objects into the parent adapter's two parallel lists, one of names
 * and one of numbers.
 */
package com.zenvavio.fakecall.sms;

import android.content.Context;

import java.util.ArrayList;

/**
 * CLDialog's list: one list_snipet row per Contact with its name and number, as CustomContactAdapter
 * shows them.
 */
class CustomCLAdapter extends CustomContactAdapter {

	public CustomCLAdapter(Context context, ArrayList<Contact> contacts) {
		// The parent starts with empty lists and the loop fills both together, so the name and
		// number at the same index come from the same Contact.
		super(context, new ArrayList<String>(), new ArrayList<String>());
		for (Contact contact : contacts) {
			contactName.add(contact.getName());
			contactNumber.add(contact.getNumber());
		}
	}
}
