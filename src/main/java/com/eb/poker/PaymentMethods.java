/*
 * Lets a player view and edit their account and payment details. A fetch goes out through
 * GameServer.updateAccount. After a fixed two-second delay, the values stored in GlobalState are
 * copied into six read-only fields and a status label. The edit button unlocks the fields. Save
 * sends the encoded values, locks the fields again and runs the fetch again, so the screen shows
 * what was stored.
 */
package com.eb.poker;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PaymentMethods extends android.support.v7.app.AppCompatActivity {
    GameServer apiClient;
    String screenName = "PaymentMethods";
    EditText fullNameField = null, phoneField = null,
            emailField = null, addressField = null,
            cityField = null, countryField = null;
    TextView usernameView = null, accountStatusView = null;
    Button saveButton = null, editButton = null;
    ProgressDialog progressDialog = null;

    /**
     * URL-encodes the value as UTF-8 and then HTML-escapes it, so "a b&c" becomes "a+b%26c" before
     * being sent as a field.
     */
    private String encodeParam(String parameter) {
        String encodedParam = null;
        try {
            encodedParam = URLEncoder.encode(parameter, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return TextUtils.htmlEncode(encodedParam);
    }

    private void setFieldsEnabled(boolean enabled){
        fullNameField.setEnabled(enabled);
        phoneField.setEnabled(enabled);
        emailField.setEnabled(enabled);
        addressField.setEnabled(enabled);
        cityField.setEnabled(enabled);
        countryField.setEnabled(enabled);
    }

    private void loadAccountDetails(){
        // The "fetch" call sends empty values for all six fields; the results are read from
        // GlobalState later rather than returned here.
        apiClient.updateAccount("fetch", "", "", "",
                "", "", "");
        progressDialog.setMessage("Fetching Account Details for " + GlobalState.getLoginName(screenName));
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();
        // Give the fetch time to fill the shared state before showing it
        new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    usernameView.setText(GlobalState.getLoginName(screenName));
                    fullNameField.setText(GlobalState.fullName);
                    phoneField.setText(GlobalState.phoneNumber);
                    emailField.setText(GlobalState.email);
                    addressField.setText(GlobalState.address);
                    cityField.setText(GlobalState.city);
                    countryField.setText(GlobalState.country);
                    // Status "0" shows a red "Pending Verification" and "1" a green "Approved";
                    // any other value leaves the label's text and colour as they were.
                    if (GlobalState.paymentStatus.equals("0")){
                        accountStatusView.setText("Pending Verification");
                        accountStatusView.setBackgroundColor(Color.RED);
                    }
                    if (GlobalState.paymentStatus.equals("1")){
                        accountStatusView.setText("Approved");
                        accountStatusView.setBackgroundColor(Color.GREEN);
                    }
                    progressDialog.dismiss();
                          }
                      },
                2000L);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_methods);
        apiClient = new GameServer();
        progressDialog = new ProgressDialog(PaymentMethods.this);
        fullNameField = (EditText) findViewById(R.id.etFN);
        phoneField = (EditText) findViewById(R.id.etTelephone);
        emailField = (EditText) findViewById(R.id.etEmail);
        addressField = (EditText) findViewById(R.id.etAddress);
        cityField = (EditText) findViewById(R.id.etCity);
        countryField = (EditText) findViewById(R.id.etCountry);
        usernameView = (TextView) findViewById(R.id.tvUsername);
        accountStatusView = (TextView) findViewById(R.id.tvAccStatus);
        saveButton = (Button) findViewById(R.id.buttonSave);
        editButton = (Button) findViewById(R.id.buttonEdit);
        // The fields start locked, and they are only unlocked by the edit button.
        setFieldsEnabled(false);
        loadAccountDetails();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Thread loadingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // All six values are encoded before they are sent with the "save"
                        // operation.
                        apiClient.updateAccount("save",
                                encodeParam(fullNameField.getText().toString()),
                                encodeParam(phoneField.getText().toString()),
                                encodeParam(emailField.getText().toString()),
                                encodeParam(addressField.getText().toString()),
                                encodeParam(cityField.getText().toString()),
                                encodeParam(countryField.getText().toString()));
                    }
                });
                loadingThread.run();
                setFieldsEnabled(false);
                saveButton.setVisibility(View.INVISIBLE);
                editButton.setVisibility(View.VISIBLE);
                // Fetches again after saving, so the fields show the stored values and the current
                // status.
                loadAccountDetails();
            }
        });
            editButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                    // Unlocks the fields and swaps the edit button for the save button; save swaps
                    // them back.
                    setFieldsEnabled(true);
                    saveButton.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.INVISIBLE);
                }
            });
    }
}
