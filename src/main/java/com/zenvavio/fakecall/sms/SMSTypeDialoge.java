/*
 * A title-less dialog that lists three SMS folders and reports the tapped one to the callback
 * given by setDialogResult, then dismisses itself. The reported names come from onItemClick, not
 * from the display array.
 */
package com.zenvavio.fakecall.sms;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

public class SMSTypeDialoge extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {

	public Activity c;  
    OnMyDialogResult mDialogResult; 
    ListView countList;
    /**
     * Display labels only; the list positions, not these strings, decide the reported name.
     */
    String[] values = new String[] {"Inbox","Sent"," Draft"};
    String smsType= null;
    ArrayAdapter<String> adapter;
    Button custom;
  
	public SMSTypeDialoge(Activity a) {
        super(a);
        this.c=a;
    }

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.smstime_dialoge);  
        countList = (ListView)findViewById(R.id.listView);        
        adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, values);
        countList.setAdapter(adapter);
        countList.setOnItemClickListener(this);        
	}

	@Override
	public void onClick(View v) {
	
	}

	/**
	 * setDialogResult must be called before any tap, because mDialogResult is used unchecked.
	 * Position 2 reports "Drafts", which insertSms accepts along with "Draft".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position==0)
		{
			smsType="Inbox";
			mDialogResult.finish(smsType);
			dismiss();
		}
		else if(position==1)
		{
			smsType="Sent";
			mDialogResult.finish(smsType);
			dismiss();
		}
		else if(position==2)
		{
			smsType="Drafts";
			mDialogResult.finish(smsType);
			dismiss();
		}
	}
	
	/**
	 * Callback that receives the folder name; SMSTab shows it and stores it as the insert target.
	 */
	public interface OnMyDialogResult{		
	      void finish(String result);
	}  
	
	public void setDialogResult(final OnMyDialogResult dialogResult){   
        mDialogResult = dialogResult;  
	}
	
}
