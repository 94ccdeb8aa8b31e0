/*
 * Tests push handling: a message delivered to MyFirebaseMessagingService always logs one
 * scheduled-job run, and opens DisplayOffer only when GlobalState.currentScreen is not
 * "LoginScreen". The offer's positive button leads to the login screen, and from there to the held
 * machine's game, with the withbonus extra passed along; the game pays free coins once the Wi-Fi
 * warning is accepted. setUp clears the log and drains activities started earlier, so later
 * getNextStartedActivity calls see only what each test causes.
 */
package com.eb.poker;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import gameserver.GameServerStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 22-24: push offers through the messaging stand-in, the scheduled job, the token refresh
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    private static int counter;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        // Empties the queue of started activities; the loop body is empty on purpose.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop activities started by earlier screens
        }
    }

    private static String newUser() {
        return "push" + (++counter) + "_" + (System.nanoTime() % 100000);
    }

    private static void deliver(String title, String body, Map<String, String> data) {
        // A new service is created for each message, so no state carries between deliveries.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("/topics/news", data, title, body));
    }

    private static boolean jobRan() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyJobService");
        // Exactly one entry with this text means the job ran once for the message.
        return logs.size() == 1 && logs.get(0).msg.equals("Performing long running task in scheduled job");
    }

    @Test
    public void offerPushedOutsideLoginLeadsThroughLoginToGameThatClaimsReward() {
        String un = newUser();
        GameServerStub.addPlayer(un, "secret", 100000);
        // the player holds a machine: logged in and deposited on machine 201 (game 2)
        new GameServer().login(un, "secret");
        GlobalState.setLoginName(un);
        GlobalState.setMachineNo("201");
        new GameServer().sendTransaction(true, 6, 5000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "0");
        settle();
        assertEquals("201", GameServerStub.machineOf(un));
        // Marks the app as past the login screen, which lets a push open the offer.
        GlobalState.currentScreen = "main";

        deliver("Weekend offer", "Free coins waiting", Collections.singletonMap("withbonus", "2"));
        assertTrue(jobRan());
        Intent offerIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DisplayOffer.class.getName(), offerIntent.getComponent().getClassName());
        assertEquals("2", offerIntent.getStringExtra("withbonus"));

        DisplayOffer offer = Robolectric.buildActivity(DisplayOffer.class, offerIntent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Weekend offer", shadowOf(dialog).getTitle().toString());
        assertEquals("Free coins waiting", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(offer.getMainLooper()).idle();
        assertTrue(offer.isFinishing());
        // Accepting the offer finishes it and opens the login screen with the same withbonus
        // value.
        Intent loginIntent = shadowOf(offer).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), loginIntent.getComponent().getClassName());
        assertEquals("2", loginIntent.getStringExtra("withbonus"));

        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, loginIntent).setup().get();
        settle();
        Intent gameIntent = logIn(login, un, "secret");
        // The user holds machine 201, so the login opens PlaySuperBonus, keeping the extra.
        assertEquals(PlaySuperBonus.class.getName(), gameIntent.getComponent().getClassName());
        assertTrue(gameIntent.hasExtra("withbonus"));

        long balanceBefore = GameServerStub.balanceOf(un);
        Robolectric.buildActivity(PlaySuperBonus.class, gameIntent).setup();
        settle();
        // not on Wi-Fi: the game warns first; the user goes on
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(wifi).getMessage().toString().startsWith("Connect to WIFI"));
        // No purchase exists until the warning is accepted.
        assertTrue(GameServerStub.purchases().stream().noneMatch(p -> un.equals(p.get("un"))));
        wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        Map<String, String> reward = GameServerStub.purchases().stream()
                .filter(p -> un.equals(p.get("un"))).findFirst().orElse(null);
        assertNotNull(reward);
        assertEquals("FreeCoins", reward.get("order_id"));
        long coins = Long.parseLong(reward.get("coins"));
        assertTrue(coins > 0);
        // The claimed coins go straight onto the balance.
        assertEquals(balanceBefore + coins, GameServerStub.balanceOf(un));
    }

    @Test
    public void offerPushedWhileLoginScreenShowsOpensNothingButJobRuns() {
        Robolectric.buildActivity(LoginScreen.class).setup();
        settle();
        assertEquals("LoginScreen", GlobalState.currentScreen);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the login screen itself started
        }

        deliver("Weekend offer", "Free coins waiting", Collections.singletonMap("withbonus", "2"));
        assertTrue(jobRan());
        // While the login screen shows, the job runs but no activity starts.
        assertNull(shadowOf(app).getNextStartedActivity());

        GlobalState.currentScreen = "main";   // past the login screen a data-only message opens the offer too
        // Null title and body make a data-only message.
        deliver(null, null, Collections.singletonMap("withbonus", "2"));
        assertEquals(DisplayOffer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshLogsTheInstanceToken() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MyFirebaseIIDService");
        assertEquals(1, logs.size());
        // The logged token must equal the instance token the library returns.
        assertEquals("Refreshed token: " + FirebaseInstanceId.getInstance().getToken(), logs.get(0).msg);
    }
}
