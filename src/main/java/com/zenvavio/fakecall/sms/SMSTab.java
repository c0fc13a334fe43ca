/*
 * A fragment tab that builds a fake SMS record (sender name and number, body, folder and an
 * optional time) and writes it into the phone's SMS store. On save, if this app is not the default
 * SMS app, it asks to become the default; onActivityResult then inserts once that succeeds.
 * insertSms asks to give the default role back to defaultSmsApp and notifySMS posts a notification
 * with sound. The name, number and body persist in the app's private preferences file. The run
 * flag is shared by the clock thread, updateLabel and insertSms. senderNumber and senderData,
 * taken at the save tap, are reused after the default-app round trip and as the notification's
 * text.
 */
package com.zenvavio.fakecall.sms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class SMSTab extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener,View.OnClickListener {

	/**
	 * Name and number fields; the number field's text becomes the message address on save.
	 */
	AutoCompleteTextView nameView=null;
	AutoCompleteTextView numberView=null;
	private ArrayAdapter<String> adapter1;
	/**
	 * Parallel lists: the name at index i belongs to the number at the same index. Both are
	 * cleared and refilled from contacts each time the activity is created.
	 */
	public static ArrayList<String> phoneValueArr = new ArrayList<String>();
	public static ArrayList<String> nameValueArr = new ArrayList<String>();
	String toNumberValue="";
	String messageData=null;
	Intent launch_intent;
	TextView number2,name2;
	EditText data;
	TextView folder,duration,durationTime,folderName;
	Calendar myCalendar = Calendar.getInstance();
	/**
	 * senderNumber and senderData are captured at the save tap so that onActivityResult and
	 * notifySMS use the same values after the default-app dialog returns.
	 */
	String callName,callNo,message,senderNumber,senderData;
	/**
	 * hourN and minN hold the time picked in the time dialog; insertSms applies them to myCalendar
	 * only when run is false.
	 */
	int hourN,minN,month,day,year;
	Typeface custom_font;
	SharedPreferences	set;
	SharedPreferences.Editor editor;
	RelativeLayout folderLayout,timeLayout;
	ImageView save,contactList,contactList1;
	/**
	 * defaultSmsApp is the package that was the default SMS app when the views were set up;
	 * insertSms hands the role back to it. folderPath is the folder name passed to insertSms.
	 */
	String defaultSmsApp,folderPath;
	/**
	 * run is true while the live clock ticks. updateLabel sets it false when a time is picked, and
	 * onDestroy sets it false too; insertSms reads false as "a time was chosen".
	 */
	boolean run = true;
	AdView mAdViewSMS;
	/**
	 * The Handler binds to the thread that constructs the fragment, the main thread, so the
	 * clock's posted updates run there.
	 */
	Handler mHandler = new Handler();	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			return inflater.inflate(R.layout.smstab_1, container, false);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(getActivity());
		// The retained instance keeps fields such as run, myCalendar and hourN across
		// configuration changes, while onActivityCreated looks up the new views again.
		setRetainInstance(true);
		getActivity().getWindow().setSoftInputMode(
			      WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The banner ad is shown only once it loads and is removed from the layout if loading
		// fails.
		mAdViewSMS = (AdView) getActivity().findViewById(R.id.adViewSMS);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdViewSMS.loadAd(adRequest);
	    mAdViewSMS.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	        	mAdViewSMS.setVisibility(View.VISIBLE);
	        }

	        @Override
	        public void onAdFailedToLoad(int errorCode) {
	        	mAdViewSMS.setVisibility(View.GONE);
	        }	        
	    });
		
		// Restores the last saved name, number and body. Without saved values it falls back to
		// "Private Number", a fixed default number and an empty body.
		SharedPreferences messageInfo =  getActivity().getSharedPreferences("Corvin",Context.MODE_PRIVATE);
		callName=messageInfo.getString("MessageName", "Private Number");
		callNo=messageInfo.getString("MessageNo","222-658-98541");
		message=messageInfo.getString("Message", "");
		
		set = getActivity().getSharedPreferences("Corvin",Context.MODE_PRIVATE);
		// editor writes to the same preferences file that was just read, so contact picks and
		// saves show up on the next launch.
		editor = set.edit();
		custom_font = Typeface.createFromAsset(getActivity().getAssets(), "OpenSansRegular.ttf");
		folderLayout=(RelativeLayout)getActivity().findViewById(R.id.folderLayout);
		timeLayout=(RelativeLayout)getActivity().findViewById(R.id.timeLayout);
		folderName=(TextView)getActivity().findViewById(R.id.folderName);
		durationTime=(TextView)getActivity().findViewById(R.id.durationTime);
		save=(ImageView)getActivity().findViewById(R.id.save);
		data=(EditText)getActivity().findViewById(R.id.data);
		nameView = (AutoCompleteTextView) getActivity().findViewById(R.id.personNameText);
		numberView = (AutoCompleteTextView) getActivity().findViewById(R.id.personNumberText);
		contactList=(ImageView)getActivity().findViewById(R.id.numberList);
		contactList1=(ImageView)getActivity().findViewById(R.id.numberList1);
		folder=(TextView) getActivity().findViewById(R.id.folder);
		duration=(TextView) getActivity().findViewById(R.id.duration);
   	 	name2=(TextView)getActivity().findViewById(R.id.name2);
   	 	number2=(TextView)getActivity().findViewById(R.id.number2);
		nameView.setText(callName);
		numberView.setText(callNo);
		data.setText(message);
		
		name2.setTypeface(custom_font);
   	 	number2.setTypeface(custom_font);
   	 	folder.setTypeface(custom_font);
   	 	duration.setTypeface(custom_font);
   	 	durationTime.setTypeface(custom_font);
   	 	folderName.setTypeface(custom_font);
   	 	data.setTypeface(custom_font);
   	 	// Started only after durationTime is found, because the clock thread captures that view
   	 	// and stops once the field points elsewhere.
   	 	timer();
		
		// A pick fills both fields and persists the name and number at once; the body is persisted
		// only by the save button.
		contactList.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ContactListDialog cld=new ContactListDialog(getActivity());
				cld.show();
				cld.setDialogResult(new ContactListDialog.OnMyDialogResult(){					
					@Override
					public void finish(String result1,String result2) {
						nameView.setText(result1);
						numberView.setText(result2);
						editor.putString("MessageName", nameView.getText().toString());
						editor.putString("MessageNo", numberView.getText().toString());
						editor.commit();
					}			    	
				});			
			}			
		});
		
		contactList1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ContactListDialog cld=new ContactListDialog(getActivity());
				cld.show();
				cld.setDialogResult(new ContactListDialog.OnMyDialogResult(){					
					@Override
					public void finish(String result1,String result2) {
						nameView.setText(result1);
						numberView.setText(result2);
						editor.putString("MessageName", nameView.getText().toString());
						editor.putString("MessageNo", numberView.getText().toString());
						editor.commit();
					}					    	
				});			
			}			
		});
		
		// This fragment's onClick dispatches on the view id for the folder, time and save
		// controls.
		folderLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		save.setOnClickListener(this);

		// The phone's contacts, read as ContactListDialog reads them, feed the name auto-complete.
		nameValueArr.clear();
		phoneValueArr.clear();
		Cursor phones = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, "sort_key ASC");
		// The phone query yields one row per number, so a contact with two numbers adds its name
		// twice, each paired with a different number.
		while (phones.moveToNext()) {
			nameValueArr.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
			phoneValueArr.add(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
		}
		phones.close();
		// The drop-down filters nameValueArr as the user types in the name field.
		adapter1 = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, nameValueArr);
		nameView.setAdapter(adapter1);
		nameView.setOnItemClickListener(this);
		nameView.setOnItemSelectedListener(this);
			
	    // folderPath starts as the layout's text for folderName. insertSms writes nothing
	    // unless the text is exactly "Inbox", "Sent", "Draft" or "Drafts".
	    folderPath=folderName.getText().toString();
	    // Read before any default switch happens, so this still names the user's own SMS app when
	    // insertSms restores it.
	    defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(getContext());
	}
	
	/**
	 * Worker thread wakes every second and posts the update to mHandler, because views may only be
	 * touched on the main thread. The loop runs as long as run stays true and the tab shows the
	 * same view; once a time is chosen, or the tab is destroyed, run is false and no update
	 * overwrites it. A recreated view gets its own thread.
	 */
	public void timer()
    {                
	      final TextView clock = durationTime;
	      new Thread(new Runnable() {
	        public void run(){
	        	while (run && clock == durationTime) {
                try {
                    Thread.sleep(1000); // Waits for 1 second (1000 milliseconds)
                    mHandler.post(new Runnable() {
                        public void run(){
          	              	Calendar c = Calendar.getInstance();
          	              	// Each tick also prints the current time to standard output.
          	              	System.out.println("Current time => "+c.getTime());
          	              	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          	              	String formattedDate = df.format(c.getTime());
          	              	// Re-checked on the main thread because a tick may already be queued
          	              	// when updateLabel sets run false. Without this check, that tick would
          	              	// overwrite the chosen time.
          	              	if (run)
          	              		durationTime.setText(formattedDate);
                        }
                    });
                } catch (Exception e) {
                }
            } 
	        }
	      }).start(); 
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		 InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    // Hides the keyboard using the window of whichever view has focus.
		    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// indexOf finds the first entry with the tapped name. With two contacts named alike, the
		// number at that first index is used whichever entry was tapped.
		int i = SMSTab.nameValueArr.indexOf(parent.getItemAtPosition(position)+"");
		if(i>=0){
			toNumberValue=SMSTab.phoneValueArr.get(i);
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
			nameView.setText(parent.getItemAtPosition(position)+"");
			numberView.setText(toNumberValue);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.folderLayout:
			// The chosen folder name is shown and copied into folderPath, which both save paths
			// pass to insertSms.
			final SMSTypeDialoge dialog = new SMSTypeDialoge(getActivity());						
			dialog.show();
			dialog.setDialogResult(new SMSTypeDialoge.OnMyDialogResult(){					
				@Override
				public void finish(String result) {
					folderName.setText(result);  
					folderPath=folderName.getText().toString();
				}					
            });
			break;
		case R.id.timeLayout:
			 // Opens at myCalendar's date, so a second visit starts from the last date picked. Its
			 // listener then opens the time picker.
			 new DatePickerDialog(getActivity(), date, myCalendar
		                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
		                myCalendar.get(Calendar.DAY_OF_MONTH)).show();           
			break;
		case R.id.save:
			
			// Read at tap time and kept in fields for use after the default-app request returns.
			senderNumber=numberView.getText().toString();
			senderData=data.getText().toString();
			// An empty number shows a toast; nothing is saved or inserted.
			if(senderNumber==null||senderNumber.isEmpty())
			 Toast.makeText(getContext(), "Number Field is Empty", Toast.LENGTH_SHORT).show();
			else
			{
			// The body is persisted only after the number check passes.
			editor.putString("Message", data.getText().toString());
			editor.commit();
			String myPackageName = getActivity().getPackageName();
        	// Android lets only the default SMS app write to the SMS provider. If this app is not
        	// the default, it requests the role with code 1, and onActivityResult finishes the
        	// insert. If it is already the default, the insert happens now.
        	if (!myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(getContext()))) {
        		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
                intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                getContext().getPackageName());
                startActivityForResult(intent, 1);
        	}
        	else
				insertSms(senderNumber,senderData,folderPath);
			}
			break;
		}
	}
	
	/**
	 * Stores the picked date in myCalendar, then opens a 24-hour time picker preset to the current
	 * time. If that time dialog is cancelled, the date stays in myCalendar but run stays true, so
	 * insertSms ignores both.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int syear, int monthOfYear,
				int dayOfMonth) {
			 myCalendar.set(Calendar.YEAR, syear);
	         myCalendar.set(Calendar.MONTH, monthOfYear);
	         myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	         month=monthOfYear;
	         day=dayOfMonth;         
	         Calendar mcurrentTime = Calendar.getInstance();
			    int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
			    int minute = mcurrentTime.get(Calendar.MINUTE);
	         TimePickerDialog mTimePicker;
			    TimePickerDialog.OnTimeSetListener listener = new
					TimePickerDialog.OnTimeSetListener() {
				    @Override
				    public void onTimeSet(TimePicker timePicker, int selectedHour,
				        int selectedMinute) {
				    		updateLabel(selectedHour,selectedMinute);
		        }
			    };
			    mTimePicker = new TimePickerDialog(getActivity(), listener,hour, minute, true);//Yes 24 hour time
			    mTimePicker.setTitle("Select Time");
			    mTimePicker.show();			
		}
	};

    /**
     * Stops the live clock and shows the date as MM/dd/yy followed by the hour and minute without
     * zero padding: 9 and 5 show as "(9:5)".
     */
    private void updateLabel(int hour,int min) {       
        String myFormat = "MM/dd/yy"; 
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        run=false;
        durationTime.setText(sdf.format(myCalendar.getTime())+" ("+hour+":"+min+")");     
        hourN=hour;
        minN=min;
    }
	
	 /**
	  * Inserts one message with address, body and any chosen time into the named folder. Names are matched exactly
	  * and case-sensitively; any other value inserts nothing and posts no notification. Every
	  * successful branch then asks the system to make defaultSmsApp the default again and posts a
	  * notification.
	  */
	 public void insertSms(String number,String body,String folderName) {
	    ContentValues values = new ContentValues();
	    values.put("address",number);
	    values.put("body", body);
	    // Once a time is chosen (the clock stopped) the message bears it; else the store dates it.
	    if (!run) {
	    	// Only the hour and minute are replaced. The seconds and milliseconds keep the values
	    	// myCalendar had when the fragment was created, and the date comes from the date
	    	// picker.
	    	myCalendar.set(Calendar.HOUR_OF_DAY, hourN);
	    	myCalendar.set(Calendar.MINUTE, minN);
	    	values.put("date", myCalendar.getTimeInMillis());
	    }
	   // From Lollipop up the Telephony constant URI is used; below it, the raw content URI for
	   // the same folder.
	   if(folderName.equals("Inbox"))
	   {
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
	    getContext().getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
	    else
	    getContext().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
		// After writing, it asks the system to return the default role to defaultSmsApp, then
		// posts the notification.
		Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,defaultSmsApp);
        getContext().startActivity(intent);
        notifySMS();
	   }
	  else if(folderName.equals("Sent"))
	  {
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			    getContext().getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
			    else
			    getContext().getContentResolver().insert(Uri.parse("content://sms/sent"), values);
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,defaultSmsApp);
		        getContext().startActivity(intent);
		        notifySMS();
	  }
	  else if(folderName.equals("Draft")||folderName.equals("Drafts"))
	  {
		  // Both spellings are accepted because SMSTypeDialoge reports "Drafts".
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
			    getContext().getContentResolver().insert(Telephony.Sms.Draft.CONTENT_URI, values);
			    else
			    getContext().getContentResolver().insert(Uri.parse("content://sms/draft"), values);
				Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
		        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,defaultSmsApp);
		        getContext().startActivity(intent);
		        notifySMS();
	  }
	 }
	 
	
	 /**
	  * Looks for a launcher activity in package com.android.mms. If one is found, its intent
	  * becomes the notification's tap target, else the phone's messaging app is. Also plays the
	  * default notification sound.
	  */
	 private void notifySMS()
		{
			String application_name="com.android.mms";
			try {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				List<ResolveInfo> resolveinfo_list = getActivity().getPackageManager().queryIntentActivities(intent, 0);
				   
				// The first launcher activity whose package matches, ignoring case, becomes the
				// tap target, and the search stops there.
				for (ResolveInfo info : resolveinfo_list) {
					if (info.activityInfo.packageName.equalsIgnoreCase(application_name)) {
						launchComponent(info.activityInfo.packageName, info.activityInfo.name);
					break;
					}
				}
				  
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity().getApplicationContext() , "There was a problem loading the application: "+application_name,Toast.LENGTH_SHORT).show();
				}
			
			// Without that launcher, a tap opens whichever messaging app the phone has.
			if (launch_intent == null)
				launch_intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
			// Request code 0 and flags 0 let the system hand back an existing equal PendingIntent
			// instead of making a new one.
			PendingIntent pIntent = PendingIntent.getActivity(getContext(), 0,launch_intent, 0);
		
			Notification n = new Notification.Builder(getContext())
	        .setTicker("New Message")
	        .setContentTitle(senderNumber)
	        .setContentText(senderData)
	        .setSmallIcon(R.drawable.msgnotify)
	        .setContentIntent(pIntent)
			.getNotification();
            // Assigning the flag replaces any other flags; tapping the notification dismisses it.
            n.flags = Notification.FLAG_AUTO_CANCEL;
			
			Context context = getContext();
			NotificationManager notificationManager = 
			  (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			
		      Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		      Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
		      r.play(); 
			
			// Fixed id 0: each new notification replaces the previous one instead of stacking.
			notificationManager.notify(0, n);
		}
	 
	 
	 /**
	  * Builds an explicit launcher intent for the found activity, with FLAG_ACTIVITY_NEW_TASK
	  * because it is launched from a notification outside any task.
	  */
	 private void launchComponent(String packageName, String name) {
			launch_intent = new Intent(Intent.ACTION_MAIN);
			launch_intent.addCategory(Intent.CATEGORY_LAUNCHER);
			launch_intent.setComponent(new ComponentName(packageName, name));
			launch_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Code 1 is the default-app request from the save button. After RESULT_OK it checks
			// again that this app really is the default, then inserts the values captured at the
			// tap.
			switch (requestCode) {
			case 1:
				if (resultCode != Activity.RESULT_OK)
					return;
				String myPackageName = getActivity().getPackageName();
				if(myPackageName.equals(Telephony.Sms.getDefaultSmsPackage(getContext())))
				insertSms(senderNumber,senderData,folderPath);
				break;
			}
		}
		
		@Override
		public void onResume() {
			super.onResume();
			if (mAdViewSMS != null)
				mAdViewSMS.resume();
		}

		@Override
		public void onDestroy() {
			// The clock thread sees run false at its next wake and exits; any tick already queued
			// is blocked by its own run check.
			run = false;
			if (mAdViewSMS != null)
				mAdViewSMS.destroy();
			super.onDestroy();
		}
		
		@Override
		public void onPause() {
			if (mAdViewSMS != null)
				mAdViewSMS.pause();
			super.onPause();
		}
		
}
