/*
 * Gives each test class its own HTTP server from GameServerStub, and resets the device and static
 * app state that would otherwise carry over from one test to the next. Subclasses use logIn to get
 * past the login screen and settle() to wait for background requests to post their results to the
 * main thread.
 */
package com.eb.poker;

import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import gameserver.GameServerStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

// Starts the game-server stand-in on a free loopback port and points the app at it
public abstract class AppTestBase {
    protected static HttpServer server;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the system choose a free port, which is read back for the URL.
        server = GameServerStub.start(0);
        // Set once per class, before any screen is built, so every request in that class goes to
        // this server.
        System.setProperty("poker.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        // Stops at once, with no delay for exchanges still in progress.
        server.stop(0);
    }

    @Before
    public void resetHost() {
        // hour-long clips (looping restarts pile up under Robolectric); a device has an ANDROID_ID
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
        // Fixed for every test, so anything derived from the device id comes out the same each
        // run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // Logs out of Facebook and clears the Facebook flag, so each test starts with a plain
        // username login.
        LoginManager.getInstance().logOut();
        GlobalState.isFacebook = "0";
        // GlobalState's static fields outlive a single test, so the hand counter, machine credits
        // and current screen go back to their starting values.
        GlobalState.handId = 0;
        GlobalState.setMachineCredits(0);
        GlobalState.currentScreen = "";
    }

    // types the name and password on the login screen and logs in; gives the screen it opened
    protected static Intent logIn(LoginScreen screen, String un, String pw) {
        ((EditText) screen.findViewById(R.id.tvusername)).setText(un);
        ((EditText) screen.findViewById(R.id.tvPassword)).setText(pw);
        screen.findViewById(R.id.btnLogin).performClick();
        settle();
        // Null if the login started no screen, for example when the login failed.
        return shadowOf(screen).getNextStartedActivity();
    }

    // runs what the app posted to the main thread, letting background requests finish
    protected static void settle() {
        // Twenty rounds of about 50 ms give background requests roughly a second to post their
        // results.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so an interrupt fails the test instead of being ignored.
                throw new RuntimeException(e);
            }
        }
        // One last pass runs whatever arrived during the final sleep.
        shadowOf(getMainLooper()).idle();
    }
}
