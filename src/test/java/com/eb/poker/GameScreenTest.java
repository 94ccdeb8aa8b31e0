/*
 * Drives the lobby and the game screens end to end under Robolectric. Each test logs in a fresh
 * user, takes a free machine in the lobby, builds its game activity, then clicks buttons, moves
 * the main looper's clock forward and checks the labels against the credits, balances and records
 * GameServerStub keeps. Seeded Random instances are put into the game's private hand and double-up
 * models through reflection, so dealt and double-up cards repeat on every run. openGame sets the
 * shared game and controller fields that every helper reads, so it must run before any click, text
 * or field call. Timed steps happen only when idle advances the looper.
 */
package com.eb.poker;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.ScheduledExecutorService;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static gameserver.GameServerStub.*;

// Jobs 6-16: the lobby and the game screen, played by a new user logged in on the login screen
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends AppTestBase {
    // seeds, found by trying, of the hand's deck (HandModel) and the double-up cards (PokerGame2)
    private static final long TWO_PAIR = 15, FULL_HOUSE = 1077, FOUR_OF_A_KIND = 9218, STRAIGHT_FLUSH = 9974;
    private static final long SEVEN_THEN_EIGHT = 6, QUEEN_THEN_NINE = 4, THREE_THEN_JOKER = 19;
    // double-up cards guessed HLLH: Td Qd Js 9c Ks (a straight); guessed LLH, then H: Kc 7h 4h 9d 5s (no hand)
    private static final long STRAIGHT_IN_FIVE = 2765, NO_HAND_IN_FIVE = 3;
    /**
     * Ordered like the hold labels txtHold1 to txtHold5, so index 0 of cards() is the first card.
     */
    private static final int[] CARDS = {R.id.Button01, R.id.Button02, R.id.Button03, R.id.Button04, R.id.Button05};
    /**
     * Static, so the count carries across the test methods; openGame uses its parity to alternate
     * between game 1 and game 2.
     */
    private static int gamesOpened = 0;
    private String user;
    private PlaySuperBonus game;
    private ActivityController<? extends PlaySuperBonus> controller;

    @Before
    public void newUser() {
        // A name unique to each test, so the machines, balances and purchases of earlier tests
        // never mix in; the asserts show a new user starts with 100,000 (90,000 left after a
        // 10,000 deposit).
        user = "gs" + System.nanoTime();
    }

    @Test
    public void lobbyOpensOnlyFreeMachinesAndTheVolumeButtonMutesTheGameMusic() {
        main lobby = login();
        for (int gameId = 1; gameId <= 2; gameId++) {
            ListView machines = showMachines(lobby, gameId);
            int row = freeRow(machines);
            // Keeps the row label from index 8 on, the machine number that machineStatus later
            // looks up.
            String mno = text(machines.getAdapter().getView(row, null, machines), R.id.txtMachineNoxx).substring(8);
            machines.performItemClick(null, row, 0);
            settle();
            Intent intent = shadowOf(lobby).getNextStartedActivity();
            assertEquals((gameId == 1 ? Play.class : PlaySuperBonus.class).getName(), intent.getComponent().getClassName());
            // Checked before any game activity is built, so the lobby click alone marks the
            // machine busy.
            assertEquals("1", machineStatus(mno));
            if (gameId == 1) {   // the game opens with music on; the volume button mutes it and back
                // Only game 1 builds its screen here; the field is typed PlaySuperBonus, so Play
                // is one of its subclasses and the click and icon helpers work on it.
                game = Robolectric.buildActivity(Play.class, intent).setup().get();
                assertTrue(game.musicPlayer.isPlaying());
                click(R.id.imgVolume);
                // Muting drops the player to null rather than pausing it, and unmuting makes a new
                // one that plays.
                assertTrue(!GlobalState.musicEnabled && game.musicPlayer == null);
                assertEquals(R.drawable.ic_mute, icon(screen(), R.id.imgVolume));
                click(R.id.imgVolume);
                assertTrue(GlobalState.musicEnabled && game.musicPlayer.isPlaying());
                assertEquals(R.drawable.ic_volume, icon(screen(), R.id.imgVolume));
            }
            // Reloaded so getView reflects the busy status; the same row then refuses with a toast
            // and starts no activity.
            machines = showMachines(lobby, gameId);
            assertEquals(R.mipmap.ic_busyred, icon(machines.getAdapter().getView(row, null, machines), R.id.imgStatus));
            machines.performItemClick(null, row, 0);
            assertEquals("Machine Busy", toast());
            assertNull(shadowOf(lobby).getNextStartedActivity());
        }
    }

    @Test
    public void depositMovesCoinsFromBalanceToMachineUpToTheLimit() {
        openGame();
        // With no credits on the machine, dismissing the dialog leaves the machine closed, so Deal
        // only shows the closed message.
        press(BUTTON_NEGATIVE);   // the credits dialog shown with no machine credits
        click(R.id.ButtonDeal);
        assertEquals("Machine Close, Deposit to play again...", text(R.id.txtWinCard));

        click(R.id.ButtonDeposit);
        // The default deposit of 10,000 leaves 90,000 of the new user's 100,000.
        deposit();
        assertEquals("10,000", text(R.id.TextViewCredit));
        assertEquals(10000, machineCreditsOf(user));
        assertEquals(90000, balanceOf(user));
        // The deposit also records an ad statistic for this user with catid "2".
        assertTrue(adStats().stream().anyMatch(a -> user.equals(a.get("un")) && "2".equals(a.get("catid"))));
        GameServer stats = new GameServer();   // stats sent one after another all arrive
        int sent = adStats().size();
        // Ten sends in quick succession; the count taken before them must grow by exactly ten
        // after settle.
        for (int i = 0; i < 10; i++) {
            stats.sendAdStats(2, i);
        }
        settle();
        assertEquals(sent + 10, adStats().size());

        click(R.id.ButtonDeposit);
        ((SeekBar) dialog().findViewById(R.id.seekBar)).setProgress(40000);
        deposit();
        assertEquals("50,000", text(R.id.TextViewCredit));
        assertEquals(50000, machineCreditsOf(user));
        click(R.id.ButtonDeposit);
        assertEquals("Deposit Not Available", toast());
    }

    @Test
    public void betCyclesPayTableThenDrawReplacesUnheldCardsWhileIndicatorShows() throws Exception {
        openGame();
        deposit();
        // Ten clicks. Each one adds 500, and 5,500 wraps back to 500, so the last shown bet is
        // 500. The pair row always shows twice the bet: for a bet of 1,000 it shows "2,000".
        for (int bet = 1000; bet <= 5500; bet += 500) {
            click(R.id.ButtonBetOne);
            idle(1);
            int shown = bet > 5000 ? 500 : bet;
            assertEquals("" + shown, text(R.id.TextViewBetRes));
            assertEquals(coins(shown * 2), text(R.id.txt2P));
        }
        // The loop ends with the bet at 500, so this deal takes 10,000 down to 9,500.
        seedHand(TWO_PAIR);
        click(R.id.ButtonDeal);
        // Right after Deal the connection indicator replaces the buttons; two seconds on the
        // buttons are back.
        assertTrue(shown(R.id.llConnlayout) && !shown(R.id.LinearLayoutButtons));
        idle(2);
        assertTrue(!shown(R.id.llConnlayout) && shown(R.id.LinearLayoutButtons));
        assertEquals("9,500", text(R.id.TextViewCredit));
        int[] dealt = cards();
        click(R.id.Button01);
        click(R.id.Button03);
        assertEquals("KEEP,,KEEP", text(R.id.txtHold1) + "," + text(R.id.txtHold2) + "," + text(R.id.txtHold3));
        click(R.id.ButtonDraw);
        idle(1);
        int[] drawn = cards();
        for (int i = 0; i < 5; i++) {
            // Cards are compared by the resource id of their background, so equal ids mean the
            // same card stayed.
            assertEquals(i == 0 || i == 2, dealt[i] == drawn[i]);   // only the held cards stay
        }
        assertEquals("You Lose", text(R.id.txtWinCard));
        // After three seconds the server's machine credits match the lost 500.
        idle(3);
        assertEquals(9500, machineCreditsOf(user));
    }

    @Test
    public void fourOfAKindFullHouseAndStraightFlushPayTheirJackpots() throws Exception {
        openGame();
        deposit();
        long credits = 10000;
        PokerGame2 bonus = (PokerGame2) field("bonusModel");
        // Each row: seed, hand name, amount paid at once, amount paid after Take Score.
        Object[][] hands = {{FOUR_OF_A_KIND, "Four of a Kind", 99999, 30000}, {FULL_HOUSE, "Full House", 10500, 5000},
                {STRAIGHT_FLUSH, "Straight Flush", 150000, 75000}};
        for (Object[] hand : hands) {
            seedHand((Long) hand[0]);
            bonus.random = new Random(SEVEN_THEN_EIGHT);   // a joker first would double the win
            assertEquals(hand[1], playHeldHand());
            // With a 500 bet, Four of a Kind gives 10,000 + 99,999 − 500 = 109,499, then 139,499
            // after Take Score; Full House brings it to 149,499 and 154,499; Straight Flush to
            // 303,999 and 378,999.
            credits += (Integer) hand[2] - 500;   // the jackpot goes to the credits at once
            assertEquals(coins(credits), text(R.id.TextViewCredit));
            click(R.id.btnTakeScore);
            idle(6);
            credits += (Integer) hand[3];
            assertEquals(coins(credits), text(R.id.TextViewCredit));
        }
        assertEquals(credits, machineCreditsOf(user));
    }

    @Test
    public void doubleUpLosesOrDoublesTheWinAndHalfAndTakeScorePayIt() throws Exception {
        openGame();
        deposit();
        PokerGame2 bonus = (PokerGame2) field("bonusModel");
        seedHand(TWO_PAIR);
        // High is guessed and loses: the 1,000 win is gone, and after the countdown the credits
        // stay at 10,000 − 500.
        bonus.random = new Random(QUEEN_THEN_NINE);
        assertEquals("Two Pair", playHeldHand());
        assertEquals("Win: 1000", text(R.id.txtWinCard));
        click(R.id.btnHigh);
        assertEquals("New Hand in 2 sec", text(R.id.txtWinCard));
        idle(3);
        assertTrue(shown(R.id.ButtonDeal) && !shown(R.id.btnHigh));
        assertEquals("9,500", text(R.id.TextViewCredit));

        seedHand(TWO_PAIR);
        bonus.random = new Random(SEVEN_THEN_EIGHT);
        playHeldHand();
        click(R.id.btnHigh);
        // The right guess doubles 1,000 to 2,000.
        assertEquals("YOU WIN: 2000", text(R.id.txtWinCard));
        idle(2);
        assertTrue(shown(R.id.btnHalf));
        // Credits were 9,000 after the deal; Half pays 1,000 of the 2,000, giving 10,000, and Take
        // Score pays the other 1,000 for 11,000.
        click(R.id.btnHalf);
        idle(1);
        assertEquals("10,000", text(R.id.TextViewCredit));
        assertFalse(shown(R.id.btnHalf));
        click(R.id.btnTakeScore);
        idle(6);
        assertEquals("11,000", text(R.id.TextViewCredit));

        seedHand(TWO_PAIR);   // the joker doubles the win: shown, staked and paid alike
        bonus.random = new Random(THREE_THEN_JOKER);
        playHeldHand();
        click(R.id.btnHigh);
        assertEquals("YOU WIN: 4000", text(R.id.txtWinCard));
        // The joker doubles the already doubled 2,000, so the stake is 4,000 and credits go 10,500
        // → 14,500.
        assertEquals(4000, bonus.stake);
        idle(2);
        click(R.id.btnTakeScore);
        idle(6);
        assertEquals("14,500", text(R.id.TextViewCredit));

        seedHand(TWO_PAIR);   // the fifth card: the five cards' hand pays its bonus
        bonus.random = new Random(STRAIGHT_IN_FIVE);
        playHeldHand();
        // Three right guesses, then High on the fifth card: the stake is 1,000 doubled four times,
        // 16,000, and the five cards make a Straight.
        guess("hll");
        click(R.id.btnHigh);
        View bonusView = dialog().getWindow().getDecorView();
        assertEquals("! *** BONUS *** !\n2,500|Straight", text(bonusView, R.id.txtWinDesc) + "|" + text(bonusView, R.id.txtWinMessage));
        idle(8);
        // The deal left 14,000; the Straight's 2,500 bonus gives 16,500. Take Score then adds the
        // 16,000 stake, giving 32,500.
        assertEquals("16,500", text(R.id.TextViewCredit));
        click(R.id.btnTakeScore);
        idle(6);

        seedHand(TWO_PAIR);   // no hand among the five: a wrong guess pays nothing
        bonus.random = new Random(NO_HAND_IN_FIVE);
        playHeldHand();
        guess("llh");
        // Kept to check that no newer dialog appears: a lost fifth guess shows no bonus.
        AlertDialog bonusDialog = dialog();
        click(R.id.btnHigh);
        idle(3);
        assertSame(bonusDialog, dialog());
        // The last deal's 500 leaves 32,000, matched on the server.
        assertEquals("32,000", text(R.id.TextViewCredit));
        assertEquals(32000, machineCreditsOf(user));
    }

    @Test
    public void bookingDialogThenCashOutAndLeavingReturnCreditsAndFreeTheMachine() throws Exception {
        openGame();
        deposit();
        click(R.id.btnBookMachine);
        // The (?s) flag lets .* match across the message's line breaks.
        assertTrue(dialogText().matches("Book Machine '\\d+'\\|Booking time is 1 Hour(?s).*"));
        press(BUTTON_NEGATIVE);   // "Yes" would exit the app

        click(R.id.ButtonCashout);
        assertEquals("Cash Out Not Available", toast());
        click(R.id.ButtonDeposit);
        // A second 10,000 deposit; the cash-out below returns all 20,000, so the balance is back
        // to 100,000.
        deposit();
        click(R.id.ButtonCashout);
        assertTrue(dialogText().startsWith("Cashout?|"));
        press(BUTTON_POSITIVE);
        idle(12);
        assertEquals(0, machineCreditsOf(user));
        assertEquals(100000, balanceOf(user));

        click(R.id.ButtonDeposit);
        deposit();
        // Read before leaving, since leaving clears the user's machine.
        String mno = machineOf(user);
        // Back asks first; Yes finishes the screen, frees the machine and returns the last 10,000
        // to the balance.
        game.onBackPressed();
        assertTrue(dialogText().startsWith("Leave Machine?|"));
        press(BUTTON_POSITIVE);
        settle();
        assertTrue(game.isFinishing());
        assertEquals("0", machineStatus(mno));
        assertNull(machineOf(user));
        assertEquals(100000, balanceOf(user));

        // Taken before destroy so the test can check their state after the activity is gone.
        ScheduledExecutorService connectionCheck = game.scheduler1, connectionWatch = game.scheduler2;
        Runnable watchdog = (Runnable) field("sessionWatchdog");
        controller.pause().stop().destroy();   // the closed screen stops polling and watching the session
        assertTrue(connectionCheck.isShutdown() && connectionWatch.isShutdown());
        assertFalse(game.handler.hasCallbacks(watchdog));
    }

    @Test
    public void giftRewardedVideoAndWifiWarningCreditFreeCoins() {
        setBonus(180, 7000);
        openGame();
        // The toast shows the gift amount set by setBonus.
        assertEquals("7,000 Coins Gift Ready ", toast());
        deposit();
        click(R.id.floatingActionButton);
        // With no Wi-Fi connection set, the gift button first shows the Wi-Fi warning; going on
        // credits 1,000 free coins.
        assertTrue(dialogText().contains("|Connect to WIFI"));
        press(BUTTON_POSITIVE);
        settle();
        assertEquals("Bonus Claimed : 1000 Coins", toast());
        assertEquals(1000, freeCoins());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // A network id of 1 makes the Wi-Fi manager report a connection, so the next gift skips
        // the warning.
        shadowOf(wifi).setNetworkId(1);
        shadowOf(game.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        idle(182);   // the gift is back after 3 minutes; on Wi-Fi no warning
        AlertDialog warning = dialog();
        click(R.id.floatingActionButton);
        assertSame(warning, dialog());
        assertEquals(2000, freeCoins());
        idle(6);   // the label shows the balance with both videos, and keeps it
        assertEquals(coins(balanceOf(user)), text(R.id.txtNetCredits));

        click(R.id.adView);   // the banner's gift: wait, come back, coins added
        idle(40);
        // Two videos of 1,000 plus the 7,000 gift make 9,000, and the balance is 100,000 − 10,000
        // deposited + 9,000 = 99,000.
        assertEquals(9000, freeCoins());
        assertEquals(99000, balanceOf(user));
        assertEquals("99,000", text(R.id.txtNetCredits));
        click(R.id.ButtonDeal);
        idle(3);
        // A deal changes machine credits only; the net-credits label keeps the balance.
        assertEquals("99,000", text(R.id.txtNetCredits));
    }

    // a new user (no machine) logs in on the login screen and gets the lobby
    private main login() {
        // The login screen must settle before logIn so its start-up requests have finished.
        LoginScreen screen = Robolectric.buildActivity(LoginScreen.class).setup().get();
        settle();
        Intent next = logIn(screen, user, "secret");
        // logIn returns the next activity's intent; a user holding no machine goes to the lobby.
        assertEquals(main.class.getName(), next.getComponent().getClassName());
        main lobby = Robolectric.buildActivity(main.class, next).setup().get();
        settle();
        return lobby;
    }

    // games in turn, so each game's four machines last the run
    private void openGame() {
        main lobby = login();
        // Game ids run 1, 2, 1, 2 across calls.
        ListView machines = showMachines(lobby, 1 + gamesOpened++ % 2);
        machines.performItemClick(null, freeRow(machines), 0);
        settle();
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        // Game 1 opens Play and game 2 opens PlaySuperBonus; the class is chosen from the intent's
        // component name.
        Class<? extends PlaySuperBonus> screen = intent.getComponent().getClassName().endsWith(".Play")
                ? Play.class : PlaySuperBonus.class;
        // The controller is kept so a test can drive pause, stop and destroy later.
        controller = Robolectric.buildActivity(screen, intent).setup();
        game = controller.get();
        settle();
    }

    private static ListView showMachines(main lobby, int gameId) {
        ((ListView) lobby.findViewById(R.id.lvGames)).performItemClick(null, gameId - 1, 0);
        settle();
        return lobby.findViewById(R.id.lvMachines);
    }

    private static int freeRow(ListView machines) {
        int row = 0;
        // Scans from row 0 and returns the first row whose status icon is ic_ok.
        while (icon(machines.getAdapter().getView(row, null, machines), R.id.imgStatus) != R.mipmap.ic_ok) {
            row++;
        }
        return row;
    }

    // OK on the credits dialog: 10,000 coins unless the seek bar moved
    private static void deposit() {
        press(BUTTON_POSITIVE);
        // Three seconds for the deposit to post before the credits are read.
        idle(3);
    }

    // deal, hold all five, draw: the dealt hand stands; gives the hand name shown
    private String playHeldHand() {
        click(R.id.ButtonDeal);
        idle(1);
        // Holding all five cards makes the draw keep the dealt hand, so the seed alone decides it.
        Arrays.stream(CARDS).forEach(this::click);
        click(R.id.ButtonDraw);
        // Read right after the draw; fifteen seconds later the same label shows the win amount
        // instead.
        String hand = text(R.id.txtWinCard);
        idle(15);
        return hand;
    }

    // right guesses on the double-up, one a card
    private void guess(String highLow) {
        for (char c : highLow.toCharArray()) {
            click(c == 'h' ? R.id.btnHigh : R.id.btnLow);
            // Each guess must win; a losing guess fails here, not later.
            assertTrue(text(R.id.txtWinCard).startsWith("YOU WIN"));
            idle(2);
        }
    }

    private int[] cards() {
        // Each card's face is the resource id its background drawable was made from.
        return Arrays.stream(CARDS).map(id -> shadowOf(game.findViewById(id).getBackground()).getCreatedFromResId()).toArray();
    }

    private long freeCoins() {
        // Sums the coins of this user's purchases with order_id "FreeCoins".
        return purchases().stream().filter(p -> user.equals(p.get("un")) && p.get("order_id").equals("FreeCoins"))
                .mapToLong(p -> Long.parseLong(p.get("coins"))).sum();
    }

    private Object field(String name) throws Exception {
        // Looked up on PlaySuperBonus, which also finds the field when game is a Play.
        Field field = PlaySuperBonus.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    private void seedHand(long seed) throws Exception { ((HandModel) field("handModel")).random = new Random(seed); }

    private void click(int id) { game.findViewById(id).performClick(); }

    private static AlertDialog dialog() { return ShadowAlertDialog.getLatestAlertDialog(); }

    private static String dialogText() { return shadowOf(dialog()).getTitle() + "|" + shadowOf(dialog()).getMessage(); }

    private static String toast() { return ShadowToast.getTextOfLatestToast(); }

    private boolean shown(int id) { return game.findViewById(id).getVisibility() == View.VISIBLE; }

    private static String coins(long amount) { return String.format("%,d", amount); }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        // Clicks post their work to the main looper, so it is run before the caller reads the
        // result.
        shadowOf(getMainLooper()).idle();
    }

    private static void idle(int seconds) {
        // Runs every task due within the given seconds on the main looper, then settles.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    private View screen() { return game.getWindow().getDecorView(); }

    private String text(int id) { return text(screen(), id); }

    private static String text(View parent, int id) { return ((TextView) parent.findViewById(id)).getText().toString(); }

    private static int icon(View row, int id) {
        // The icon is identified by the resource id its drawable was made from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
