/*
 * Decides on each call whether to ask the user to rate the app, and builds the rating dialog in
 * code. maybeShowRateDialog counts calls and remembers the first one in the "apprater"
 * preferences. Once both thresholds are met it hands its editor to showRateDialog, whose "Rate"
 * and "No, thanks" buttons store a flag that stops all further counting and prompting.
 */
package com.eb.poker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppRater {

    public static void maybeShowRateDialog(final Context context){
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once dontshowagain is set, nothing is read or written, so the counter stops growing.
        if (!prefs.getBoolean("dontshowagain", false)){
            SharedPreferences.Editor editor = prefs.edit();
            // Increment the launch counter
            long launch_count = prefs.getLong("launch_count", 0) + 1;
            editor.putLong("launch_count", launch_count);

            // Get the date of the first launch
            Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
            // Zero means no first launch is recorded yet; the current time is stored once and kept
            // from then on.
            if (date_firstLaunch == 0){
                date_firstLaunch = System.currentTimeMillis();
                editor.putLong("date_firstlaunch", date_firstLaunch);
            }

            // Wait at least 5 launches and one day before opening
            if (launch_count >= 5){
                // One day is 1*24*60*60*1000 = 86,400,000 ms, which fits in an int. Example: a
                // fifth launch 30 hours after the first shows the dialog; a fifth launch after 10
                // hours does not, but the first later launch past 24 hours will.
                if (System.currentTimeMillis() >= date_firstLaunch +
                        (1 * 24 * 60 * 60 * 1000)){
                    showRateDialog(context,editor);
                }
            }
            // Committed after showRateDialog returns; dialog.show() does not block, so the count
            // is saved before the user picks a button, and the buttons commit later through the
            // same editor.
            editor.commit();
        }
    }

    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor){
    	final Dialog dialog = new Dialog(context);
    	dialog.setTitle("Rate Pocket Video Poker");

    	LinearLayout.LayoutParams buttons = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);

    	LinearLayout.LayoutParams logoLayout = new LinearLayout.LayoutParams(800, 400, 1f);

    	LinearLayout layout = new LinearLayout(context);
    	layout.setOrientation(LinearLayout.VERTICAL);
    	
    	ImageView aboutLogo = new ImageView(context);
    	
    	TextView tv = new TextView(context);
    	tv.setGravity(Gravity.CENTER);
    	tv.setTextSize(18);
    	tv.setText(R.string.rateusmessageen);
    	
    	// This assignment is replaced by the fixed logo size set below, so only the logo params
    	// take effect.
    	aboutLogo.setLayoutParams(buttons);
    	layout.addView(tv);
    	
    	aboutLogo.setImageResource(R.drawable.ic_star);
    	aboutLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
    	// The logo gets a fixed 800x400 size with weight 1, while the buttons fill the width with
    	// weight 1.
    	aboutLogo.setLayoutParams(logoLayout);
    	
    	layout.addView(aboutLogo);

    	Button b1 = new Button(context);
    	b1.setText("Rate Pocket Video Poker");
    	b1.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.eb.poker")));
    			if (editor != null){
    				editor.putBoolean("dontshowagain", true);
    				editor.commit();
    			}
    			dialog.dismiss();
    		}
    	});
    	b1.setLayoutParams(buttons);
    	layout.addView(b1);
    	
    	Button b2 = new Button(context);
    	b2.setText("Remind me later");
    	b2.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Dismisses without writing anything, so the dialog appears again on every later
    			// launch, since both thresholds stay met.
    			dialog.dismiss();
    		}
    	});
    	b2.setLayoutParams(buttons);
    	layout.addView(b2);
    	
    	Button b3 = new Button(context);
    	b3.setText("No, thanks");
    	b3.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			if (editor != null){
    				editor.putBoolean("dontshowagain", true);
    				editor.commit();
    			}
    			dialog.dismiss();
    		}
    	});
    	b3.setLayoutParams(buttons);
    	layout.addView(b3);

    	dialog.setContentView(layout);        
    	dialog.show();        
    }
}
