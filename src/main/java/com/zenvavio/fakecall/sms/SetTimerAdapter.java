/*
 * An ArrayAdapter over the delay labels that builds each list row from the settimeradapter layout
 * and sets the label text and the shared typeface.
 */
package com.zenvavio.fakecall.sms;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class SetTimerAdapter extends ArrayAdapter<String>{

	Context mContext;
	/**
	 * The same array handed to the superclass; getView indexes it by row position.
	 */
	String[] timer;
	Typeface custom_font;
	public SetTimerAdapter(Context context, int resource, String[] objects,
			Typeface tf) {
		super(context, resource, objects);
		mContext = context;
		timer = objects;
		custom_font= tf;
	}

    /**
     * Inflates a fresh row on every call instead of reusing convertView, then fills the time text
     * view.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.settimeradapter, parent, false);
        TextView tv = (TextView) row.findViewById(R.id.time);
        tv.setText(timer[position]);
        tv.setTypeface(custom_font);
        
        return row;
    }

}
