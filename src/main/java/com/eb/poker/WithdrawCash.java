/*
 * Screen for requesting a cash withdrawal. Each time it resumes, loadAccountDetails asks
 * GameServer to fetch the account and log in again. Two seconds later it fills the name, approval
 * status, credit balance and dollar value from GlobalState, and sends the user to PaymentMethods
 * when payment details are missing. The submit button runs submitWithdraw, which checks the typed
 * amount against the displayed balance before sending the request, and onPause drops the pending
 * delayed update.
 */
package com.eb.poker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WithdrawCash extends AppCompatActivity {

	GameServer api;
	String TAG = "WithdrawCash";
	
	// UI elements
	ProgressDialog progressDialog = null;
	AlertDialog.Builder alertBuilder = null;
	Handler handler = new Handler();	// shows the fetched details; emptied when the screen pauses

	TextView userNameText = null;
	TextView balanceText = null;
	TextView balanceValueText = null;
	
	TextView amountInput = null;		// Withdraw amount
	Spinner paymentSpinner = null;		// Payment method
	
	Button submitButton = null;
	
	// URL-encodes and HTML-escapes a request parameter
	private String encodeParam(String param) {
        String encoded = null;
        try {
        	encoded = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Example: "Bank Transfer" becomes "Bank+Transfer" after URL encoding and passes
		// htmlEncode unchanged; "&" has already become "%26", so htmlEncode mostly sees characters
		// it leaves alone.
		return TextUtils.htmlEncode(encoded);    			
	}	
	
	// Load Account details 
	private void loadAccountDetails()
	{
		// The screen reads its values from GlobalState two seconds after these calls, not from any
		// return value, so it relies on them having updated GlobalState by then.
		api.updateAccount("fetch","","","","","","");
		api.login(GlobalState.getLoginName(TAG),GlobalState.loginPassword);		
		progressDialog.setMessage("Fetching Account Details for "+GlobalState.getLoginName(TAG));
		progressDialog.setCancelable(false);
		progressDialog.setInverseBackgroundForced(false);			
		progressDialog.show();
		handler.postDelayed(new Runnable() {
    		public void run() {
    			String Status = "Pending";
    			// Only "1" counts as approved; any other status shows Pending, and only "0" also
    			// opens the prompt to fill in payment details.
    			if(GlobalState.paymentStatus.equals("1")) {Status="Approved";}
    			userNameText.setText(GlobalState.getLoginName(TAG)+" ("+Status+")");
    			balanceText.setText(String.valueOf(GlobalState.getNetCredits()));
    			// The dollar value is credits divided by 1500; for example, 3000 credits
    			// correspond to 2 dollars.
    			balanceValueText.setText("$ "+(GlobalState.getNetCredits()/1500));
           		progressDialog.hide();
           		if(GlobalState.paymentStatus.equals("0")) {
    				alertBuilder.setMessage("Account Details are missing,\nPress Ok to fill Account details now");
    				alertBuilder.setCancelable(false);
    				alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    		       		  @Override
    		       		  public void onClick(DialogInterface dialog, int which) {
    		   				Intent myIntent = new Intent(getApplicationContext(), PaymentMethods.class);
    		   				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			      		startActivity(myIntent); 
    			      		// finish removes this screen from the back stack, so leaving
    			      		// PaymentMethods does not return here.
    			      		finish();
    		       		  }
    		       		}).show();
    			}
            }
        }, 2000);  
	}

	// Create Withdraw request on button click event
	private void submitWithdraw()
	{
		// Called from the click listener, which already runs on the UI thread, so the block runs
		// at once.
		runOnUiThread(new Runnable() {
	        public void run() {
	        	// The button stays disabled after a valid request so it cannot be sent twice; it
	        	// is re-enabled only when the amount is rejected.
	        	submitButton.setEnabled(false);
				progressDialog.setMessage("Creating Withdraw Request...");
				progressDialog.setCancelable(false);
				// Non-numeric input counts as an invalid amount
				long amount;
				long balance;
				try {
					amount = Long.valueOf(amountInput.getText().toString());
					// The limit is the balance shown on screen, not a fresh server value. A parse
					// failure in either text zeroes both, so the check fails: "abc" or an empty
					// field is rejected, as is 6000 against a balance of 5000.
					balance = Long.valueOf(balanceText.getText().toString());
				} catch (NumberFormatException e) {
					amount = 0;
					balance = 0;
				}
				if (amount>0 && amount<=balance){
					String method = encodeParam(paymentSpinner.getSelectedItem().toString());
					String value = encodeParam(amountInput.getText().toString());
					String comment = encodeParam("new request comment");
		      		// withdraw's boolean result picks the success or failure text; the dialog is
		      		// shown either way, and Done closes the screen.
		      		boolean sent = api.withdraw("save",method,value,comment);
		      		api.login(GlobalState.getLoginName(TAG),GlobalState.loginPassword);		
		      		alertBuilder.setMessage(sent ? "Withdraw Request Successfully Sent" : "Withdraw Request Failed");
					alertBuilder.setCancelable(false);
					alertBuilder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			       		  @Override
			       		  public void onClick(DialogInterface dialog, int which) {
			       			api.login(GlobalState.getLoginName(TAG),GlobalState.loginPassword);
			      			finish();
			       		  }
			       		});
					alertBuilder.show();
				} else {
					amountInput.setText("");
					amountInput.setHint("Invalid Amount");
					amountInput.setHintTextColor(Color.RED);
					amountInput.setFocusable(true);	
					submitButton.setEnabled(true);					
				}

	    			               
	        }
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw_cash);				

		// Setup alert Builder
		progressDialog = new ProgressDialog(this); 
		alertBuilder = new AlertDialog.Builder(this);			
		
		// Server API
		api = new GameServer();
		
		paymentSpinner = (Spinner) findViewById(R.id.spinnerPayments);

		// Hook all UI components	
		userNameText = (TextView) findViewById(R.id.tvUN);
		balanceText = (TextView) findViewById(R.id.tvAC);
		balanceValueText = (TextView) findViewById(R.id.tvACValue);
		amountInput = (TextView) findViewById(R.id.etCOA);
		submitButton = (Button) findViewById(R.id.btnWithdrawRequest);
	
        // Set onClick listeners
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	submitWithdraw();
            }
        });
        
        amountInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
            public void onTextChanged(CharSequence s, int start, int before,int count) {}    
        });     
                   
	}

    @Override
    protected void onPause() {
            super.onPause();
            // Passing null removes every pending callback, cancelling a delayed account update
            // that would otherwise touch the views after the screen is paused.
            handler.removeCallbacksAndMessages(null);
    }	
	
    @Override
    protected void onPostResume() {
    	super.onPostResume();	
    	// Runs on every resume, so returning to this screen fetches the account again.
    	loadAccountDetails();
    }	
}
