/*
 * Plays out a staged phone call using settings saved in the "CallSettings" and "ProfilePic"
 * preferences. onCreate starts the ringtone, vibration and three looping animations, then either
 * arms the slide gestures for an answerable call or logs a missed call and, one second later,
 * posts a missed-call notification and exits. Answering by a right slide stops the ringing, starts
 * an on-screen timer, arms the talk-time timeout and plays the chosen recording through the
 * voice-call stream. The decline slide, end button, playback completion, timeout and onPause all
 * end in finishAct, whose flag limits it to one call-log write and one exit.
 */
package com.zenvavio.fakecall.sms;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class CallIncoming extends AppCompatActivity implements
		View.OnClickListener, View.OnTouchListener {
	RelativeLayout callEnded, loudSpeaker, callStart, endCall;
	ImageView callPick, callDrop, profilePic, speakerStatus, callAnim,picking,droping;
	TextView incoming, privateName, privateNumber,textGoesHere;
	RelativeLayout first;
	String Incoming, songName, ringToneName;
	Uri uriRingtone;
	Ringtone ringTone;
	Context context;
	MediaPlayer mediaPlayer;
	boolean isLoudSpeaker = false;
	/**
	 * Elapsed-realtime stamp taken when the timer starts; countUp is measured from it.
	 */
	long startTime = 0;
	/**
	 * Whole seconds since the call was answered, refreshed on each timer tick and written as the
	 * call-log duration; it stays 0 if the call is never answered.
	 */
	long countUp = 0;
	Runnable runnable;
	Handler handler;
	/**
	 * image holds the Base64 caller picture from ProfilePic, or null if none is saved; talktime is
	 * the raw seconds string that becomes talkTime.
	 */
	String talktime, callName, callNo, image;
	Integer talkTime;
	Bitmap imageBm;
	private AudioManager m_amAudioManager;
	private Vibrator vib;
	private int countalk = 0,pick=0,drop=0;
    String callCheck=null;
    boolean vibCheck=false;
    /**
     * callCommingCheck is true while ringing; answering clears it and sets callPickCheck. onPause
     * picks its path from these flags. callDropCheck is set once the call has ended, so that it is
     * logged and left only once.
     */
    boolean callPickCheck=false,callDropCheck=false,callCommingCheck=true;
	int layoutWidth = 0, layoutHeight = 0;

	private int endHeight = 0;
	private int startHeight = 0;
	private int startWidth = 0;
	private int endWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callincomming);
		
		context =getApplicationContext();  //Declaring Context instance..............

		callDrop = (ImageView) findViewById(R.id.calldrop);  //callDrop Button .................
		callPick = (ImageView) findViewById(R.id.callpick);  ///callpick Button
		callEnded = (RelativeLayout) findViewById(R.id.callended);  //Declaring callended ............
		loudSpeaker = (RelativeLayout) findViewById(R.id.speakerOpen); //..Declaring Loud Speaker ...........
		  
		profilePic = (ImageView) findViewById(R.id.profilePic);  //showing profile pic on calling screen picture show... 
		incoming = (TextView) findViewById(R.id.incoming);      //Showing timer of incoming call.............
		privateName = (TextView) findViewById(R.id.privateName); //Showing name of incoming caller ...........
		privateNumber = (TextView) findViewById(R.id.privateNumber);//Showing number of incoming caller ...........
		callAnim = (ImageView) findViewById(R.id.callAnim);
		callStart = (RelativeLayout) findViewById(R.id.callStartLayout);
		endCall = (RelativeLayout) findViewById(R.id.callPickLayout);
		first=(RelativeLayout) findViewById(R.id.first);
		speakerStatus = (ImageView) findViewById(R.id.speakerStatus);
		picking  = (ImageView)findViewById(R.id.picking);
		droping =(ImageView)findViewById(R.id.dropping);
		
		
		layoutWidth = callStart.getWidth();
		layoutHeight = callStart.getHeight();

		speakAnim();  //calling speak animation method
		pickingAnimation();
		dropingAnimation();

		 
		Uri notification = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_ALARM); //Getting default alarm tone 

		SharedPreferences user = getSharedPreferences("CallSettings",
				Context.MODE_PRIVATE);  //retrieving ringtone 
		// A saved "url" ringtone is used if present; otherwise the default alarm sound plays.
		ringToneName = user.getString("url", notification.toString()); //setting ringtone

		vibCheck = user.getBoolean("Vibration", true); //getting vibration 

		uriRingtone = Uri.parse(ringToneName); //setting ringtone
		ringTone = RingtoneManager.getRingtone(getApplicationContext(),
				uriRingtone);  //getting ringtone
		
				if(vibCheck)  //checking if vibration on then vibrating otherwise not 
				{
					// Off and on durations alternate in milliseconds, starting with a 0 ms delay:
					// three 500 ms buzzes separated by 110 ms gaps. Repeat index -1 plays the
					// pattern once.
					long[] pattern = { 0, 500, 110, 500, 110, 500, 110, 0}; 
					vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vib.vibrate(pattern, -1);
				}
				else
				{
						// With vibration off, vib is still created with an all-zero pattern so the
						// later vib.cancel() calls have an object to act on.
						long[] pattern = { 0, 0, 0, 0, 0, 0, 0, 0}; 
						vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vib.vibrate(pattern, -1);
				}
				
				ringTone.play();

		// "true" selects an answerable call and "false" a missed one; any other value arms neither
		// path.
		Incoming = user.getString("Incoming", "true"); //getting Incoming type

		SharedPreferences userInfo = getSharedPreferences("CallSettings",
				Context.MODE_PRIVATE); //retrieving name and number to show name and numbre on screen
		callName = userInfo.getString("CallName", "Private Number");
		callNo = userInfo.getString("CallNo", "555-010-0199");

		SharedPreferences imageInfo = getSharedPreferences("ProfilePic",
				Context.MODE_PRIVATE); //retrieving image 
		image = imageInfo.getString("Image", null);

		privateName.setText(callName); //setting call name
		privateNumber.setText(callNo); //setting call number

		if (Incoming.equals("true")) {
			mediaPlayer = new MediaPlayer(); //initializing media player
			m_amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); //Declaring Audio manager

			SharedPreferences song = getSharedPreferences("CallSettings",
					Context.MODE_PRIVATE); //getting which song to play
			songName = song.getString("SongName", ""); //Declaring Song name

			SharedPreferences sTalkTime = getSharedPreferences("CallSettings",
					Context.MODE_PRIVATE); //Getting talktime or talkduration

			// The default talk time is "60"; a non-numeric saved value makes parseInt throw and
			// onCreate fail.
			talktime = sTalkTime.getString("TalkTime", "60"); //saving talktime & string value
			talkTime = Integer.parseInt(talktime); //converting into integer
			// Answering and declining are slide gestures handled in onTouch, not clicks.
			callPick.setOnTouchListener(this);
			callDrop.setOnTouchListener(this);
			callEnded.setOnClickListener(this); //Button if call end
			loudSpeaker.setOnClickListener(this); //Declaring Loud speaker

			// If the recording plays to its end, the call ends here, even before the talk-time
			// timeout.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					finishAct();

				}
			});

		} else if (Incoming.equals("false")) {
			// The missed call is logged at once, with countUp still 0 as its duration.
			insertPlaceholderMissedCall(callNo, callName);
			Handler h = new Handler();
			// After one second the ringing and vibration stop and a notification is posted that
			// opens the device call log.
			h.postDelayed(new Runnable() {
				public void run() {

					ringTone.stop();
					vib.cancel();

					Intent resultIntent = new Intent();

					resultIntent.setAction(android.content.Intent.ACTION_VIEW);
					resultIntent.setType("vnd.android.cursor.dir/calls");

					PendingIntent pendingIntent = PendingIntent.getActivity(
							context, 0, resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					Notification noti = new Notification.Builder(context)
							.setTicker("Missed Call")
							.setContentTitle(callName).setContentText(callNo)
							.setSmallIcon(R.drawable.missnotify)
							.setContentIntent(pendingIntent).getNotification();
					// Assigning FLAG_AUTO_CANCEL makes a tap on the notification remove it.
					noti.flags = Notification.FLAG_AUTO_CANCEL;
					NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// Id 0 means a later missed call replaces this notification instead of adding
					// another.
					nm.notify(0, noti);

					Uri notification = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(
							getApplicationContext(), notification);
					r.play();

					// Incoming is "false" here, so finishAct writes no second log entry.
					finishAct();
				}

			}, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.callended:
			// handler is set only by closeActivtyInterval on answering. Removing its callbacks
			// keeps the talk-time timeout from firing after this exit.
			handler.removeCallbacksAndMessages(null);
			stopSong();
			finishAct();

			break;
		case R.id.speakerOpen:
			// isLoudSpeaker starts false, so the first tap routes audio to the speaker and the
			// next tap routes it back to the earpiece.
			if (!isLoudSpeaker) {
				onLoudSpeaker();
				isLoudSpeaker = true;
			} else {
				offLoudSpeaker();
				isLoudSpeaker = false;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Starts the on-screen call timer. On each chronometer tick, countUp is recomputed from
	 * startTime and shown as mm:ss; for example, 125 seconds becomes 2 and 5, shown as 02:05.
	 */
	private void chrono() {
		NumberFormat formatter = new DecimalFormat("00");
		final Chronometer stopWatch = (Chronometer) findViewById(R.id.chrono);

		startTime = SystemClock.elapsedRealtime();
		stopWatch
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
					public void onChronometerTick(Chronometer arg0) {
						countUp = (SystemClock.elapsedRealtime() - startTime) / 1000;
						String asText = formatter.format(countUp / 60) + ":"
								+ formatter.format(countUp % 60);
						incoming.setText(asText);
					}
				});

		stopWatch.start();

	}

	private void offLoudSpeaker() {
		speakerStatus.setImageResource(R.drawable.speakeroff);
		// MODE_IN_CALL with the speaker off returns playback to the earpiece, matching what
		// playSong sets up.
		m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
		m_amAudioManager.setSpeakerphoneOn(false);

	}

	private void onLoudSpeaker() {
		speakerStatus.setImageResource(R.drawable.speakeron);
		m_amAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		m_amAudioManager.setSpeakerphoneOn(true);
	}

	private void playSong(String path) throws IllegalArgumentException,
			IllegalStateException, IOException {
		callPick.setVisibility(View.GONE);
		callDrop.setVisibility(View.GONE);
		endCall.setVisibility(View.VISIBLE);

		// reset returns the player to its idle state, the only state in which setDataSource is
		// allowed, so the same player can be reused.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(path);
		// The voice-call stream with the speaker off makes the recording come from the earpiece
		// like a real call.
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
		m_amAudioManager.setMode(AudioManager.MODE_IN_CALL);
		m_amAudioManager.setSpeakerphoneOn(false);
		// prepare is synchronous; a path that cannot be read makes setDataSource or prepare throw
		// IOException, which onTouch catches.
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	private void stopSong() {
		mediaPlayer.stop();
	}

	/**
	 * Common exit: logs an incoming call with the current countUp as its duration (a missed call
	 * was logged when it came in), then leaves through ExitActivity. Runs once: the pause that
	 * leaving brings, or a later timeout, finds the call ended.
	 */
	private void finishAct() {
		if (callDropCheck)
			return;
		callDropCheck = true;
		if (Incoming.equals("true"))
			insertPlaceholderCall(callNo, callName);
		ExitActivity.exitApplication(context);
	}

	/**
	 * Turns the stored Base64 picture string back into a Bitmap; BitmapFactory returns null when
	 * the bytes are not an image.
	 */
	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Writes an answered incoming call to the device call log, dated now, marked new, with countUp
	 * seconds as the duration. Without WRITE_CALL_LOG the row is built but nothing is written and
	 * no error is raised.
	 */
	public void insertPlaceholderCall(String number, String name) {

		ContentValues values = new ContentValues();

		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, countUp);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
		values.put(CallLog.Calls.NEW, 1);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

			return;
		}

		getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/**
	 * Builds the same row as insertPlaceholderCall but typed as missed, under the same permission
	 * rule.
	 */
	public void insertPlaceholderMissedCall(String number, String name) {

		ContentValues values = new ContentValues();

		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		values.put(CallLog.Calls.DURATION, countUp);
		values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
		values.put(CallLog.Calls.NEW, 1);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

			return;
		}

		getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	/**
	 * Reposts itself every 300 ms until the screen is destroyed. Because the counter resets to 1, only
	 * the first pass shows frame 1; after that, frames 2 and 3 alternate.
	 */
	private void speakAnim() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
		    public void run() {

		    	countalk++;
				if (countalk == 1) {
					callAnim.setBackgroundResource(R.drawable.callanim1);

				} else if (countalk == 2) {
					callAnim.setBackgroundResource(R.drawable.callanim2);

				} else if (countalk == 3) {
					callAnim.setBackgroundResource(R.drawable.callanim3);
					countalk = 1;
				}

		         if (!isDestroyed())
		        	 speakAnim();
		    }
		}, 300);
	}
	
	/**
	 * Works like speakAnim with four frames: pick counts from 1 to 4 and resets to 1, so after the
	 * first pass frames 2, 3 and 4 repeat every 300 ms until the screen is destroyed.
	 */
	private void pickingAnimation()
	{
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
		    public void run() {

		    	pick++;
				if (pick == 1) {
					picking.setImageResource(R.drawable.pick1);

				} else if (pick == 2) {
					picking.setImageResource(R.drawable.pick2);

				} else if (pick == 3) {
					picking.setImageResource(R.drawable.pick3);

				}else if (pick == 4) {
					picking.setImageResource(R.drawable.pick4);
					pick = 1;
				}

		         if (!isDestroyed())
		        	 pickingAnimation();
		    }
		}, 300);
	}
	
	/**
	 * Runs the same four-frame loop as pickingAnimation, driven by the drop counter for the
	 * decline hint.
	 */
	private void dropingAnimation()
	{
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
		    public void run() {

		    	drop++;
				if (drop == 1) {
					droping.setImageResource(R.drawable.drop1);

				} else if (drop == 2) {
					droping.setImageResource(R.drawable.drop2);

				} else if (drop == 3) {
					droping.setImageResource(R.drawable.drop3);

				}else if (drop == 4) {
					droping.setImageResource(R.drawable.drop4);
					drop = 1;
				}

		         if (!isDestroyed())
		        	 dropingAnimation();
		    }
		}, 300);
	}
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// ACTION_DOWN and ACTION_MOVE only show the enlarged button; the release decides the
		// outcome.
		if(v.getId() == R.id.callpick)
		{
		switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	callPick.setImageResource(R.drawable.bigpick);
            break;

        case MotionEvent.ACTION_UP:
        	// getX is relative to the touched button, so dx is how far right of the button's left
        	// edge the finger was lifted. With callStart 1000 px wide, the threshold is 400 px.
        	float dx = event.getX();
			
			// a slide far enough to the right answers the call
			if (dx >= callStart.getWidth() * 0.4) {
			try {
				// These flags are flipped first so that onPause takes the answered path from here
				// on.
				callCommingCheck=false;
				callPickCheck=true;
				callAnim.setVisibility(View.GONE);
				callStart.setVisibility(View.GONE);
				endCall.setVisibility(View.VISIBLE);

				first.setBackgroundResource(R.drawable.first);
				
				if (image != null) {
					imageBm = decodeBase64(image);
					profilePic.setImageBitmap(imageBm);
				} else {
					profilePic.setImageResource(R.drawable.replaceuser);
				}
				chrono();

				ringTone.stop();
				vib.cancel();

				// The talk-time timeout starts first, so the call also ends when the recording
				// cannot be played.
				closeActivtyInterval();
				playSong(songName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
			else
				callPick.setImageResource(R.drawable.accept);
            break;

        case MotionEvent.ACTION_MOVE:
        	callPick.setImageResource(R.drawable.bigpick);
            break;
		}
		}

		
		if(v.getId() == R.id.calldrop)
		{
			
		switch(event.getAction()){
		
		case MotionEvent.ACTION_DOWN:
			callDrop.setImageResource(R.drawable.bigdrop);
		break;
		
		case MotionEvent.ACTION_UP:
			// dx is relative to the decline button, so the call is declined only when the finger
			// lifts at least 150 px left of the button's left edge.
			float dx = event.getX();
			// a slide far enough to the left declines the call
			if(dx<=-150)
			{
				vib.cancel();
				ringTone.stop();
				// For an answerable call, finishAct logs the declined call as incoming with
				// countUp still 0.
				finishAct();
			}
			else
			callDrop.setImageResource(R.drawable.decline);
		break;
		
		
		case MotionEvent.ACTION_MOVE:
			callDrop.setImageResource(R.drawable.bigdrop);
		break;
		}
		}

		// Every event is consumed, so these buttons get no click handling.
		return true;
	}

	/**
	 * Arms the talk-time cap: with the default talk time of 60, the call stops after 60000 ms even
	 * if the recording is longer.
	 */
	private void closeActivtyInterval() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mediaPlayer.stop();
				finishAct();

			}
		}, talkTime * 1000);
	}
	

	@Override
	  public void onBackPressed() {
	    // Back is consumed, so it never leaves the call screen.
	    return;
	  }

	@Override
	protected void onPause()  //applying onPause if call hangout or in background for some reason
	{
		// Leaving the screen ends the fake call. While ringing, the tone stops. After answering,
		// the timeout is cancelled and playback stops. In both cases the exit goes through
		// finishAct.
		if(callCommingCheck)  //checking if active call comming screen code execute this code
		{
		ringTone.stop();
		finishAct();
		}
		else if(callPickCheck)  //check if active call pick call then this code execute
		{
		handler.removeCallbacksAndMessages(null); 
		stopSong();
		finishAct();
		}
	    super.onPause();
	}

	@Override
	protected void onDestroy() {
		// mediaPlayer is created only for an answerable call, so it can be null here.
		if (mediaPlayer != null)
			mediaPlayer.release();
		super.onDestroy();
	}

}
