/*
 * Broadcast receiver whose onReceive takes no action on any intent it gets.
 */
package com.zenvavio.fakecall.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {
    public SmsReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
