/*
 * Opens the fake call screen, CallIncoming, on every broadcast it receives. The new-task flag is
 * needed to start an activity from a receiver's context.
 */
package com.zenvavio.fakecall.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {
	 
	 public AlarmReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent in =new Intent(context, CallIncoming.class);
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
	}
	

}
