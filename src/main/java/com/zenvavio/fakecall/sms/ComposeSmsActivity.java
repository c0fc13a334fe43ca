/*
 * Activity that sets no content view; its one override only forwards the two-bundle onCreate to
 * the superclass.
 */
package com.zenvavio.fakecall.sms;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

public class ComposeSmsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState){
        super.onCreate(savedInstanceState, persistentState);
    }
}
