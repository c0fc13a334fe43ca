/*
 * Array adapter that draws each talk-time label in its own talktimedialogadapter row for the
 * dialog's list.
 */
package com.zenvavio.fakecall.sms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class TalkTimeDialogAdpater extends ArrayAdapter<String> {

    Context mContext;
    String[] talktime;
    public TalkTimeDialogAdpater(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        mContext=context;
        talktime=objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for each call, and the label at that position in the array passed
        // in goes into its talk TextView; position must lie within that array.
        LayoutInflater inflater =(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.talktimedialogadapter, parent, false);
        TextView tv = (TextView)row.findViewById(R.id.talk);
        tv.setText(talktime[position]);
        return row;
    }
}
