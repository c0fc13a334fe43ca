/*
 * List adapter that shows one row per phone number, reading the name and number at the same
 * position from two lists the caller owns.
 */
package com.zenvavio.fakecall.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class CustomContactAdapter extends BaseAdapter {
	ArrayList<String> contactName, contactNumber;
	Context mContext;
 
public CustomContactAdapter(Context context, ArrayList<String> name, ArrayList<String> number)
{
	this.mContext = context;
	this.contactName = name;
	this.contactNumber = number;
	
}
	@Override
	public int getCount() {
		// The count comes from the number list, so both lists must stay the same length.
		return contactNumber.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on each call; the recycled view passed in is not used.
		View row = inflater.inflate(R.layout.list_snipet, viewGroup, false);
		TextView contName = (TextView) row.findViewById(R.id.contactName);
		TextView contNumber = (TextView) row.findViewById(R.id.contactNumber);

		contName.setText(contactName.get(position));
		contNumber.setText(contactNumber.get(position));
		return row;
	}

}
