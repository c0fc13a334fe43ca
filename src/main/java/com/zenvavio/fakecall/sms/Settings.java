/*
 * Lets the user set the fake call's options and saves each one to the CallSettings preferences as
 * soon as it changes. onCreate loads the stored values into the status texts, the radio buttons
 * and two flags, then routes taps on every option row through onClick to a handler that flips or
 * asks for a value and commits it through one shared editor. The tone comes back from the system
 * picker through onActivityResult, and talk time from TalkTimeDialog's callback in milliseconds.
 * On back, the tone is saved again and the private-number flag goes back to the calling activity.
 */
package com.zenvavio.fakecall.sms;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Settings screen. Choices are kept in the "CallSettings" preferences file, which CallIncoming
 * reads, under the keys Incoming, Vibration, PrivateNumberCheck, TalkTime and url.
 */
public class Settings extends AppCompatActivity implements android.view.View.OnClickListener{

    /**
     * In-memory copies of the PrivateNumberCheck and Vibration preferences: onCreate loads them
     * and the toggle methods flip and save them, so they must stay in step with what is stored.
     */
    boolean pvCheck=false;
    boolean vibCheck=false;
    SharedPreferences set;
    RadioButton radio0,radio1;
    /**
     * Single editor shared by every handler; each commit writes every value staged on it so far.
     */
    SharedPreferences.Editor editor;
    RadioGroup radioGroup;
    /**
     * Holds the stored Incoming value, which the radio listener writes as "true" or "false"; any
     * other value, including the default when nothing is stored, leaves both radio buttons
     * unchecked.
     */
    String prevIncoming;
    RelativeLayout pvLayout,vibLayout,ringLayout,themeLayout,talktimeLayout;
    TextView pvStatus,vibStatus,ringStatus,themeStatus,talkTimeStatus;
    TextView pvNo,vibrate,ringing,theme,talkTiming;
    Typeface custom_font;
    /**
     * Tone shown and saved on back: set in onCreate from the stored url or the default alarm, and
     * replaced when the picker returns one.
     */
    Uri uriRingtone;
    ImageView lockImage;
    /**
     * Request code that ties setRing's picker launch to its result in onActivityResult.
     */
    private static int RING_CONS=1;
    AdView mAdView;
    AdView mAdView1;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_1);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(Settings.this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Show the interstitial as soon as it is loaded
               if (mInterstitialAd.isLoaded()) {
                   mInterstitialAd.show();
                }
            }
            @Override
            public void onAdClosed() {
            }
        });
        // Loading starts only after the listener is attached, so the loaded callback that shows
        // the ad is in place when loading finishes.
        requestNewInterstitial();



        AdRequest adRequest;
        //Implementing Maina Advertisement
        mAdView =(AdView) findViewById(R.id.adView);
        adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        AdRequest adRequest1;
        //Implementing Maina Advertisement
        mAdView1 =(AdView) findViewById(R.id.adView1);
        adRequest1 = new AdRequest.Builder()
                .build();
        mAdView1.loadAd(adRequest1);

        // Each banner follows its last load outcome: shown when an ad loads, removed from the
        // layout when loading fails.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                mAdView.setVisibility(View.GONE);
            }
        });

        mAdView1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView1.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdFailedToLoad(int i) {
                mAdView1.setVisibility(View.GONE);
            }
        });
        // set only supplies the shared editor; the reads below go through savedPrefs, which opens
        // the same file.
        set= getSharedPreferences("CallSettings", MODE_PRIVATE);
        editor= set.edit();

        custom_font= Typeface.createFromAsset(getAssets(),"OpenSansRegular.ttf");
        //locating my layouts
        pvLayout=(RelativeLayout)findViewById(R.id.privateNo);
        vibLayout=(RelativeLayout)findViewById(R.id.vibration);
        ringLayout=(RelativeLayout)findViewById(R.id.ring);
        themeLayout=(RelativeLayout)findViewById(R.id.themeLayout);
        talktimeLayout=(RelativeLayout)findViewById(R.id.talkTime);

        lockImage=(ImageView)findViewById(R.id.pvLockImage);

        //locating my Status Text Views
        pvStatus=(TextView)findViewById(R.id.pvStatus);
        vibStatus=(TextView)findViewById(R.id.vibrateStatus);
        ringStatus=(TextView)findViewById(R.id.ringStatus);
        themeStatus=(TextView)findViewById(R.id.themeStatus);
        talkTimeStatus=(TextView)findViewById(R.id.talkTimingStatus);

        // locating Radio Group and its Childern
        radioGroup=(RadioGroup)findViewById(R.id.radioGroup1);
        radio0=(RadioButton)findViewById(R.id.radio0);
        radio1=(RadioButton)findViewById(R.id.radio1);

        //Locating Texts
        pvNo=(TextView)findViewById(R.id.pvNo);
        vibrate=(TextView)findViewById(R.id.vibrate);
        ringing=(TextView)findViewById(R.id.ringing);
        theme=(TextView)findViewById(R.id.theme);
        talkTiming=(TextView)findViewById(R.id.talkTiming);


        pvNo.setTypeface(custom_font);
        vibrate.setTypeface(custom_font);
        ringing.setTypeface(custom_font);
        theme.setTypeface(custom_font);
        talkTiming.setTypeface(custom_font);

        pvStatus.setTypeface(custom_font);
        vibStatus.setTypeface(custom_font);
        ringStatus.setTypeface(custom_font);
        themeStatus.setTypeface(custom_font);
        talkTimeStatus.setTypeface(custom_font);

        radio0.setTypeface(custom_font);
        radio1.setTypeface(custom_font);


        final SharedPreferences savedPrefs = getSharedPreferences("CallSettings", MODE_PRIVATE);
        prevIncoming=savedPrefs.getString("Incoming","");
        // Defaults when nothing is stored: vibration on, private number off.
        vibCheck=savedPrefs.getBoolean("Vibration",true);
        pvCheck=savedPrefs.getBoolean("PrivateNumberCheck",false);

        if(vibCheck==false)
        {
            vibStatus.setText("Off");
            vibCheck=false;
        }
        else  if(vibCheck==true)
        {
            vibStatus.setText("On");
            vibCheck=true;
        }
        if(pvCheck==false)
        {
            pvStatus.setText("Off");
            pvCheck=false;
        }
        else  if(pvCheck==true)
        {
            pvStatus.setText("On");
            pvCheck=true;
        }

        if(prevIncoming .equals("true"))
        {
            radio0.setChecked(true);
        }
        else
        {
            if(prevIncoming.equals("false"))
            {
                radio1.setChecked(true);
            }
        }

        //Listeners Initializaiton here
        pvLayout.setOnClickListener(this);
        vibLayout.setOnClickListener(this);
        ringLayout.setOnClickListener(this);
        themeLayout.setOnClickListener(this);
        talktimeLayout.setOnClickListener(this);

        try
        {
           // uriRingtone is the stored tone, or the default alarm when none is stored. It is
           // assigned before the title lookup, so if that lookup throws it is still kept for
           // onBackPressed, and the failure is only logged.
           uriRingtone = Uri.parse(savedPrefs.getString("url",
                   RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString()));
            Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), uriRingtone);
            ringStatus.setText(ringtone.getTitle(this));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // radio0 stores Incoming as the string "true" and radio1 as "false", committed at
                // once so the choice holds even if the user leaves another way; an id matching
                // neither button stores nothing.
                int selectedId = radioGroup.getCheckedRadioButtonId();

                // find which radio button is selected
                switch (selectedId)
                {
                    case R.id.radio0:
                        editor.putString("Incoming", "true");
                        editor.commit();

                        break;

                    case R.id.radio1:
                        editor.putString("Incoming","false");
                        editor.commit();

                        break;
                }

            }
        });

        //Adding Talk Timer in Shared Preferences: 30 s until one is chosen in talkTime()
        String savedTalkTime=savedPrefs.getString("TalkTime","30");
        // Writing the value back means TalkTime is stored, as "30" if unset, whenever this screen
        // has opened, so readers find it even if the user never picks one.
        editor.putString("TalkTime",savedTalkTime);
        editor.commit();
        talkTimeStatus.setText(savedTalkTime+" sec");

    }

    // Loads the interstitial; it is shown from its listener once loaded.
    private void requestNewInterstitial()
    {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public void onClick(View v) {
        // Routes each tap by the id of the row that was tapped; every case is one of the five rows
        // registered in onCreate.
        switch(v.getId())
        {
            case R.id.privateNo:
                privateLock();
                break;
            case R.id.vibration:
                vibration();
                break;
            case R.id.ring:
                setRing();
                break;
            case R.id.themeLayout:
                repeatTime();
                break;
            case R.id.talkTime:
                talkTime();
                break;

        }
    }
    private void talkTime() {
        final TalkTimeDialog dialog=new TalkTimeDialog(Settings.this);
        dialog.show();

        // The callback is attached right after show(), but it only fires on a later user choice,
        // so it is in place before any result can arrive.
        dialog.setDialogResult(new TalkTimeDialog.OnMyDialogResult() {
            @Override
            public void finish(Integer result) {
                // The dialog reports milliseconds and the preference holds whole seconds: 15000
                // becomes "15", shown as "15 sec".
                Integer seconds= result / 1000;

                editor.putString("TalkTime",seconds.toString());
                editor.commit();
                talkTimeStatus.setText(seconds.toString()+" sec");

            }
        });


    }

    private void setRing() {
        // The picker opens with the default alarm tone marked rather than the tone stored in url;
        // silent is hidden and a default entry is offered.
        Uri currentTone= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,"Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentTone);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        // The chosen tone comes back through onActivityResult under RING_CONS.
        startActivityForResult(intent, RING_CONS);


    }

    private void vibration() {
        // Saved at once, with anything else staged on the editor.
        if(vibCheck==false)
        {
            vibStatus.setText("On");
            vibCheck=true;

            editor.putBoolean("Vibration",vibCheck);
        }
        else
        {
            vibStatus.setText("Off");
            vibCheck=false;
            editor.putBoolean("Vibration",vibCheck);
        }
        editor.commit();

    }

    private void privateLock() {
        // Saved at once, like vibration(). The new value also goes back to the caller in
        // onBackPressed.
        if(pvCheck==false)
        {
            pvStatus.setText("On");
            pvCheck=true;

            editor.putBoolean("PrivateNumberCheck",pvCheck);
        }
        else
        {
            pvStatus.setText("Off");
            pvCheck=false;
            editor.putBoolean("PrivateNumberCheck",pvCheck);
        }
        editor.commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted pick with a result intent is used; a cancelled picker leaves the tone,
        // its label and url unchanged.
        if(requestCode==RING_CONS && resultCode==RESULT_OK && data!=null)
        {
            // The title is looked up from the new URI for the status text, and the URI string
            // replaces url at once.
            uriRingtone=data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            Ringtone ringTone=RingtoneManager.getRingtone(getApplicationContext(),uriRingtone);
            String ringToneName=ringTone.getTitle(this);
            ringStatus.setText(ringToneName);
            editor.putString("url",uriRingtone.toString());
            editor.commit();

        }
    }

    @Override
    public void onBackPressed() {

        // Saves the current tone again, so url holds the stored, default or picked tone when
        // leaving.
        editor.putString("url",uriRingtone.toString());
        editor.commit();
        // setResult comes before super.onBackPressed, which finishes the activity, so the caller
        // gets RESULT_OK with PrivateCheck holding the current flag.
        Intent intent=new Intent();
        intent.putExtra("PrivateCheck",pvCheck);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    private void repeatTime()
    {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banner lifecycles follow the activity: resumed after super.onResume, paused and
        // destroyed before their super calls, each guarded in case the view was not found.
        if (mAdView != null)
            mAdView.resume();

        if (mAdView1 != null)
            mAdView1.resume();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();

        if (mAdView1 != null)
            mAdView1.destroy();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();

        if (mAdView1 != null)
            mAdView1.pause();

        super.onPause();
    }
}
