/*
 * Shows a dialog built from the starting intent's "title" and "message" extras. Back and outside
 * taps can't dismiss it, so OK is the only way on. OK opens LoginScreen in a new task, passes the
 * "withbonus" extra along only when this intent carried one, and then finishes this screen.
 */
package com.eb.poker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

// Shows a pushed offer, then leads on to the login with its bonus
public class DisplayOffer extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here so the click handler can forward it. It is null when the offer has no
        // bonus, and then nothing is added to the login intent.
        final String withBonus = getIntent().getStringExtra("withbonus");
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra("title"))
                .setMessage(getIntent().getStringExtra("message"))
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent loginIntent = new Intent(getApplicationContext(), LoginScreen.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (withBonus != null) {
                            loginIntent.putExtra("withbonus", withBonus);
                        }
                        startActivity(loginIntent);
                        // Finishing means back from the login screen doesn't land on the dismissed
                        // offer again.
                        finish();
                    }
                })
                .show();
    }
}
