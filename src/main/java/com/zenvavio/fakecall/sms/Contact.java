/*
 * Immutable pair of a display name and a phone number. Both are set once in the constructor and
 * only read back through the getters.
 */
package com.zenvavio.fakecall.sms;

/**
 * One phone row of a contact: CLDialog lists these and hands the picked one to its callback.
 */
public class Contact {
	private final String name;
	private final String number;

	public Contact(String name, String number) {
		this.name = name;
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}
}
