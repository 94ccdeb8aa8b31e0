/*
 * Drives the real screens under Robolectric against GameServerStub. Each test logs a new user into
 * the lobby, then opens a screen through the lobby's menu or the game screen and checks both the
 * widgets and the stub's records. Helpers pass along the exact intent the previous screen started,
 * so extras arrive as they would on a device. settle() is called after every click that reaches
 * the server. restoreDefaults puts back the static billing and font state that tests change.
 */
package com.eb.poker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ebapp.poker.error.BillingHelper;

import gameserver.GameServerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Jobs 17-21: the screens reached from the lobby's menu (and from WithdrawCash / the game's credits dialog)
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppTestBase {
    /**
     * Menu item ids, matching the order of main's screens array.
     */
    private static final int BUY_COINS = 0, WITHDRAW = 1, ACCOUNT = 2, SETTINGS = 3, HIGH_SCORE = 4;
    /**
     * Static so the count keeps rising across tests. Together with the clock bits it gives each
     * test an account the stub hasn't seen.
     */
    private static int users;
    private String un;

    /**
     * Runs after every test because these values are static and would leak into the next test.
     */
    @After
    public void restoreDefaults() {
        BillingHelper.setPaymentsAllowed(false);
        GlobalState.fontSize = 9;
        GlobalState.fontName = "Basic-Regular.ttf";
    }

    private main logInToLobby() {
        // The low 20 bits of nanoTime give at most five hex digits, which keeps the name short.
        un = "acct" + (++users) + "x" + Long.toHexString(System.nanoTime() & 0xfffff);
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        settle();
        // The password is derived from the name, so later helpers can rebuild it.
        Intent next = logIn(login, un, "pw-" + un);
        assertEquals(main.class.getName(), next.getComponent().getClassName());
        // Built from the intent the login started, so any extras reach the lobby as they would on
        // a device.
        main lobby = Robolectric.buildActivity(main.class, next).setup().get();
        settle();
        return lobby;
    }

    private static Intent started(Activity from, Class<?> cls) {
        // Fails the test if the screen did something other than start the expected class.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Uses the intent that was actually started, not a fresh one.
        T screen = Robolectric.buildActivity(cls, started(from, cls)).setup().get();
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // the screens show the fetch after 2 s
        return screen;
    }

    private static <T extends Activity> T openFromMenu(main lobby, int item, Class<T> cls) {
        // Goes through the lobby's own menu handler, so the item-to-screen mapping is tested too.
        shadowOf(lobby).clickMenuItem(item);
        return open(lobby, cls);
    }

    // picks Super Bonus Poker and a free machine in the lobby: the game screen applies the font settings
    private static PlaySuperBonus openSuperBonusMachine(main lobby) {
        ListView games = lobby.findViewById(R.id.lvGames);
        // Row 1 is Super Bonus Poker, which makes the lobby load game 2's machines.
        games.performItemClick(games.getAdapter().getView(1, null, games), 1, 1);
        settle();
        int free = 1;
        while (!"0".equals(GameServerStub.machineStatus("20" + free))) free++;
        ListView machines = lobby.findViewById(R.id.lvMachines);
        // The list position is one less than the machine's number.
        machines.performItemClick(machines.getAdapter().getView(free - 1, null, machines), free - 1, 0);
        // Game 2 makes the lobby start PlaySuperBonus. started() fails if it opened anything else.
        PlaySuperBonus game = Robolectric.buildActivity(PlaySuperBonus.class, started(lobby, PlaySuperBonus.class)).setup().get();
        settle();
        return game;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void fill(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void assertTextSizeSp(int sp, Activity a, int id) {
        // The expected size is converted with the screen's own display metrics, so the check holds
        // at any density.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, a.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) a.findViewById(id)).getTextSize(), 0.01f);
    }

    private void approveAccount() {
        // All six fields are sent already URL-encoded (%40 for @, + for spaces). With every field
        // filled, the stub approves the account, as the next test shows.
        new GameServer().updateAccount("save", "Ann", "555", "ann%40mail.test", "Main+St", "Springfield", "US");
        settle();
    }

    /**
     * A new account starts empty and pending, and its fields are read-only until Edit. Saving five
     * of the six fields keeps pm_status 0, and the sixth, Country, turns it to 1 and "Approved".
     */
    @Test
    public void accountDetailsFromLobby_editAndSaveStoreFieldsAndApproveOnceAllSixAreFilled() {
        PaymentMethods screen = openFromMenu(logInToLobby(), ACCOUNT, PaymentMethods.class);
        assertEquals(un, text(screen, R.id.tvUsername));
        assertEquals("", text(screen, R.id.etFN));
        assertEquals("Pending Verification", text(screen, R.id.tvAccStatus));
        assertFalse(screen.findViewById(R.id.etFN).isEnabled());

        screen.findViewById(R.id.buttonEdit).performClick();
        assertTrue(screen.findViewById(R.id.etCountry).isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonSave).getVisibility());
        fill(screen, R.id.etFN, "Ann Lee");
        fill(screen, R.id.etTelephone, "555-0100");
        fill(screen, R.id.etEmail, "ann@mail.test");
        fill(screen, R.id.etAddress, "1 Main St");
        fill(screen, R.id.etCity, "Springfield");
        // settle lets the save request finish, and the two-second idle lets the screen's delayed
        // re-fetch show.
        screen.findViewById(R.id.buttonSave).performClick();
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Map<String, String> saved = GameServerStub.accountOf(un);
        assertEquals("Ann Lee", saved.get("full_name"));
        assertEquals("ann@mail.test", saved.get("email"));
        // Five filled fields aren't enough, so the account stays unapproved.
        assertEquals("0", saved.get("pm_status"));
        assertEquals("Pending Verification", text(screen, R.id.tvAccStatus));

        screen.findViewById(R.id.buttonEdit).performClick();
        fill(screen, R.id.etCountry, "US");
        screen.findViewById(R.id.buttonSave).performClick();
        settle();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Filling Country completes all six fields, and only then does the status flip.
        assertEquals("1", GameServerStub.accountOf(un).get("pm_status"));
        assertEquals("US", GameServerStub.accountOf(un).get("Country"));
        assertEquals("Approved", text(screen, R.id.tvAccStatus));
        assertEquals("Ann Lee", text(screen, R.id.etFN));
        assertEquals("1 Main St", text(screen, R.id.etAddress));
    }

    /**
     * The stub gives a new player 100000 coins. Withdrawing 1500 leaves 98500 on the server, and a
     * record of the user, the amount and the payment method is kept.
     */
    @Test
    public void withdrawCash_validAmountSendsRequestAndLowersServerBalance() {
        main lobby = logInToLobby();
        approveAccount();
        WithdrawCash screen = openFromMenu(lobby, WITHDRAW, WithdrawCash.class);
        assertEquals(un + " (Approved)", text(screen, R.id.tvUN));
        assertEquals("100000", text(screen, R.id.tvAC));
        assertEquals("$ 66", text(screen, R.id.tvACValue));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing()); // only the hidden progress dialog

        fill(screen, R.id.etCOA, "1500");
        screen.findViewById(R.id.btnWithdrawRequest).performClick();
        settle();
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Withdraw Request Successfully Sent", shadowOf(sent).getMessage().toString());
        assertEquals(98500, GameServerStub.balanceOf(un));
        Map<String, String> request = GameServerStub.withdrawals().get(GameServerStub.withdrawals().size() - 1);
        assertEquals(un, request.get("un"));
        assertEquals("1500", request.get("amount"));
        assertEquals("PayPal", request.get("pm_id"));
        // OK on the confirmation closes the withdraw screen.
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Each bad amount is refused on the screen itself: the field is cleared, its hint becomes
     * "Invalid Amount", the button stays usable and nothing reaches the server.
     */
    @Test
    public void withdrawCash_emptyTextZeroOrTooLargeAmountShowsInvalidAmountAndSendsNothing() {
        main lobby = logInToLobby();
        approveAccount();
        WithdrawCash screen = openFromMenu(lobby, WITHDRAW, WithdrawCash.class);
        int requests = GameServerStub.withdrawals().size();
        // Covers empty text, text that isn't a number, zero, and one above the 100000 the screen
        // shows.
        for (String amount : new String[] {"", "ten", "0", "100001"}) {
            fill(screen, R.id.etCOA, amount);
            screen.findViewById(R.id.btnWithdrawRequest).performClick();
            settle();
            TextView input = screen.findViewById(R.id.etCOA);
            assertEquals(amount, "Invalid Amount", input.getHint().toString());
            assertEquals(amount, "", input.getText().toString());
            assertTrue(screen.findViewById(R.id.btnWithdrawRequest).isEnabled());
        }
        assertEquals(requests, GameServerStub.withdrawals().size());
        assertEquals(100000, GameServerStub.balanceOf(un));

        GameServerStub.addPlayer(un, "pw-" + un, 1000);   // the server's balance fell since the screen showed it
        // 5000 is under the 100000 still on screen, so only the server can refuse it, and no
        // withdrawal gets recorded.
        fill(screen, R.id.etCOA, "5000");
        screen.findViewById(R.id.btnWithdrawRequest).performClick();
        settle();
        assertEquals("Withdraw Request Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(requests, GameServerStub.withdrawals().size());
    }

    @Test
    public void withdrawCash_accountNotApprovedShowsDialogWhoseOkOpensAccountDetails() {
        main lobby = logInToLobby();
        // The screen is destroyed before its two-second fetch lands, and idling afterwards must
        // show no new dialog.
        shadowOf(lobby).clickMenuItem(WITHDRAW);   // back before the details show: nothing pops up later
        ActivityController<WithdrawCash> left = Robolectric.buildActivity(WithdrawCash.class, started(lobby, WithdrawCash.class)).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Counted after leaving, so any dialog the dead screen pops later would raise the count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // An account that isn't approved shows "(Pending)" and the missing-details dialog.
        WithdrawCash screen = openFromMenu(lobby, WITHDRAW, WithdrawCash.class);
        assertEquals(un + " (Pending)", text(screen, R.id.tvUN));
        AlertDialog missing = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(missing.isShowing());
        assertEquals("Account Details are missing,\nPress Ok to fill Account details now",
                shadowOf(missing).getMessage().toString());

        // OK both finishes the withdraw screen and starts PaymentMethods, which open() then
        // builds.
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        PaymentMethods details = open(screen, PaymentMethods.class);
        assertEquals(un, text(details, R.id.tvUsername));
        assertEquals("Pending Verification", text(details, R.id.tvAccStatus));
    }

    /**
     * Payments are off by default (restoreDefaults switches them off again), so the purchase
     * fails. The wait dialog must still close, with no coins and no purchase record.
     */
    @Test
    public void buyCoins_unpaidBillingClosesWaitDialogAndCreditsNothing() {
        InAppBillingActivity shop = openFromMenu(logInToLobby(), BUY_COINS, InAppBillingActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // "Loading Coins Packages" closed after setup

        // The 3000-coin package.
        shop.findViewById(R.id.imgB3000).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Loading Google In-App Purchase", ((TextView) wait.findViewById(R.id.txtHintMessage)).getText().toString());
        assertTrue(wait.isShowing());
        settle();
        assertFalse(wait.isShowing());
        assertEquals(100000, GameServerStub.balanceOf(un));
        assertTrue(GameServerStub.purchases().stream().noneMatch(p -> un.equals(p.get("un"))));
    }

    @Test
    public void buyCoins_paidPurchaseFromGameCreditsDialogIsRecordedAndCredited() {
        // Opening a machine shows the game's credits dialog, whose Buy Coins button leads to the
        // same shop.
        PlaySuperBonus game = openSuperBonusMachine(logInToLobby());
        Dialog credits = ShadowDialog.getLatestDialog();
        assertTrue(credits.isShowing());
        credits.findViewById(R.id.btnBuyCoins).performClick();
        InAppBillingActivity shop = open(game, InAppBillingActivity.class);
        // Taken after the game opened, so only the purchase itself counts toward the difference.
        long before = GameServerStub.balanceOf(un);

        // Switched on only now, and restoreDefaults switches it off after the test.
        BillingHelper.setPaymentsAllowed(true);
        shop.findViewById(R.id.imgB3000).performClick();
        settle();
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("3000 Coins has been credited to your account", shadowOf(done).getMessage().toString());
        Map<String, String> purchase = GameServerStub.purchases().get(GameServerStub.purchases().size() - 1);
        assertEquals(un, purchase.get("un"));
        assertEquals("3000", purchase.get("coins"));
        assertEquals(before + 3000, GameServerStub.balanceOf(un));
    }

    /**
     * Choices are written to the "settings" preferences as soon as they are clicked, shown in the
     * preview, and restored when the screen reopens. After the Application re-reads them, the game
     * screen uses the chosen size.
     */
    @Test
    public void settings_nicknamePrivateAndFontChoicesAreKeptPreviewedAndUsedByTheGameScreenAfterARestart() {
        main lobby = logInToLobby();
        SettingsActivity settings = openFromMenu(lobby, SETTINGS, SettingsActivity.class);
        // The nickname starts as the username.
        assertEquals(un, text(settings, R.id.etNickname));
        assertTrue(((RadioButton) settings.findViewById(R.id.rbSize1)).isChecked());
        assertTextSizeSp(9, settings, R.id.tvPreview);

        fill(settings, R.id.etNickname, "AceHigh");
        settings.findViewById(R.id.chkPrivate).performClick();
        settings.findViewById(R.id.rbStyle2).performClick();
        settings.findViewById(R.id.rbSize3).performClick();
        assertTextSizeSp(15, settings, R.id.tvPreview);
        // Read straight from the preferences file, so the test proves the choices were kept
        // without leaving the screen.
        SharedPreferences prefs = settings.getSharedPreferences("settings", 0);
        assertEquals(15, prefs.getInt("fontsize1", 0));
        assertEquals("Rye-Regular.ttf", prefs.getString("font1", ""));
        assertTrue(prefs.getBoolean("size3", false));

        // A second instance of the screen must load every choice from storage.
        shadowOf(lobby).clickMenuItem(SETTINGS);
        SettingsActivity again = open(lobby, SettingsActivity.class);
        assertTrue(((RadioButton) again.findViewById(R.id.rbSize3)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.rbStyle2)).isChecked());
        assertEquals("AceHigh", text(again, R.id.etNickname));
        assertTrue(((CheckBox) again.findViewById(R.id.chkPrivate)).isChecked());

        // Resetting GlobalState first means the font name can only come back from the preferences
        // that onCreate reads.
        restoreDefaults();   // a new process: the Application reads the kept choices back
        ((AnalyticsApplication) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("Rye-Regular.ttf", GlobalState.fontName);
        PlaySuperBonus game = openSuperBonusMachine(lobby);
        assertTextSizeSp(15, game, R.id.txtUserName);
        // The game shows the username at the chosen 15 sp and the machine number at 17 sp.
        assertTextSizeSp(17, game, R.id.txtMachineNo);
    }

    /**
     * The same button toggles: the first press starts all four frame animations, and the second
     * stops them.
     */
    @Test
    public void highScore_startButtonStartsAndThenStopsTheFourAnimations() {
        HighScore screen = openFromMenu(logInToLobby(), HIGH_SCORE, HighScore.class);
        int[] images = {R.id.animationImage1, R.id.animationImage2, R.id.animationImage3, R.id.animationImage4};
        for (boolean running : new boolean[] {true, false}) {
            screen.findViewById(R.id.startFAButtonId).performClick();
            for (int id : images) {
                assertEquals(running, ((AnimationDrawable) screen.findViewById(id).getBackground()).isRunning());
            }
        }
    }
}
