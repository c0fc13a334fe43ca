/*
 * Broadcast receiver whose onReceive has an empty body, so broadcasts it receives have no effect.
 */
package com.zenvavio.fakecall.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {

	public MmsReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
