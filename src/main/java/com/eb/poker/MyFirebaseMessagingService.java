/*
 * Handles incoming Firebase messages. For a message with a data payload it logs the payload,
 * schedules MyJobService and, unless the login screen is current, opens DisplayOffer with the
 * notification title and body and any "withbonus" value. Messages that have only a notification
 * part are logged and nothing else.
 */
package com.eb.poker;

import android.content.Intent;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Builds a job that targets MyJobService under a fixed tag and hands it to the Google Play
     * driver; it is called once for each data message.
     */
    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher =
                new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }

    private static final String TAG = "MyFirebaseMsgService";
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Only messages with data entries schedule the job or open the offer screen.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            scheduleJob();
            // GlobalState.currentScreen is set to the class name in LoginScreen.onPostResume; the
            // check ignores case, so an offer never opens over the login screen.
            if (!GlobalState.currentScreen.toLowerCase().contains("loginscreen")) {
                Intent mainIntent = new Intent(getApplicationContext(), DisplayOffer.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Title and message extras are added only when the message also has a notification
                // part.
                if (remoteMessage.getNotification() != null) {
                    mainIntent.putExtra("title", remoteMessage.getNotification().getTitle());
                    mainIntent.putExtra("message", remoteMessage.getNotification().getBody());
                }
                for (String key : remoteMessage.getData().keySet()) {
                    Object value = remoteMessage.getData().get(key);
                    Log.d("EXTRAS2", "Key: " + key + " Value: " + value);
                    if (key != null && key.equals("withbonus")) {
                        // Passes the data value on as a string; LoginScreen parses the same extra
                        // with Integer.valueOf.
                        mainIntent.putExtra("withbonus", value.toString());
                    }
                }
                startActivity(mainIntent);
            }
        }
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }
}
