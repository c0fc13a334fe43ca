/*
 * An activity listing six delays. A tap schedules a one-shot alarm broadcast to AlarmReceiver
 * after the chosen number of seconds and then closes the screen.
 */
package com.zenvavio.fakecall.sms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class SetTimer extends AppCompatActivity implements AdapterView.OnItemClickListener {

	ListView countList;
   	/**
   	 * The label order must match the position-to-seconds mapping in onItemClick; reordering one
   	 * without the other schedules the wrong delay.
   	 */
   	String[] values = new String[] {
   						"10 Seconds",
   						"30 Seconds",   	    	
   						"1 Minute",
   						"3 Minutes",
   						"5 Minute",
   						"10 Minute"
   			};
	SetTimerAdapter adapterNew;
   	Typeface custom_font;
    ArrayAdapter<String> adapter;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_timer);       
        custom_font = Typeface.createFromAsset(getAssets(), "OpenSansRegular.ttf");
        countList = (ListView)findViewById(R.id.listView);
        TextView titleText=(TextView)findViewById(R.id.toolbar_title);
        
        adapterNew = new SetTimerAdapter(this, R.layout.settimeradapter, values, custom_font);
        countList.setAdapter(adapterNew);
        titleText.setTypeface(custom_font);
        countList.setOnItemClickListener(this);
	   	
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(position==0)
			{
				setAlarm(10); //10 seconds
				endActivity();
			}
			else if(position==1)
			{
				setAlarm(30); //30 seconds
				endActivity();
			}
			else if(position==2)
			{
				setAlarm(60); // 1 min
				endActivity();
			}
			else if(position==3)
			{
				setAlarm(180); // 3 min
				endActivity();
			}
			else if(position==4)
			{
				setAlarm(300); //5 min
				endActivity();
			}
			else if(position==5)
			{
				setAlarm(600); //10 min
				endActivity();
			}
	}
	
	private void endActivity(){
		this.finish();
	}
	
	/**
	 * Uses the same intent and request code 0 every time, so the PendingIntent matches the earlier
	 * one and AlarmManager replaces any alarm still pending. Only the latest choice fires.
	 */
	public final void setAlarm(final int seconds) {
        Intent intent = new Intent(this, AlarmReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC uses wall-clock time and does not wake a sleeping device. For example, 600 seconds
        // gives now plus 600000 ms.
        alarmManager.set(
                AlarmManager.RTC,
                System.currentTimeMillis() + (seconds * 1000),
                pendingIntent
        );
	}
}
