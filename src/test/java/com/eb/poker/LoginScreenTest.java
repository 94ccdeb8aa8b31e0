/*
 * Tests the login screen against GameServerStub: the splash leaderboard and server message, logins
 * for new users, returning users and players holding a machine, login errors and the forced
 * update, the Facebook profile, the fun/real switch and the rate dialog. Each test makes unique
 * user names with newUser and builds a fresh activity with launch, which settles before returning.
 * Tests that point the app at another server or change the stub's minimum version put the old
 * value back in a finally block, so later tests reach the usual server.
 */
package com.eb.poker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.ProfilePictureView;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest extends AppTestBase {
    private static int counter;

    private static String newUser(String prefix) {
        // The counter keeps names distinct within a run even when the nanoTime remainder repeats.
        return prefix + (++counter) + "x" + (System.nanoTime() % 100000);
    }

    private static LoginScreen launch() {
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        settle();
        return screen;
    }

    private static String text(LoginScreen screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void splashShowsLeaderboardServerMessageAndVersion() {
        String top = newUser("top");
        GameServerStub.addPlayer(top, "pw", 98765432L);
        GameServerStub.setMessage("Happy Hour", "Double coins tonight");
        LoginScreen screen = launch();

        // The leaderboard is three parallel text views with one row per line, so index i of each
        // array is the same player.
        String[] ranks = text(screen, R.id.tvlbRank).split("\n");
        String[] names = text(screen, R.id.tvlbUn).split("\n");
        String[] amounts = text(screen, R.id.tvlbAmount).split("\n");
        assertEquals(10, ranks.length);
        assertEquals("1", ranks[0]);
        assertEquals("10", ranks[9]);
        assertEquals(top, names[0]);
        // The top player's amount is shown with grouping commas.
        assertEquals("98,765,432", amounts[0]);
        assertEquals("500,000", amounts[1]);
        assertEquals("Happy Hour\nDouble coins tonight", text(screen, R.id.tvStatus));
        assertEquals("320x470 v.1.0", text(screen, R.id.txtAppVersion));
    }

    @Test
    public void newUserLoginOpensLobby() throws Exception {
        String un = newUser("lobby");
        Intent next = logIn(launch(), un, "secret");

        assertNotNull(next);
        assertEquals(main.class.getName(), next.getComponent().getClassName());
        // Logging in with an unknown name creates the player, who holds no machine yet.
        assertTrue(GameServerStub.hasPlayer(un));
        assertNull(GameServerStub.machineOf(un));

        // a server that leaves a number empty: the other fields still count
        HttpServer sparse = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sparse.createContext("/", exchange -> {
            // A successful login whose hid and netcredits are empty strings; the login must still
            // open the lobby.
            byte[] answer = "[{\"login_status\":\"success\",\"opid\":\"9\",\"hid\":\"\",\"netcredits\":\"\"}]".getBytes();
            // The body length is sent up front, so the whole answer is one fixed-length response.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        sparse.start();
        System.setProperty("poker.server", "http://127.0.0.1:" + sparse.getAddress().getPort() + "/");
        try {
            next = logIn(launch(), newUser("sparse"), "secret");
        } finally {
            // Restored even if the login throws, so the other tests talk to the usual server
            // again.
            System.setProperty("poker.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            sparse.stop(0);
        }
        assertEquals(main.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void playerHoldingMachineLogsIntoItsGame() {
        // Each case pairs a machine number with the game screen expected for it.
        String[][] cases = {{"101", Play.class.getName()}, {"202", PlaySuperBonus.class.getName()}};
        for (String[] c : cases) {
            String un = newUser("holder");
            logIn(launch(), un, "pw1");
            // the game screen links the machine on its first deposit
            GlobalState.setMachineNo(c[0]);
            new GameServer().sendTransaction(true, 6, 5000, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
            assertEquals(c[0], GameServerStub.machineOf(un));

            // A second login by the same user, now holding the machine, goes straight to that
            // machine's game.
            Intent next = logIn(launch(), un, "pw1");
            assertNotNull(next);
            assertEquals(c[1], next.getComponent().getClassName());
        }
    }

    @Test
    public void loginErrorsShowMissingDetailsWrongPasswordAndUpdate() {
        LoginScreen screen = launch();
        // A two-letter name returns no intent and shows the missing-details message.
        assertNull(logIn(screen, "ab", "secret"));
        assertTrue(text(screen, R.id.tvResponse).startsWith("Login Details Missing..."));

        String un = newUser("known");
        GameServerStub.addPlayer(un, "right", 1000);
        assertNull(logIn(screen, un, "wrong"));
        assertEquals("Wrong password for " + un, text(screen, R.id.tvResponse));

        GameServerStub.setMinVersion("1.0.1");   // three parts, above the app's 1.0
        try {
            // Relaunched so the splash reads the raised minimum version; restored right away so
            // other tests can log in.
            screen = launch();
        } finally {
            GameServerStub.setMinVersion("1.0");
        }
        // Even the right password returns no intent while an update is required.
        assertNull(logIn(screen, un, "right"));
        assertEquals(screen.getString(R.string.updatemessage), text(screen, R.id.tvStatus));
        View play = screen.findViewById(R.id.imgGooglePlay);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.eb.poker", market.getDataString());
    }

    @Test
    public void facebookProfileRegistersAndLocksFieldsUntilSignOut() {
        LoginScreen screen = launch();
        String name = newUser("FB User ");
        String id = "fb" + System.nanoTime();
        // Set before the login button is clicked, so the profile's name becomes the registered
        // user.
        Profile.setCurrentProfile(new Profile(id, name));
        screen.findViewById(R.id.login_button).performClick();
        settle();

        EditText un = screen.findViewById(R.id.tvusername);
        EditText pw = screen.findViewById(R.id.tvPassword);
        ProfilePictureView pic = screen.findViewById(R.id.imgFBPic);
        assertTrue(GameServerStub.hasPlayer(name));
        assertEquals(name, GameServerStub.fbNameOf(name));
        assertEquals(name, un.getText().toString());
        // The password field shows "***" and both fields are disabled while a profile is logged
        // in.
        assertEquals("***", pw.getText().toString());
        assertFalse(un.isEnabled());
        assertFalse(pw.isEnabled());
        assertEquals(View.VISIBLE, pic.getVisibility());
        assertEquals(id, pic.getProfileId());
        assertEquals(View.GONE, screen.findViewById(R.id.imgFBPicBlank).getVisibility());

        // Signing out empties and re-enables the fields and brings back the blank picture.
        LoginManager.getInstance().logOut();
        settle();
        assertEquals("", un.getText().toString());
        assertEquals("", pw.getText().toString());
        assertTrue(un.isEnabled());
        assertTrue(pw.isEnabled());
        assertEquals(View.GONE, pic.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.imgFBPicBlank).getVisibility());
    }

    @Test
    public void liveDemoSwitchTogglesFunAndReal() {
        Switch live = launch().findViewById(R.id.switchLiveDemo);
        live.performClick();
        assertEquals("Play for Fun", live.getText().toString());
        // Fun play sets loginType 0 and real play sets 1.
        assertEquals(0, GlobalState.loginType);
        live.performClick();
        assertEquals("Play for Real", live.getText().toString());
        assertEquals(1, GlobalState.loginType);
    }

    private static SharedPreferences raterPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    private static void backdateFirstLaunch() {
        // Two days earlier is 172,800,000 ms, more than the one-day wait before the dialog may
        // show.
        raterPrefs().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L).commit();
    }

    private static Button button(View view, String label) {
        // Depth-first search for a Button whose text is exactly the label; null if there is none.
        if (view instanceof Button && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static Dialog rateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing and has the "No, thanks" button.
        return d != null && d.isShowing() && button(d.getWindow().getDecorView(), "No, thanks") != null ? d : null;
    }

    @Test
    public void rateDialogFromFifthLaunchADayLaterOpensMarket() {
        launch();
        backdateFirstLaunch();
        // The first launch is backdated after launch 1, so launches 2 to 4 are past the day but
        // still below the count.
        for (int i = 2; i <= 4; i++) {
            launch();
            assertNull("launch " + i, rateDialog());
        }
        LoginScreen screen = launch();
        Dialog dialog = rateDialog();
        assertNotNull(dialog);
        button(dialog.getWindow().getDecorView(), "Rate Pocket Video Poker").performClick();
        Intent market = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.eb.poker", market.getDataString());
        assertFalse(dialog.isShowing());

        // With the first launch reset to now, a launch past the fifth still shows nothing, so both
        // the count and the day are needed.
        raterPrefs().edit().putLong("date_firstlaunch", System.currentTimeMillis()).commit();
        // Clears the latest dialog so a dialog from an earlier launch cannot be found again.
        ShadowDialog.reset();
        launch();
        assertNull("less than a day after the first launch", rateDialog());
    }

    @Test
    public void rateDialogNoThanksStopsItForGood() {
        // A stored count of 4 makes the next launch the fifth.
        raterPrefs().edit().putLong("launch_count", 4).commit();
        backdateFirstLaunch();
        launch();
        Dialog dialog = rateDialog();
        assertNotNull(dialog);
        button(dialog.getWindow().getDecorView(), "No, thanks").performClick();
        assertFalse(dialog.isShowing());

        ShadowDialog.reset();
        // After "No, thanks", a later launch past both limits still shows no dialog.
        launch();
        assertNull(rateDialog());
    }
}
