/*
 * Shows a list of preset talk times plus a button for a custom number of seconds, and reports the
 * choice in milliseconds through the OnMyDialogResult callback, then dismisses itself. The caller
 * must set the callback with setDialogResult before the user picks, since every path calls it
 * directly. Presets are mapped by list position in onItemClick; custom input is read in an alert
 * dialog and kept between 0 and 3600 seconds, with 60 seconds as the fallback.
 */
package com.zenvavio.fakecall.sms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

public class TalkTimeDialog  extends Dialog implements android.view.View.OnClickListener,AdapterView.OnItemClickListener{

    public Activity c;
    /**
     * Row labels; onItemClick maps positions 0 to 3 to 15000, 20000, 30000 and 60000 ms, so this
     * order must match.
     */
    String[] values={"15 Sec","20 Sec"," 30 Sec","60 Sec"};
    ListView countList;
    ArrayAdapter<String> adapter;
    TalkTimeDialogAdpater adapterNew;
    /**
     * Last duration reported, in milliseconds.
     */
    Integer callIntervalTime=0;
    OnMyDialogResult mDialogResult;
    Button custom;
    /**
     * Scratch values for the custom entry: buffer holds the parsed seconds and temp the
     * milliseconds.
     */
    Long buffer;
    Integer temp;
    public interface OnMyDialogResult {
        void finish(Integer result);
    }

    /**
     * Must be called before a choice is made, because the callback is invoked without a null
     * check.
     */
    public void setDialogResult(OnMyDialogResult dialogResult){
        mDialogResult = dialogResult;
    }
    public TalkTimeDialog(Activity a) {
        super(a);
        this.c = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The title feature is requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.talktime_dialog);

        countList=(ListView)findViewById(R.id.listView);
        adapterNew=new TalkTimeDialogAdpater(this.getContext(),R.layout.talktimedialogadapter,values);
        countList.setAdapter(adapterNew);
        countList.setOnItemClickListener(this);

        custom=(Button)findViewById(R.id.customButton);
        custom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                askCustomSeconds();
            }
        });


    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {


        // A position outside 0 to 3 reports nothing and leaves the dialog open.
        if(position==0)
        {
            callIntervalTime=15000;
            mDialogResult.finish(callIntervalTime);
            dismiss();

        }
       else if(position==1)
        {
            callIntervalTime=20000;
            mDialogResult.finish(callIntervalTime);
            dismiss();
        }
        else if(position==2)
        {
            callIntervalTime=30000;
            mDialogResult.finish(callIntervalTime);
            dismiss();

        }
        else if(position==3)
        {
            callIntervalTime=60000;
            mDialogResult.finish(callIntervalTime);
            dismiss();
        }

    }

    private void askCustomSeconds()
    {


        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        builder.setTitle("Enter Seconds (MaxLimit=3600 sec) ");
        
        final EditText input = new EditText(this.getContext());
        // The number input type keeps the keyboard to digits, but the text is still parsed with a
        // fallback below.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        builder.setView(input);
        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

              // Empty text counts as 60 s and is reported as 60000 ms.
              if(input.getText().toString().matches(""))
              {
                  temp=60;
                  temp=temp*1000;
                  callIntervalTime=temp;
                  mDialogResult.finish(callIntervalTime);
                  // This dismiss() belongs to the talk-time dialog, so one tap on OK closes both
                  // it and the alert.
                  dismiss();
              }
                else
              {
                  // Values above the limit, even past a long's range, are clamped: 5000 is
                  // reported as 3600000 ms.
                  try { buffer=Long.parseLong(input.getText().toString()); }
                  catch (NumberFormatException e) { buffer=Long.MAX_VALUE; }
                  if(buffer>3600)
                  {
                      Toast.makeText(getContext(),  "Limit Increased !!", Toast.LENGTH_SHORT).show();
                      temp=3600;
                      temp=temp*1000;
                      callIntervalTime=temp;
                      mDialogResult.finish(callIntervalTime);
                      dismiss();

                  }
                  else
                      if(buffer>=0 && buffer<=3600)
                  {
                      // Within 0 to 3600 seconds the product tops out at 3600000, well inside int
                      // range: 45 becomes 45000 ms, and 0 is accepted and reported as 0.
                      temp= buffer.intValue();
                      temp=temp*1000;
                      callIntervalTime=temp;
                      mDialogResult.finish(callIntervalTime);
                      dismiss();
                  }
                  else
                  {
                      // Any other value, a negative one, falls back to 60 s.
                      temp=60;
                      temp=temp*1000;
                      callIntervalTime=temp;
                      mDialogResult.finish(callIntervalTime);
                      dismiss();
                  }
              }


            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel closes only the alert; the list stays open and no result is reported.
                dialog.cancel();
            }
        });

        builder.show();
    }



}
