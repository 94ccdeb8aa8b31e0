/*
 * Drives one video-poker machine screen. A five-card deal-and-draw hand lives in handModel, and a
 * high/low double-up round that follows a win lives in bonusModel. Coins move between the machine
 * balance and the player's network balance, both kept in GlobalState. Button listeners set
 * lastAction, change the models, then call updateButtonVisibility, which hides every control and
 * later shows the set that fits lastAction. Timing flows through the shared fields displayDelay,
 * extraDelay1 and extraDelay2, and every balance change is reported to the server on a background
 * thread.
 */
package com.eb.poker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.support.design.widget.FloatingActionButton;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity itself is the rewarded-video listener registered in onCreate, so the reward
 * callbacks at the end of the class run on this instance and share its fields.
 */
public class PlaySuperBonus extends android.support.v7.app.AppCompatActivity implements RewardedVideoAdListener {

    /**
     * Delay in milliseconds used by updateButtonVisibility before it reveals buttons, and as the
     * counter length inside showBonusDialog; many methods overwrite it just before calling those
     * two.
     */
    public int displayDelay=1000;
    /**
     * Start delay applied to every counter started by animateCounter; showBonusDialog adds it to
     * the dialog's lifetime and then zeroes it, so later counters start at once.
     */
    public int extraDelay1 = 3 * 1000;
    /**
     * Extra time added after a bonus dialog's counter before the dialog closes, and added to the
     * button reveal delay at the end of startRound.
     */
    public int extraDelay2 = 3 * 1 * 1000;
    /**
     * Ceiling handed to handModel.replaceCards and bonusModel.deal, computed by computeHoldValue
     * and lowered as half-takes and double-up payouts are paid out.
     */
    public double pendingTotal = 0.0;
    String tag = "PlaySuperBonnus";
    /**
     * Cards returned by bonusModel.deal; only index 0 is read, and playAction requires finishHand
     * to have filled it first or handCards[0] fails on null.
     */
    int[] handCards;
    /**
     * Runs startConnectionCheck's two-second poll; shut down in onDestroy together with
     * scheduler2.
     */
    ScheduledExecutorService scheduler1 =
            Executors.newScheduledThreadPool(5);
    /**
     * Runs startConnectionWatch's 100 ms poll; the thread pool size is larger than the single task
     * it is given.
     */
    ScheduledExecutorService scheduler2 =
            Executors.newScheduledThreadPool(5);
    /**
     * Created while the activity is constructed on the main thread, so sessionWatchdog runs on the
     * UI thread.
     */
    Handler handler = new Handler();
    /**
     * Epoch seconds of the last user touch; onUserInteraction rewrites it and sessionWatchdog
     * measures idle time from it.
     */
    Long sessionStart = System.currentTimeMillis() / 1000;
    // Closes the app after two hours without user interaction, checked every five minutes
    private final Runnable sessionWatchdog = new Runnable() {
        public void run() {
            // Example: a last touch at 1,000 s and a check at 8,201 s gives 7,201 s idle, which is
            // over the 7,200 s limit, so the process exits.
            if ((System.currentTimeMillis() / 1000 - sessionStart) > (2 * 60 * 60)) {
                System.exit(0);
            }
            // The runnable re-posts itself, so it keeps running until onDestroy removes it from
            // handler.
            handler.postDelayed(this, 5 * 60 * 1000);
        }
    };
    /**
     * Created in onCreate before bindButtons registers the share callback, and fed every activity
     * result in onActivityResult.
     */
    com.facebook.CallbackManager callbackManager;
    /**
     * Replaced with a fresh instance on every user interaction; sendToServer copies the current
     * instance into a local before its thread starts.
     */
    GameServer serverLink = new GameServer();
    //TextViews
    private Button bookMachineButton;
    private TextView creditTitleLabel;
    private TextView fullHouseBonusLabel;
    private TextView straightFlushBonusLabel;
    private TextView handLabel2Pair;
    private TextView handLabel3Kind;
    private TextView handLabelStraight;
    private TextView handLabelFlush;
    private TextView handLabelFullHouse;
    private TextView handLabel4Kind;
    private TextView handLabelStraightFlush;
    private TextView handLabelRoyalFlush;
    private TextView handTotal2Pair;
    private TextView handTotal3Kind;
    private TextView handTotalStraight;
    private TextView handTotalFlush;
    private TextView handTotalFullHouse;
    private TextView handTotal4Kind;
    private TextView handTotalStraightFlush;
    private TextView handTotalRoyalFlush;
    private TextView fullHouseBonusValue;
    private TextView straightFlushBonusValue;
    private TextView fourKindBonusValue;
    private TextView fourKindSelectedLabel;
    private TextView winCardLabel;
    private TextView drawCountLabel1;
    private TextView drawCountLabel2;
    private TextView drawCountLabel3;
    private TextView drawCountLabel4;
    private TextView drawCountLabel5;
    private TextView holdLabel1;
    private TextView holdLabel2;
    private TextView holdLabel3;
    private TextView holdLabel4;
    private TextView holdLabel5;
    private TextView betResultLabel;
    private TextView betLabel;
    private TextView creditLabel;
    private TextView noticeLabel;
    private TextView userNameLabel;
    private TextView netCreditsLabel;
    private TextView rankLabel;
    private TextView gameDescLabel;
    private TextView machineNoLabel;
    //ImageViews
    private ImageView gameLogoView;
    private ImageButton volumeButton;
    //Buttons
    private Button getDoubleButton;
    private Button takeScoreButton;
    private Button halfButton;
    private Button lowButton;
    private Button highButton;
    private Button depositButton;
    private Button cashoutButton;
    private Button doubleCardButton1;
    private Button doubleCardButton2;
    private Button doubleCardButton3;
    private Button doubleCardButton4;
    private Button doubleCardButton5;
    private Button handButton1;
    private Button handButton2;
    private Button handButton3;
    private Button handButton4;
    private Button handButton5;
    private Button betButton;
    private Button dealButton;
    private Button drawButton;
    //ProgressBar
    private ProgressBar connectionProgressBar;
    //LinearLayout
    private LinearLayout connectionLayout;
    private LinearLayout buttonsLayout;
    private LinearLayout doubleDisplayLayout;
    private LinearLayout playDisplayLayout;
    private FloatingActionButton floatingGiftButton;
    private LinearLayout doubleGameLayout;
    private LinearLayout topLayout;
    private RelativeLayout mainLayout;
    //Animations
    private Animation cardFlipAnim1;
    private Animation cardFlipAnim2;
    private Animation cardFlipAnim3;
    private Animation cardFlipAnim4;
    private Animation cardFlipAnim5;
    private Animation blinkAnim;
    private Animation blink10Anim;
    private Animation slideInBottomAnim;
    private Animation slideOutBottomAnim;
    private Animation slideInTopAnim;
    private Animation slideOutTopAnim;
    private Animation giftBlinkAnim;
    private Animation giftBlinkAnim2;
    /**
     * A one-element array lets the anonymous timer and ad callbacks assign the GameServer used to
     * record a free-coin grant, since the field itself is final.
     */
    final GameServer[] rewardHolder = new GameServer[1];

    //Sound
    MediaPlayer sfxPlayer;
    /**
     * Background loop player; it is non-null only while music is playing, and the volume button
     * uses that to decide whether to stop or start.
     */
    MediaPlayer musicPlayer;
    Typeface typeface;
    /**
     * Card drawable resource ids for the five main-hand buttons, filled by dealHand or
     * replaceCards and converted back to ranks with handModel.rankOf for reporting.
     */
    int[] displayedCards = new int[5];
    /**
     * Set to the machine balance after a deposit is confirmed.
     */
    long lastWin = 0;
    /**
     * Set when the video grants a reward and cleared by the load, open and start callbacks;
     * onRewardedVideoAdClosed pays out only while it is true.
     */
    boolean rewardPending = false;
    /**
     * Reward amount times GlobalState.rewardMultiplier, held between onRewarded and the close
     * callback that credits it.
     */
    int rewardCoins = 0;
    //Properties
    private int minBet = 500;
    private int maxBet = 5000;
    /**
     * With minBet 500 and maxBet 5000 the bet button cycles 500, 1000, … 5000 and then wraps back.
     */
    private int betStep = 500;
    /**
     * True while waitTimer is counting down after a banner is opened; closing the banner during
     * that time cancels the gift.
     */
    private boolean giftWaiting = false;
    /**
     * Main five-card hand: credits, held flags, payout and the three progressive bonus amounts.
     */
    private HandModel handModel = new HandModel();
    /**
     * Double-up round state: card slot, step count, stake, running win and the buttons that
     * already show cards.
     */
    private PokerGame2 bonusModel = new PokerGame2();
    /**
     * Kept within the machine balance by the deal and draw listeners, so it can drop below minBet
     * when credits run low.
     */
    private int currentBet = minBet;
    /**
     * Set by the Half button and cleared by High, Low and Take Score; the Double case of
     * updateButtonVisibility hides Half while it is set.
     */
    private boolean halfUsed = false;
    /**
     * Only assigned by startWaitTimer, so the banner close callback may cancel it only after a
     * banner was opened with a gift pending.
     */
    private CountDownTimer waitTimer;
    InterstitialAd interstitialAd;
    AdRequest interstitialRequest;
    private AdView adView;
    private RewardedVideoAd rewardAd;
    /**
     * Holds the counter animation most recently started by animateCounter.
     */
    private ValueAnimator valueAnimator = new ValueAnimator();
    /**
     * Codes read by updateButtonVisibility: -1 cashed out, 0 init, 1 bet change, 2 deal, 3 draw, 4
     * high, 5 low, 6 half, 7 take score, 8 double, 9 deposit, 10 cashout; the value is also sent
     * with every hand report.
     */
    private int lastAction = 0;
    private Tracker analyticsTracker;

    /**
     * Turns all five double-up cards face down with the flip animation; it clears neither
     * bonusModel.buttonValues nor heldCards, which selectCard handles when it fills slot 1.
     */
    private void resetDoubleCardBacks() {
        //Set background images
        doubleCardButton1.destroyDrawingCache();
        doubleCardButton2.destroyDrawingCache();
        doubleCardButton3.destroyDrawingCache();
        doubleCardButton4.destroyDrawingCache();
        doubleCardButton5.destroyDrawingCache();
        doubleCardButton1.setBackgroundResource(R.drawable.cardback);
        doubleCardButton2.setBackgroundResource(R.drawable.cardback);
        doubleCardButton3.setBackgroundResource(R.drawable.cardback);
        doubleCardButton4.setBackgroundResource(R.drawable.cardback);
        doubleCardButton5.setBackgroundResource(R.drawable.cardback);
        // Each button has its own flip Animation instance, so the five flips can run at the same
        // time.
        doubleCardButton1.startAnimation(cardFlipAnim1);
        doubleCardButton2.startAnimation(cardFlipAnim2);
        doubleCardButton3.startAnimation(cardFlipAnim3);
        doubleCardButton4.startAnimation(cardFlipAnim4);
        doubleCardButton5.startAnimation(cardFlipAnim5);
    }

    private void clearBonusHighlights() {
        // 0x000000 has zero alpha, so this makes the label background transparent rather than
        // black.
        handLabel2Pair.setBackgroundColor(0x000000);
        handLabel3Kind.setBackgroundColor(0x000000);
        handLabelStraight.setBackgroundColor(0x000000);
        handLabelFlush.setBackgroundColor(0x000000);
        handLabelFullHouse.setBackgroundColor(0x000000);
        handLabel4Kind.setBackgroundColor(0x000000);
        handLabelStraightFlush.setBackgroundColor(0x000000);
        handLabelRoyalFlush.setBackgroundColor(0x000000);
        handTotal2Pair.setBackgroundColor(0x000000);
        handTotal3Kind.setBackgroundColor(0x000000);
        handTotalStraight.setBackgroundColor(0x000000);
        handTotalFlush.setBackgroundColor(0x000000);
        handTotalFullHouse.setBackgroundColor(0x000000);
        handTotal4Kind.setBackgroundColor(0x000000);
        handTotalStraightFlush.setBackgroundColor(0x000000);
        handTotalRoyalFlush.setBackgroundColor(0x000000);
    }

    /**
     * Refreshes machine number, login name, rank and game title, then counts the network balance
     * up or down over two seconds.
     */
    private void updateCreditLabels() {
        //Credit labels
        machineNoLabel.setText(String.valueOf(GlobalState.getMachineNo(tag)));
        userNameLabel.setText(GlobalState.getLoginName(tag));
        // animateCounter parses the label's current text, so netCreditsLabel must already hold a
        // plain or comma-grouped integer.
        animateCounter(GlobalState.getNetCredits(), 2 * 1000, netCreditsLabel);
        rankLabel.setText(String.valueOf(GlobalState.playerRank));
        gameDescLabel.setText("X4 X8 - " + GlobalState.machineDesc + " - X4 X8");
        // A bonusPeriod under 10,000 shows the banner and the "Offers Enabled" notice; anything at
        // or above hides the banner.
        if (GlobalState.bonusPeriod < 10000) {
            adView.setVisibility(View.VISIBLE);
            noticeLabel.setText("Offers Enabled");
        }
        else {
            adView.setVisibility(View.GONE);
            noticeLabel.setText("Offers Disabled");
        }
    }

    /**
     * Builds the deposit dialog in which a slider picks how many network coins to move onto this
     * machine; the positive button performs the transfer and the method always returns an empty
     * string.
     */
    private String showCreditsDialog() {
        View layout2 = getLayoutInflater().inflate(R.layout.creditsselect, null);
        layout2.setBackgroundResource(R.drawable.scorebackgroundinverted);
        TextView txtACredits = (TextView) layout2.findViewById(R.id.txtACredits);
        final TextView txtSCredits = (TextView) layout2.findViewById(R.id.txtSCredits);
        TextView lblACredits = (TextView) layout2.findViewById(R.id.tvlblACredits);
        TextView lblScredit = (TextView) layout2.findViewById(R.id.tvlblScredit);
        TextView lblNotice = (TextView) layout2.findViewById(R.id.tvlblNotice);
        final SeekBar coinSeekBar = (SeekBar) layout2.findViewById(R.id.seekBar);
        Button btnBuyCoins = (Button) layout2.findViewById(R.id.btnBuyCoins);
        // The slider starts disabled and is enabled only when the network balance is positive.
        coinSeekBar.setEnabled(false);
        txtACredits.setTypeface(typeface);
        txtSCredits.setTypeface(typeface);
        lblACredits.setTypeface(typeface);
        lblScredit.setTypeface(typeface);
        lblNotice.setTypeface(typeface);
        txtACredits.setTextSize(14);
        txtSCredits.setTextSize(14);
        lblACredits.setTextSize(11);
        lblScredit.setTextSize(11);
        lblNotice.setTextSize(9);
        btnBuyCoins.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), InAppBillingActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        //Get credits from server
        this.sendToServer("requestlogin",true,0,0,0,0,0,0,0,0,0,0,0,0,0);
        coinSeekBar.setEnabled(false);
        // The login request above runs on another thread, so this shows the balance GlobalState
        // holds now, not the server's reply.
        txtACredits.setText(String.valueOf(formatCoins((int) GlobalState.getNetCredits())));
        int bonusMax;
        int bonusProgress;
        boolean bonusActive;
        // Examples: network 5,000 gives progress and max 5,000; network 30,000 gives progress
        // 10,000 and max 30,000; network 80,000 gives progress 10,000 and max 50,000 minus the
        // machine credits; zero or less keeps the slider disabled at 0.
        if ((GlobalState.getNetCredits() > 0) && (GlobalState.getNetCredits() < 10000)) {
            bonusProgress = (int) GlobalState.getNetCredits();
            bonusMax = (int) GlobalState.getNetCredits();
            bonusActive = true;
        } else if ((GlobalState.getNetCredits() >= 10000) && (GlobalState.getNetCredits() <= 50000)) {
            bonusProgress = 10 * 1000;
            bonusMax = (int) GlobalState.getNetCredits();
            bonusActive = true;
        } else if (GlobalState.getNetCredits() > 50000) {
            bonusProgress = 10 * 1000;
            bonusMax = (int) (50000 - handModel.getCredits());
            bonusActive = true;
        } else {
            bonusProgress = 0;
            bonusMax = 0;
            bonusActive = false;
        }
        // With no balance the slider stays at 0 of 0 and only the available-credits text is
        // refreshed.
        if (!bonusActive) {
            txtACredits.setText(String.valueOf(formatCoins((int) GlobalState.getNetCredits())));
            txtACredits.setText(String.valueOf(formatCoins((int) GlobalState.getNetCredits())));
            coinSeekBar.setProgress(bonusProgress);
            coinSeekBar.setMax(bonusMax);
            coinSeekBar.refreshDrawableState();
        } else {
            // Max is set before progress so the starting value is not clamped to the slider's
            // previous max.
            coinSeekBar.setEnabled(true);
            coinSeekBar.setMax(bonusMax);
            coinSeekBar.setProgress(bonusProgress);
            txtSCredits.setText(String.valueOf(formatCoins(bonusProgress)));
        }
        coinSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // getProgress()/1000 is integer division, so the value is truncated to
                        // whole thousands before Math.round sees it; 23,700 becomes 23,000.
                        coinSeekBar.setProgress(Math.round(coinSeekBar.getProgress() / 1000) * 1000);

                    }
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The same truncation runs when the finger lifts, and the selected-amount
                        // text shows the truncated value.
                        coinSeekBar.setProgress(Math.round(coinSeekBar.getProgress() / 1000) * 1000);
                        txtSCredits.setText(String.valueOf(formatCoins( seekBar.getProgress())));
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Any value under 10,000 or above the network balance snaps back to
                        // 10,000, so 10,000 is the smallest transfer the slider offers.
                        if ((seekBar.getProgress() >= 10 * 1000) && seekBar.getProgress() <= GlobalState.getNetCredits()) {
                            txtSCredits.setText(String.valueOf(formatCoins( progress)));
                        } else {
                            seekBar.setProgress(10 * 1000);
                            txtSCredits.setText(String.valueOf(formatCoins( 10 * 1000)));
                        }
                    }
                });
        // Show coin message
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setView(layout2);
        alt_bld.setCancelable(false);
        // Cancel only shows a toast; no coins move.
        alt_bld.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(getBaseContext(), "Cancel clicked", Toast.LENGTH_SHORT).show();
            }
        });

        // Confirming moves the slider amount from the network balance to the machine, reports it,
        // and reveals the betting buttons two seconds later.
        alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                playSound(R.raw.collectchips, 1, getApplicationContext());
                // Example: network 30,000 with the slider at 10,000 leaves 20,000 on the network,
                // and the machine balance rises by 10,000.
                GlobalState.setNetCredits(GlobalState.getNetCredits() - coinSeekBar.getProgress());
                handModel.setCredits(handModel.getCredits() + coinSeekBar.getProgress());
                GlobalState.setMachineCredits(handModel.getCredits());
                lastWin = handModel.getCredits();
                // Report code 6 with the new machine balance and -1 in every card slot, since no
                // hand is involved.
                sendToServer("sendHandResults",true,6, handModel.getCredits(), 0,0 , 0, -1, -1, -1, -1, -1,lastAction,handModel.fullHouseBonus,handModel.gambleAmount);
                animateCounter(handModel.getCredits(), 2000, creditLabel);
                animateCounter(GlobalState.getNetCredits(), 2000, netCreditsLabel);
                // lastAction was set to 9 by the deposit listener, so after two seconds the
                // Deposit case shows Bet, Deal, Deposit and Cashout.
                updateButtonVisibility(2 * 1000);
                betButton.setEnabled(true);
                reportRank();
                Toast.makeText(getBaseContext(), "Credits: " + handModel.getCredits()  +  "\n" + getResources().getString(R.string.goodluck)

                        , Toast.LENGTH_LONG).show();
                // Each confirmed deposit also requests and shows a full-screen ad.
                showInterstitial();
            }
        });


        AlertDialog alert = alt_bld.create();
        alert.show();
        return "";
    }

    /**
     * Every two seconds, on the UI thread, swaps the button bar for the connection panel whenever
     * GlobalState.connectionStatus is not "ok".
     */
    private void startConnectionCheck() {
        scheduler1.scheduleAtFixedRate
                (new Runnable() {
                     public void run() {
                         runOnUiThread(new Runnable() {
                             public void run() {
                                 // sendToServer sets the status to "connecting", so the panel
                                 // stays up until something sets it back to "ok".
                                 if (GlobalState.connectionStatus.equals("ok") == false) {
                                     buttonsLayout.setVisibility(View.GONE);
                                     connectionLayout.setVisibility(View.VISIBLE);
                                 }
                             }
                         });
                     }
                 }, 0, 2, TimeUnit.SECONDS);
    }

    /**
     * Every 100 ms, restores the button bar and hides the connection panel once the status reads
     * "ok"; with startConnectionCheck it keeps the two views in step with the status.
     */
    private void startConnectionWatch() {
        scheduler2.scheduleAtFixedRate
                (new Runnable() {
                     public void run() {
                         runOnUiThread(new Runnable() {
                             public void run() {
                                 // Because this poll is twenty times faster than the hide check,
                                 // the buttons reappear within about 100 ms of the status turning
                                 // "ok".
                                 if (GlobalState.connectionStatus.equals("ok")) {
                                     buttonsLayout.setVisibility(View.VISIBLE);
                                     connectionLayout.setVisibility(View.GONE);
                                 }
                             }
                         });
                     }
                 }, 0, 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Stops the blink on every pay-table, bonus and credit label; the work is posted to the UI
     * thread, so any thread may call it.
     */
    private void clearAllAnimations() {
        runOnUiThread(new Runnable() {
            public void run() {
                fullHouseBonusLabel.clearAnimation();
                straightFlushBonusLabel.clearAnimation();
                fourKindSelectedLabel.clearAnimation();
                fullHouseBonusValue.clearAnimation();
                straightFlushBonusValue.clearAnimation();
                fourKindBonusValue.clearAnimation();
                handTotal2Pair.clearAnimation();
                handTotal3Kind.clearAnimation();
                handTotalStraight.clearAnimation();
                handTotalFlush.clearAnimation();
                handTotalFullHouse.clearAnimation();
                handTotal4Kind.clearAnimation();
                handTotalStraightFlush.clearAnimation();
                handTotalRoyalFlush.clearAnimation();
                handLabel2Pair.clearAnimation();
                handLabel3Kind.clearAnimation();
                handLabelStraight.clearAnimation();
                handLabelFlush.clearAnimation();
                handLabelFullHouse.clearAnimation();
                handLabelStraightFlush.clearAnimation();
                handLabelRoyalFlush.clearAnimation();
                handLabel4Kind.clearAnimation();
                creditLabel.clearAnimation();
            }
        });
    }

    /**
     * Reports only Wi-Fi: mobile data counts as not connected, which makes claimReward show the
     * Wi-Fi warning.
     */
    private boolean isNetworkConnected() {
        // Before Android M, the Wi-Fi NetworkInfo state decides; from M on, the adapter state and
        // the current network id are checked instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null && info.isConnected()) {
                return true;
            } else {
                return false;
            }
        } else {
            // An adapter that is on but not joined to an access point reports network id -1.
            final WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) { // Wi-Fi adapter is ON
                android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo.getNetworkId() == -1) {
                    return false; // Not connected to an access point
                }
                return true; // Connected to an access point
            } else {
                return false; // Wi-Fi adapter is OFF
            }
        }
    }

    /**
     * Asks a new GameServer for the player's rank with request "getrank" and the login name.
     */
    private void reportRank() {
        GameServer ps = new GameServer();
        ps.fetchLeaderboard("getrank", GlobalState.getLoginName(tag)).trim();
    }

    private void showGiftStatus() {
        // A loaded banner together with a positive GlobalState.bonusAmount advertises the gift and
        // blinks the banner; otherwise the notice is hidden and the blink stops.
        if ((GlobalState.bannerLoaded == 1) && (GlobalState.bonusAmount > 0)) {
            String le = formatCoins(GlobalState.bonusAmount);
            Toast.makeText(getApplicationContext(), le + " Coins Gift Ready ", Toast.LENGTH_SHORT).show();
            noticeLabel.setVisibility(View.VISIBLE);
            noticeLabel.setText(formatCoins(GlobalState.bonusAmount) + " Coins Gift Ready ");
            adView.startAnimation(giftBlinkAnim2);
        } else {
            adView.clearAnimation();
            noticeLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Confirm dialog for booking the machine; Yes ends the whole process with System.exit(0) and
     * No just closes the dialog.
     */
    private void showBookDialog() {
            new AlertDialog.Builder(PlaySuperBonus.this)
                    .setMessage("Booking time is 1 Hour\n\nNotice:\nCurrent Hand will be Discarded !\nAre you sure you want to continue?")
                    .setCancelable(false).setTitle("Book Machine '" + GlobalState.getMachineNo("play") + "'")
                    .setIcon(R.drawable.ic_reserved)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            System.exit(0);
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
    }

    /**
     * Binds the banner view, installs its listener and requests an ad. Opening the banner starts
     * startWaitTimer when a gift is offered, and closing it either pays the gift or cancels it,
     * depending on whether the timer has finished.
     */
    private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdListener adListener = new AdListener() {
            private void showToast(String message) {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
            @Override
            public void onAdLoaded() {
                // Banner events are logged with type 1: 1 when loaded, 2 when opened, 3 when
                // closed.
                logAdEvent(1,1);
                GlobalState.bannerLoaded = 1;
                showGiftStatus();
                if (adView.getVisibility() == View.GONE) {
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load marks the banner as not loaded, so showGiftStatus will not
                // advertise a gift.
                GlobalState.bannerLoaded = 0;
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                logAdEvent(1,3);
                // Nothing is paid when no gift amount was attached to the banner.
                if (GlobalState.bonusAmount > 0) {
                    // giftWaiting is false only once waitTimer has finished, so the gift is paid
                    // only when the user stayed away for the whole countdown.
                    if (!giftWaiting) {
                        // setNetCredits returns the new balance, which becomes the counter's
                        // target, so the label counts up to it over five seconds.
                        animateCounter(GlobalState.setNetCredits(GlobalState.getNetCredits() + GlobalState.bonusAmount), 5 * 1000, netCreditsLabel);
                        // These values make the bonus dialog wait 1 s, count for 5 s and close
                        // after 7 s in all; showBonusDialog then zeroes them.
                        displayDelay = 5 * 1000;
                        extraDelay2 = 1 * 1000;
                        extraDelay1 = 1 * 1000;
                        showBonusDialog("Bonus", formatCoins(GlobalState.bonusAmount) + " Coins Added to your Balance", GlobalState.bonusAmount);
                    }
                    else {
                        // Returning before the countdown ends cancels the timer, so its onFinish
                        // never records the grant.
                        waitTimer.cancel();
                        showToast("Offer Cancelled !!!");
                    }
                }
                // Cleared on every close, so a second close of the same banner pays nothing.
                GlobalState.bonusAmount = 0;
            }

            @Override
            public void onAdOpened() {
                logAdEvent(1,2);
                // The wait timer only starts when the banner carries a gift; it sets giftWaiting
                // on its ticks.
                if (GlobalState.bonusAmount > 0) {
                    startWaitTimer();
                }
                // Refreshes the login so the network balance is fetched again after the user
                // leaves the screen.
                sendToServer("requestlogin", true, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
                // The banner and its notice are hidden once opened, so the same banner cannot be
                // opened twice.
                adView.setVisibility(View.GONE);
                noticeLabel.setVisibility(View.GONE);
            }
        };
        // The listener is installed before loadAd so the first load event is not missed.
        adView.setAdListener(adListener);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        adView.loadAd(adRequest);
    }

    private void applyTypefaces() {
        // Loads the font file named by GlobalState.fontName from the app assets; all labels and
        // buttons share this Typeface.
        typeface = Typeface.createFromAsset(getAssets(), GlobalState.fontName);
        // Text sizes are offsets from GlobalState.fontSize; with 12, the credit label is 20, the
        // Draw and Deal buttons are 18, and the user name is 12.
        int fontAdjustFactor = GlobalState.fontSize;
        userNameLabel.setTypeface(typeface);
        machineNoLabel.setTypeface(typeface);
        rankLabel.setTypeface(typeface);
        netCreditsLabel.setTypeface(typeface);
        creditLabel.setTypeface(typeface);
        betResultLabel.setTypeface(typeface);
        betLabel.setTypeface(typeface);
        winCardLabel.setTypeface(typeface);
        holdLabel1.setTypeface(typeface);
        holdLabel2.setTypeface(typeface);
        holdLabel3.setTypeface(typeface);
        holdLabel4.setTypeface(typeface);
        holdLabel5.setTypeface(typeface);
        drawCountLabel1.setTypeface(typeface);
        drawCountLabel2.setTypeface(typeface);
        drawCountLabel3.setTypeface(typeface);
        drawCountLabel4.setTypeface(typeface);
        drawCountLabel5.setTypeface(typeface);
        handTotal2Pair.setTypeface(typeface);
        handTotal3Kind.setTypeface(typeface);
        handTotalStraight.setTypeface(typeface);
        handTotalFlush.setTypeface(typeface);
        handTotalFullHouse.setTypeface(typeface);
        handTotal4Kind.setTypeface(typeface);
        handTotalStraightFlush.setTypeface(typeface);
        handTotalRoyalFlush.setTypeface(typeface);
        handLabel2Pair.setTypeface(typeface);
        handLabel3Kind.setTypeface(typeface);
        handLabelStraight.setTypeface(typeface);
        handLabelFlush.setTypeface(typeface);
        handLabelFullHouse.setTypeface(typeface);
        handLabel4Kind.setTypeface(typeface);
        handLabelStraightFlush.setTypeface(typeface);
        handLabelRoyalFlush.setTypeface(typeface);
        straightFlushBonusValue.setTypeface(typeface);
        fourKindBonusValue.setTypeface(typeface);
        fullHouseBonusLabel.setTypeface(typeface);
        fullHouseBonusValue.setTypeface(typeface);
        creditTitleLabel.setTypeface(typeface);
        straightFlushBonusLabel.setTypeface(typeface);
        fourKindSelectedLabel.setTypeface(typeface);
        // Must run after every view field is assigned in onCreate, because each of these calls
        // dereferences a view.
        userNameLabel.setTextSize(fontAdjustFactor);
        machineNoLabel.setTextSize(fontAdjustFactor + 2);
        rankLabel.setTextSize(fontAdjustFactor + 2);
        netCreditsLabel.setTextSize(fontAdjustFactor + 4);
        creditLabel.setTextSize(fontAdjustFactor + 8);
        betResultLabel.setTextSize(fontAdjustFactor + 8);
        betLabel.setTextSize(fontAdjustFactor);
        creditTitleLabel.setTextSize(fontAdjustFactor);
        winCardLabel.setTextSize(fontAdjustFactor + 3);
        holdLabel1.setTextSize(fontAdjustFactor + 3);
        holdLabel2.setTextSize(fontAdjustFactor + 3);
        holdLabel3.setTextSize(fontAdjustFactor + 3);
        holdLabel4.setTextSize(fontAdjustFactor + 3);
        holdLabel5.setTextSize(fontAdjustFactor + 3);
        drawCountLabel1.setTextSize(fontAdjustFactor + 3);
        drawCountLabel2.setTextSize(fontAdjustFactor + 3);
        drawCountLabel3.setTextSize(fontAdjustFactor + 3);
        drawCountLabel4.setTextSize(fontAdjustFactor + 3);
        drawCountLabel5.setTextSize(fontAdjustFactor + 3);
        handTotal2Pair.setTextSize(fontAdjustFactor + 3);
        handTotal3Kind.setTextSize(fontAdjustFactor + 3);
        handTotalStraight.setTextSize(fontAdjustFactor + 3);
        handTotalFlush.setTextSize(fontAdjustFactor + 3);
        handTotalFullHouse.setTextSize(fontAdjustFactor + 3);
        handTotal4Kind.setTextSize(fontAdjustFactor + 3);
        handTotalStraightFlush.setTextSize(fontAdjustFactor + 3);
        handTotalRoyalFlush.setTextSize(fontAdjustFactor + 3);
        handLabel2Pair.setTextSize(fontAdjustFactor + 3);
        handLabel3Kind.setTextSize(fontAdjustFactor + 3);
        handLabelStraight.setTextSize(fontAdjustFactor + 3);
        handLabelFlush.setTextSize(fontAdjustFactor + 3);
        handLabelFullHouse.setTextSize(fontAdjustFactor + 3);
        handLabel4Kind.setTextSize(fontAdjustFactor + 3);
        handLabelStraightFlush.setTextSize(fontAdjustFactor + 3);
        handLabelRoyalFlush.setTextSize(fontAdjustFactor + 3);
        straightFlushBonusValue.setTextSize(fontAdjustFactor + 2);
        fourKindBonusValue.setTextSize(fontAdjustFactor + 2);
        fullHouseBonusLabel.setTextSize(fontAdjustFactor + 2);
        fullHouseBonusValue.setTextSize(fontAdjustFactor + 2);
        straightFlushBonusLabel.setTextSize(fontAdjustFactor + 2);
        fourKindSelectedLabel.setTextSize(fontAdjustFactor + 2);
        betButton.setTypeface(typeface);
        drawButton.setTypeface(typeface);
        dealButton.setTypeface(typeface);
        depositButton.setTypeface(typeface);
        cashoutButton.setTypeface(typeface);
        highButton.setTypeface(typeface);
        lowButton.setTypeface(typeface);
        halfButton.setTypeface(typeface);
        takeScoreButton.setTypeface(typeface);
        getDoubleButton.setTypeface(typeface);
        betButton.setTextSize(fontAdjustFactor + 5);
        drawButton.setTextSize(fontAdjustFactor + 6);
        dealButton.setTextSize(fontAdjustFactor + 6);
        depositButton.setTextSize(fontAdjustFactor + 3);
        cashoutButton.setTextSize(fontAdjustFactor + 3);
        highButton.setTextSize(fontAdjustFactor + 6);
        lowButton.setTextSize(fontAdjustFactor + 6);
        halfButton.setTextSize(fontAdjustFactor + 6);
        takeScoreButton.setTextSize(fontAdjustFactor + 6);
        getDoubleButton.setTextSize(fontAdjustFactor + 6);
    }

    private void flashBackground() {
        // Runs only for hands that carry a multiplier above 1, and first copies that multiplier
        // into the double-up model.
        if (handModel.multiplier > 1) {
            bonusModel.multiplier = handModel.multiplier;
            runOnUiThread(new Runnable() {
                public void run() {
                    // Each post is nested in the one before, so the background alternates white
                    // and gradient every 100 ms, six changes in about 600 ms, and ends on the
                    // normal gradient.
                    new Handler().postDelayed(new Runnable() {

                        public void run() {
                            mainLayout.setBackgroundResource(R.color.white);
                            new Handler().postDelayed(new Runnable() {

                                public void run() {
                                    mainLayout.setBackgroundResource(R.drawable.gradient_back);
                                    new Handler().postDelayed(new Runnable() {

                                        public void run() {
                                            mainLayout.setBackgroundResource(R.color.white);
                                            new Handler().postDelayed(new Runnable() {

                                                public void run() {
                                                    mainLayout.setBackgroundResource(R.drawable.gradient_back);
                                                    new Handler().postDelayed(new Runnable() {

                                                        public void run() {
                                                            mainLayout.setBackgroundResource(R.color.white);
                                                            new Handler().postDelayed(new Runnable() {

                                                                public void run() {
                                                                    mainLayout.setBackgroundResource(R.drawable.gradient_back);
                                                                }
                                                            }, 100);
                                                        }
                                                    }, 100);
                                                }
                                            }, 100);
                                        }
                                    }, 100);
                                }
                            }, 100);
                        }
                    }, 100);
                }
            });
        }
    }

    /**
     * Sends a (type, event) pair through a new GameServer: type 1 banner, 2 interstitial, 3
     * rewarded video, as the callers show.
     */
    private void logAdEvent(int type, int event){
        GameServer gs = new GameServer();
        gs.sendAdStats(type,event);
    }

    private void playSound(int resourceId, final int replays, Context ctx) {
        // Sound effects obey the same musicEnabled flag as the background music, so muting
        // silences both.
        if (GlobalState.musicEnabled) {
            // A new MediaPlayer is created per effect, and the field points only to the most
            // recent one.
            sfxPlayer = MediaPlayer.create(ctx, resourceId);
            sfxPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                // Counts restarts for this one player; each listener instance has its own counter.
                int plays = 0;

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Example with replays 3: the first end restarts with plays 0→1, the second
                    // restarts with 1→2, and the third releases, giving three plays in all; with
                    // replays 1 the player is released after one play.
                    if (plays < replays - 1) {
                        mp.start();
                        plays++;
                    } else {
                        mp.release();
                    }
                }
            });
            sfxPlayer.start();
        }
    }

    /**
     * Counts a label from the number it shows now to endValue over duration ms, after a start
     * delay of extraDelay1.
     */
    private void animateCounter(final long endValue, final int duration, final TextView txtView) {
        // On the UI thread the runnable runs at once, so extraDelay1 is read before callers such
        // as showBonusDialog zero it on the next lines.
        runOnUiThread(new Runnable() {
            public void run() {
                int animationDuration = duration;
                String text = txtView.getText().toString();
                // Commas are stripped before parsing, so the label must show an integer in the
                // grouping formatCoins produces; other text makes parseInt throw.
                int textCnt = Integer.parseInt(text.replace(",", ""));
                // A label that already shows endValue is left alone, with no delay and no
                // animation.
                if (textCnt != endValue) {
                    // endValue is narrowed to int, so the counter supports only values within int
                    // range.
                    valueAnimator = ValueAnimator.ofInt(textCnt, (int) endValue);
                    valueAnimator.setDuration(animationDuration);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            txtView.setText(animation.getAnimatedValue().toString());
                        }
                    });
                    // Example: label "1,500", endValue 3000, extraDelay1 2000 — nothing moves for
                    // 2 s, then the label counts from 1,500 to 3,000.
                    valueAnimator.setStartDelay(extraDelay1);
                    // Registered after the plain listener, so each frame ends up showing
                    // comma-grouped text.
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            txtView.setText(formatCoins(((Integer) animation.getAnimatedValue()).intValue()));
                        }
                    });
                    // The end listener writes the exact target, so rounding in the last frame
                    // cannot leave a wrong figure.
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            txtView.setText(formatCoins((int) endValue));
                        }
                    });
                    // Starting a new counter on the same label does not stop one already running
                    // on it.
                    valueAnimator.start();
                }
            }
        });
    }

    private void showWinAnimation(final Context ctx) {
        creditLabel.startAnimation(blink10Anim);
        // Matches localized hand names from resources, so only a full house, straight flush or
        // four of a kind triggers the jackpot animation.
        if (handModel.getHandName(ctx).equals(ctx.getResources().getString(R.string.full_house))) {
            // The matched jackpot label counts down to zero over ten seconds while it blinks.
            animateCounter(0, 10 * 1 * 1000, fullHouseBonusValue);
            fullHouseBonusValue.startAnimation(blink10Anim);
            fullHouseBonusLabel.startAnimation(blink10Anim);
        } else if (handModel.getHandName(ctx).equals(ctx.getResources().getString(R.string.straight_flush))) {
            animateCounter(0, 10 * 1 * 1000, straightFlushBonusValue);
            straightFlushBonusValue.startAnimation(blink10Anim);
            straightFlushBonusLabel.startAnimation(blink10Anim);
        } else if (handModel.getHandName(ctx).equals(ctx.getResources().getString(R.string.four_of_a_kind))) {
            animateCounter(0, 10 * 1 * 1000, fourKindBonusValue);
            fourKindSelectedLabel.startAnimation(blink10Anim);
            fourKindBonusValue.startAnimation(blink10Anim);
        }
    }

    /**
     * After 400 ms, blinks the pay-table row whose localized name equals handName and plays a win
     * or loss sound.
     */
    private void showHandResult(final Context ctx, final String handName, final Long handAmount) {
        // The 400 ms wait lets the card flips start before the result is highlighted.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        String txtC = handName;
                        if (txtC.equals(ctx.getResources().getString(R.string.two_pair))) {
                            handLabel2Pair.startAnimation(blink10Anim);
                            handTotal2Pair.startAnimation(blink10Anim);
                            // handAmount -1 means keep the pay-table figure and only blink the
                            // row; handAmount must not be null, since it is unboxed here.
                            if (handAmount != -1) {
                                handTotal2Pair.setText(String.valueOf(handAmount));
                            }
                        } else if (txtC.equals(ctx.getResources().getString(R.string.three_of_a_kind))) {
                            handLabel3Kind.startAnimation(blink10Anim);
                            handTotal3Kind.startAnimation(blink10Anim);
                            if (handAmount != -1) {
                                handTotal3Kind.setText(String.valueOf(handAmount));
                            }
                        } else if (txtC.equals(ctx.getResources().getString(R.string.straight))) {
                            handLabelStraight.startAnimation(blink10Anim);
                            handTotalStraight.startAnimation(blink10Anim);
                            if (handAmount != -1) {
                                handTotalStraight.setText(String.valueOf(handAmount));
                            }
                        } else if (txtC.equals(ctx.getResources().getString(R.string.flush))) {
                            handLabelFlush.startAnimation(blink10Anim);
                            handTotalFlush.startAnimation(blink10Anim);
                            if (handAmount != -1) {
                                handTotalFlush.setText(String.valueOf(handAmount));
                            }

                        } else if (txtC.equals(ctx.getResources().getString(R.string.full_house))) {
                            handLabelFullHouse.startAnimation(blink10Anim);
                            handTotalFullHouse.startAnimation(blink10Anim);
                            if (handAmount != -1) {
                                handTotalFullHouse.setText(String.valueOf(handAmount));
                            }

                        } else if (txtC.equals(ctx.getResources().getString(R.string.four_of_a_kind))) {
                            handLabel4Kind.startAnimation(blink10Anim);
                            handTotal4Kind.startAnimation(blink10Anim);
                            if (handAmount != -1) {
                                handTotal4Kind.setText(String.valueOf(handAmount));
                            }

                        } else if (txtC.equals(ctx.getResources().getString(R.string.straight_flush))) {
                            handLabelStraightFlush.startAnimation(blink10Anim);
                            handTotalStraightFlush.startAnimation(blink10Anim);
                            if (handAmount != -1) {
                                handTotalStraightFlush.setText(String.valueOf(handAmount));
                            }

                        } else if (txtC.equals(ctx.getResources().getString(R.string.royal_flush))) {
                            handLabelRoyalFlush.startAnimation(blink10Anim);
                            handTotalRoyalFlush.startAnimation(blink10Anim);
                            if (handAmount != -1) {
                                handTotalRoyalFlush.setText(String.valueOf(handAmount));
                            }
                        }
                        // Zero counts as a loss, so taking the score, which passes 0, plays the
                        // losing sound.
                        if (handAmount > 0) {
                            playSound(R.raw.normalwin, 1, ctx);
                        } else {
                            playSound(R.raw.youloose, 1, ctx);
                        }

                    }
                });
            }
        }, 400);
    }

    /**
     * Shows text in the result label with a slide-in from the bottom and the given background
     * colour.
     */
    private void showMessage(TextView label, String text, int color) {
        label.setText(text);
        label.startAnimation(slideInBottomAnim);
        label.setBackgroundColor(color);
    }

    /**
     * With true, turns a winning hand into the start of the double-up round and shows its first
     * card; with false, only returns to the main hand view.
     */
    private void finishHand(Boolean finished) {
        //Payout
        if (finished) {
            // Resets the button reveal delay that startRound had set for the win.
            displayDelay = 1000;
            // A new double-up round starts from a cleared model and a new hand id.
            bonusModel.reset();
            GlobalState.handId++;
            bonusModel.lastMessage = "";
            updateHandLabels(0);
            resetDoubleCardBacks();
            showGameBackdrop();
            // Chained assignment: stake and winAmount both get the hand's payout; a payout of
            // 1,000 makes both 1,000.
            bonusModel.stake = bonusModel.winAmount = handModel.computePayout();
            showHandResult(getBaseContext(), handModel.getHandName(getBaseContext()), Long.valueOf(bonusModel.winAmount));
            // computeHoldValue(false) also rewrites the pendingTotal field, and bonusModel.deal
            // with action "g" gives the first double-up card.
            handCards = bonusModel.deal(computeHoldValue(false), "g", -1, currentBet);
            logHand("ped.handPokerPartial", bonusModel.cardsDrawn);
            showMessage(winCardLabel, "Win: " + bonusModel.winAmount, getResources().getColor(R.color.green));
            // Places that card in the current slot, which also reports the round state to the
            // server.
            selectCard(bonusModel.cardCount, handCards[0], false);
        } else {
            // The false path leaves the double-up layout without changing credits.
            resetLayout();
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by the user, counts its amount label down from
     * bonusAmount to zero, and closes it on a timer.
     */
    private void showBonusDialog(final String title, final String message, final int bonusAmount) {
        View layout3 = getLayoutInflater().inflate(R.layout.bonusdisplay, null);
        final TextView txtDesc = (TextView) layout3.findViewById(R.id.txtWinDesc);
        final TextView txtWinAmount = (TextView) layout3.findViewById(R.id.txtWinAmount);
        final TextView txtWinMessage = (TextView) layout3.findViewById(R.id.txtWinMessage);
        //Set type faces
        txtDesc.setTypeface(typeface);
        txtWinAmount.setTypeface(typeface);
        txtWinMessage.setTypeface(typeface);
        //Set Text Sizes
        txtDesc.setTextSize(15);
        txtWinAmount.setTextSize(17);
        txtWinMessage.setTextSize(15);
        // The description line pairs the title with the grouped amount, for example "Bonus" and
        // "5,000".
        txtDesc.setText(title + "\n" + formatCoins(bonusAmount));
        txtWinAmount.setText(String.valueOf(formatCoins(bonusAmount)));
        txtWinMessage.setText((message));
        // Show coin message
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setView(layout3);
        alt_bld.setCancelable(false);
        final AlertDialog alert2 = alt_bld.create();
        alert2.show();
        // The amount label already shows bonusAmount, so this counts it down to zero over
        // displayDelay after extraDelay1.
        animateCounter(0, displayDelay, txtWinAmount);
        // Example from cashOut: 2,000 + 5,000 + 1,000 gives a closing time of 8 s, just after the
        // counter ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alert2.cancel();
            }
        }, extraDelay1 + displayDelay + extraDelay2);
        // All three delays are zeroed, so later counters start at once and an
        // updateButtonVisibility(0) call uses lastAction's default delay.
        displayDelay = 0;
        extraDelay2 = 0;
        extraDelay1 = 0;
    }

    private void logHand(String fileName, int[] cards) {
        String ledger = "";
        int i = 0;
        // Reads exactly five entries, so cards must hold at least five elements.
        for (i = 0; i < 5; i++) {
            ledger = ledger + "," + cards[i];
        }
    }

    /**
     * Runs one request on a new thread, picked by requestId: "sendHandResults" sends the
     * transaction fields, "requestlogin" logs in again, "getMachines" registers the machine. Any
     * other id does nothing. It always returns true and must be called on the UI thread, because
     * it also changes views.
     */
    private boolean sendToServer(final String requestId, boolean autoReset,final int opid, final long credits, final int bet,
                                 final int win, final int rankId, final int card1, final int card2,
                                 final int card3, final int card4, final int card5, final int lastAction,
                                 final int fullHouseBonus, final int effort) {
        // Setting "connecting" is what makes the two connection pollers show the waiting panel
        // until the status returns to "ok".
        GlobalState.connectionStatus = "connecting";
        // The thread uses this local copy, so onUserInteraction replacing the field, or onDestroy
        // nulling it, does not change the instance an in-flight request uses.
        final GameServer serverLink = this.serverLink;
        Thread t = new Thread(new Runnable() {
            public void run() {
                // saveFile writes only in debug mode, so in normal play this line does nothing.
                saveFile(getApplicationContext(),"log." + GlobalState.epochSeconds,"");
                // The opid argument tells the server which kind of event is being reported: 4 and
                // 8 on cash-out, 5 for hand and double-up steps, 6 for deposits, 9 on leaving.
                if (requestId.equals("sendHandResults")) {
                    serverLink.sendTransaction(true,opid, credits,bet,
                            win, rankId, card1, card2,
                            card3, card4, card5,lastAction,fullHouseBonus,effort,"");
                }
                // The ids are compared with equals, so any String with matching text is accepted.
                if (requestId.equals("requestlogin")) {
                    serverLink.login(GlobalState.getLoginName(tag), GlobalState.loginPassword);
                }
                if (requestId.equals("getMachines")) {
                    serverLink.registerMachine(true,GlobalState.getMachineNo(tag));
                }


            }
        });
        // The request runs in parallel with the UI changes below; nothing waits for it to finish.
        t.start();
        // The button bar is hidden right away instead of waiting up to two seconds for
        // startConnectionCheck.
        buttonsLayout.setVisibility(View.GONE);
        connectionLayout.setVisibility(View.VISIBLE);
        // Called on every request, so GlobalState is told this activity is the "play" screen each
        // time data is sent.
        GlobalState.openScreen(this,"play");
        return true;
    }

    /**
     * Starts looping background music at 20% volume whenever music is enabled; it is called from
     * onResume and from the volume button.
     */
    private void playLoopMusic(int resourceId, final int replays, Context ctx) {
        if (GlobalState.musicEnabled) {
            musicPlayer = MediaPlayer.create(ctx, resourceId);
            // Left and right channels are both set to 0.2.
            musicPlayer.setVolume((float) 0.2, (float) 0.2);
            musicPlayer.setLooping(true);
            musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
            musicPlayer.start();
        }
    }

    /**
     * Runs one phase of the main hand: "deal" takes five fresh cards, and "draw" replaces the
     * unheld ones and pays the result. Both end with a server report and a delayed button reveal.
     */
    private void startRound(String gameMode) {
        // Counters started during this phase run without a start delay unless a bonus below sets
        // new values.
        extraDelay1=0;
        extraDelay2=0;
        displayDelay=1000;
        clearAllAnimations();

        // The mode is compared by reference with ==, so it matches only when callers pass the same
        // interned literal, as the listeners in bindButtons do.
        if (gameMode == "deal") {
            playSound(R.raw.pokerbutton, 1, getApplicationContext());
            GlobalState.handId++;
            // A fresh hand clears held flags before hold labels are redrawn, so no card still
            // looks held from the last hand.
            handModel.reset();
            handModel.setDrawPhase(true);
            updateHoldLabels();
            // computeHoldValue(true) also stores its result in pendingTotal, which the later draw
            // uses.
            displayedCards = handModel.dealHand(currentBet, computeHoldValue(true));
            updateCreditLabels();
        } else if (gameMode == "draw") {
            // The draw leaves the hold phase before replacing cards, which the evaluation below
            // depends on.
            playSound(R.raw.pokerbutton2, 1, getApplicationContext());
            handModel.setDrawPhase(false);
            // Cards are replaced with the ceiling computed at deal time.
            displayedCards = handModel.replaceCards(pendingTotal);
        }
        if (gameMode == "draw") {
            // Unheld cards flip one by one at 0, 100, 200, 300 and 400 ms, and held cards keep
            // their face.
            new Handler().postDelayed(new Runnable() {

                public void run() {
                        if (!handModel.getHeld()[0]) {
                            handButton1.setBackgroundResource(displayedCards[0]);
                            handButton1.startAnimation(cardFlipAnim1);
                        }

                }
            }, 0);

            new Handler().postDelayed(new Runnable() {

                public void run() {
                    if (!handModel.getHeld()[1]) {
                        handButton2.setBackgroundResource(displayedCards[1]);
                        handButton2.startAnimation(cardFlipAnim2);
                    }
                }
            }, 100);

            new Handler().postDelayed(new Runnable() {

                public void run() {
                    if (!handModel.getHeld()[2]) {
                        handButton3.setBackgroundResource(displayedCards[2]);
                        handButton3.startAnimation(cardFlipAnim3);
                    }
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {

                public void run() {
                    if (!handModel.getHeld()[3]) {
                        handButton4.setBackgroundResource(displayedCards[3]);
                        handButton4.startAnimation(cardFlipAnim4);
                    }
                }
            }, 300);

            new Handler().postDelayed(new Runnable() {

                public void run() {
                    if (!handModel.getHeld()[4]) {
                        handButton5.setBackgroundResource(displayedCards[4]);
                        handButton5.startAnimation(cardFlipAnim5);
                    }
                }
            }, 400);


        } else {
            // On a deal all five cards flip face down, then are revealed in turn by
            // dealCardsAnimated.
            dealCardsAnimated();
            clearHoldLabels();
            logHand("value2", handModel.drawValues);
        }
        //Evaluate Hand
        if (!handModel.isHoldPhase() && gameMode == "draw") {
            // Evaluation only runs for a draw that has left the hold phase, and passes the new
            // cards to applyDraw.
            handModel.applyDraw(3, displayedCards);
            // A progressive bonus hit counts the machine balance up over ten seconds after a
            // two-second start delay and resets the jackpot levels.
            if (handModel.bonusCount > 0) {
                displayDelay = 10 * 1000;
                extraDelay1 = 2 * 1000;
                extraDelay2 = 2 * 1000;
                animateCounter(handModel.getCredits(), 10 * 1000, creditLabel);
                showWinAnimation(this);
                // Reset puts the three progressive bonuses back to their base amounts but does not
                // redraw their labels.
                setPayoutLevels(true);
            }
            // The hand name is shown first in red, then turns green below if the hand leads into
            // double-up.
            showMessage(winCardLabel, handModel.getHandName(this), getResources().getColor(R.color.red_border));
            showHandResult(this, handModel.getHandName(this), Long.valueOf(handModel.computePayout()));
            // Every rank except 10 sends the player to the double-up round: finishHand(true) runs
            // after two seconds while the background flashes.
            if (handModel.handRank != 10) {
                winCardLabel.setBackgroundColor(getResources().getColor(R.color.green));
                // This overwrites the ten-second bonus delay, so a bonus hit reveals buttons after
                // 2,000 + 2,000 + 2,000 = 6,000 ms.
                displayDelay = 2000;
                //restart
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finishHand(true);
                    }
                }, displayDelay);
                flashBackground();
            }
        } else {
            // A deal, or a draw still in the hold phase, clears highlights and the previous
            // double-up win before showing "New Cards".
            clearBonusHighlights();
            bonusModel.winAmount = 0;
            showMessage(winCardLabel, "New Cards", getResources().getColor(R.color.blue_poker_table));
        }

        //Common
        int betSent;
        // A deal reports the bet with rank and payout 0; a draw reports bet 0 with the rank and
        // payout, so each bet is reported once per hand.
        int rankSent;
        int payoutSent;
        if (gameMode.equals("draw")) {
            //Draw
            betSent = 0;
            rankSent = handModel.handRank;
            payoutSent = handModel.computePayout();
        } else {
            //Deal
            betSent = currentBet;
            rankSent = 0;
            payoutSent = 0;
        }
        // Cards are sent as ranks from handModel.rankOf, not as drawable ids, with report code 5.
        sendToServer("sendHandResults",false,5, handModel.getCredits(), betSent, payoutSent, rankSent, handModel.rankOf(displayedCards[0]), handModel.rankOf(displayedCards[1]), handModel.rankOf(displayedCards[2]),
                handModel.rankOf(displayedCards[3]), handModel.rankOf(displayedCards[4]),lastAction,handModel.fullHouseBonus,handModel.gambleAmount);
        // Example: a plain deal gives 1,000 + 0 + 0 = 1,000 ms before the Draw button appears.
        updateButtonVisibility(displayDelay + extraDelay1 + extraDelay2);
    }

    /**
     * Claims a rewarded-video gift; an analytics "Claim Bonus" event is sent on every call, even
     * when only the Wi-Fi warning appears.
     */
    private void claimReward(boolean force) {
        analyticsTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Claim Bonus")
                .build());
        // Without Wi-Fi and without force, the warning dialog is shown instead, and its Yes button
        // calls back with force set to true.
        if (isNetworkConnected() == false && force == false) {
            try {
                showWifiWarning();
            } catch (Exception w) {
                w.printStackTrace();
            }
        } else {
            String unitID = "YOUR_REWARDED_AD_UNIT_ID";
            // Each claim starts a new load; if the ad is not ready yet, onRewardedVideoAdLoaded
            // shows it when it arrives.
            rewardAd.loadAd(unitID, new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build());
            // An ad loaded by an earlier request is shown at once.
            if (rewardAd.isLoaded()) {
                rewardAd.show();
            }
        }
    }

    /**
     * Moves the whole machine balance to the network balance, reports it in two steps around a
     * short pause, clears the GlobalState play settings and leaves only Deposit available. With
     * showDlg it first shows a closing dialog.
     */
    private boolean cashOut(Boolean showDlg) {
        // The delays give the dialog a 2 s wait, a 5 s count and closing at 8 s.
        if (showDlg) {
            displayDelay = 5000;
            extraDelay2 = 1 * 1000;
            extraDelay1 = 2 * 1000;
            showBonusDialog("Machine CLose", "Cashout to play again...", (int) handModel.getCredits());
        }
        // -1 makes updateButtonVisibility show only the Deposit button.
        lastAction = -1;
        //Get credits from server
        this.sendToServer("requestlogin",true,0,0,0,0,0,0,0,0,0,0,0,0,0);
        // Code 4 carries the machine balance and pending win, so it must be sent before the
        // balance is zeroed below.
        this.sendToServer("sendHandResults",true,4, handModel.getCredits(), 0, handModel.pendingWin, 0, -1, -1, -1, -1, -1,lastAction,handModel.fullHouseBonus,handModel.gambleAmount);
        // Example: network 20,000 and machine 15,000 become network 35,000 and machine 0.
        GlobalState.setNetCredits(GlobalState.getNetCredits() + handModel.getCredits());
        GlobalState.setMachineCredits(0L);
        handModel.setCredits(0L);
        animateCounter(GlobalState.getNetCredits(), 2 * 1000, netCreditsLabel);
        animateCounter(0, 2 * 1000, creditLabel);
        // This sleep blocks the calling thread, which is the UI thread for every caller here, for
        // half a second between the two reports.
        SystemClock.sleep(500);
        // Code 8 reports the machine already emptied.
        this.sendToServer("sendHandResults",true,8, 0, 0, handModel.pendingWin, 0, -1, -1, -1, -1, -1,lastAction,handModel.fullHouseBonus,handModel.gambleAmount);
        // Zeroing these makes the next computeHoldValue run no loop iterations and start from zero
        // targets.
        GlobalState.setMwrp(0);
        GlobalState.setMwrd(0);
        GlobalState.setMpo(0.0);
        //Get credits from server
        this.sendToServer("requestlogin",true,0,0,0,0,0,0,0,0,0,0,0,0,0);
        reportRank();
        // Showing buttons two seconds later reads lastAction -1, so only Deposit becomes visible.
        updateButtonVisibility(2 * 1000);
        // With the dialog, the network counter is restarted over ten seconds so it finishes after
        // the dialog closes.
        if (showDlg) {
            animateCounter(GlobalState.getNetCredits(), 10 * 1000, netCreditsLabel);
        }
        return true;
    }

    /**
     * Handles a post-step action code; only "D" does anything.
     */
    private void handleAction(String action) {
        switch (action) {
            case "D":
                // Once a double-up win passes 300,000 the score is taken and a forced cash-out
                // follows, so a machine can never hold more from one gamble chain. Example:
                // 320,000 is credited, then moved to the network balance.
                if (bonusModel.winAmount > 300000) {
                    takeScoreButton.performClick();
                    cashOutDialog(true);
                }
                break;
            case "P":
            default:
                break;
        }
    }

    private void sendHandState(boolean animate) {
        // Copies the drawable ids of double-up slots 1–4 into heldCards, using -1 for empty slots;
        // slot 5 is set only by resetDoubleCards.
        if (bonusModel.buttonValues.get(doubleCardButton1) != null) {
            bonusModel.heldCards[0] = bonusModel.buttonValues.get(doubleCardButton1);
        } else {
            bonusModel.heldCards[0] = -1;
        }
        if (bonusModel.buttonValues.get(doubleCardButton2) != null) {
            bonusModel.heldCards[1] = bonusModel.buttonValues.get(doubleCardButton2);
        } else {
            bonusModel.heldCards[1] = -1;
        }
        if (bonusModel.buttonValues.get(doubleCardButton3) != null) {
            bonusModel.heldCards[2] = bonusModel.buttonValues.get(doubleCardButton3);
        } else {
            bonusModel.heldCards[2] = -1;
        }
        if (bonusModel.buttonValues.get(doubleCardButton4) != null) {
            bonusModel.heldCards[3] = bonusModel.buttonValues.get(doubleCardButton4);
        } else {
            bonusModel.heldCards[3] = -1;
        }
        // Reports code 5 with the bet, the running win and each slot's index from indexOfCard,
        // sending dealCount in the last field.
        sendToServer("sendHandResults",false,5, handModel.getCredits(), currentBet, (int) bonusModel.winAmount, 0, bonusModel.indexOfCard(bonusModel.heldCards[0]), bonusModel.indexOfCard(bonusModel.heldCards[1]), bonusModel.indexOfCard(bonusModel.heldCards[2]), bonusModel.indexOfCard(bonusModel.heldCards[3]), bonusModel.indexOfCard(bonusModel.heldCards[4]),lastAction,handModel.fullHouseBonus,bonusModel.dealCount);
    }

    private void setPayoutLevels(boolean reset) {
        // Reset sets full house 10,000, four of a kind 99,999 and straight flush 150,000.
        if (reset) {
            handModel.fullHouseBonus = 10 * 1000;
            handModel.fourKindBonus = 99999;
            handModel.straightFlushBonus = 1500 * 100;
        } else {
            // Without reset, the full-house jackpot grows by each bet until it would reach
            // 100,000, then drops back to 10,000; 99,500 plus a 500 bet reaches 100,000, so it
            // resets.
            if (handModel.fullHouseBonus + currentBet < 1000*100) {
                handModel.fullHouseBonus = handModel.fullHouseBonus + currentBet;
            } else {
                handModel.fullHouseBonus = 10 * 1000;
            }
            // Duration 0 makes the full-house label jump straight to the new value once the start
            // delay passes.
            animateCounter(handModel.fullHouseBonus, 0, fullHouseBonusValue);
            animateCounter(handModel.straightFlushBonus, 2 * 1000, straightFlushBonusValue);
            animateCounter(handModel.fourKindBonus, 2 * 1000, fourKindBonusValue);
        }
    }

    /**
     * Derives the payout ceiling for the next deal or double-up from GlobalState targets, stores
     * it in pendingTotal and returns it.
     */
    private double computeHoldValue(boolean isDeal) {
        double tempTotal = 0;
        Random rand = new Random();
        int iterations = 0;
        double amount = 0;
        // A deal uses Mwrp and Mpo; a double-up uses Mwrd and Mpod.
        if (isDeal) {
            iterations = GlobalState.getMwrp();
            amount = GlobalState.getMpo();
        }
        else {
            iterations = GlobalState.getMwrd();
            amount = GlobalState.getMpod();
        }
        // The ceiling starts as the target minus the machine balance, and 1,000 replaces any
        // negative result.
        pendingTotal = amount-handModel.getCredits();
        if (pendingTotal < 0) {
            pendingTotal = 1000;
        }

        // Each pass multiplies the ceiling by a random fraction and keeps the result when it is
        // smaller, so more passes push it toward zero; zero passes keep the starting difference.
        for (int i = 0; i < iterations; i++) {
            // Example: a ceiling of 15,000 with draws of 0.4 and then 0.9 becomes 6,000 and then
            // 5,400.
            tempTotal = Math.round(rand.nextDouble() * pendingTotal);
            if (tempTotal < pendingTotal) {
                pendingTotal = tempTotal;
            }
        }
        if (isDeal) {
            pendingTotal = this.pendingTotal;
        } else {
            // For a double-up the ceiling is never below the current hand's payout.
            if (pendingTotal < handModel.computePayout()) {
                pendingTotal = handModel.computePayout();
            }
        }
        // The same value is left in the pendingTotal field, which startRound's draw and playAction
        // read later.
        return pendingTotal;

    }

    //UI Routines
    public void startCountdown(int countDown) {
        // One second is added to the duration; 180 gives 181,000 ms. The gift button stays hidden
        // on every tick and appears, blinking, at the end.
        new CountDownTimer((countDown * 1000) + 1000, 1000) {

            public void onFinish() {
                floatingGiftButton.setVisibility(View.VISIBLE);
                floatingGiftButton.startAnimation(giftBlinkAnim);
            }

            public void onTick(long millisUntilFinished) {
                int minutes = (int) ((millisUntilFinished / 1000) / 60);
                int seconds = (int) ((millisUntilFinished / 1000) % 60);
                floatingGiftButton.setVisibility(View.GONE);
            }
        }.start();
    }

    //Main Reset
    public void resetLayout() {
        // Returns to the main hand view: stops blinks, restores the normal background and hides
        // both double-up panels.
        clearAllAnimations();
        mainLayout.setBackgroundResource(R.drawable.gradient_back);
        topLayout.setVisibility(View.VISIBLE);
        playDisplayLayout.setVisibility(View.VISIBLE);
        doubleGameLayout.setVisibility(View.GONE);
        doubleDisplayLayout.setVisibility(View.GONE);
    }

//Ad Services

    @Override
    public void onRewarded(RewardItem reward) {
            // Coins are only promised here; onRewardedVideoAdClosed records them and adds them to
            // the network balance.
            rewardPending = true;
            // Example: a reward of 50 with multiplier 1 gives 50 coins.
            rewardCoins = reward.getAmount() * GlobalState.rewardMultiplier;
            Toast.makeText(this, "Bonus Claimed : " + rewardCoins + " Coins", Toast.LENGTH_LONG).show();
            logAdEvent(3,1);
    }

    /**
     * A failed load clears any pending reward and shows the gift button again so the user can
     * retry.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        rewardPending = false;
        Toast.makeText(this, "No Rewards available, please check again later ", Toast.LENGTH_LONG).show();
        floatingGiftButton.setVisibility(View.VISIBLE);
    }

    //Game Actions
    public void playAction(String action) {
        // Runs one double-up step: "g" deals another card in the current slot, "h" and "l" guess
        // high or low and move to the next slot. When slot 5 fills, the row restarts from slot 1.
        int result = 0;
        int holdValue;
        // Reported with each step as the last field in sendHandState.
        bonusModel.dealCount = 0;
        displayDelay = 1000;
        // The card currently on show is passed to bonusModel.deal as the reference for the next
        // card.
        holdValue = handCards[0];
        if (bonusModel.cardCount < 5) {
            // While stepCount is below doubleFactor the card stays in the same slot; High and Low
            // set stepCount to doubleFactor first, so a guess always moves on.
            if (bonusModel.stepCount < bonusModel.doubleFactor) {
                bonusModel.stepCount++;
            } else {
                // Example: slot 1 with doubleFactor 1 and a High press moves to slot 2 with
                // stepCount 0.
                bonusModel.cardCount++;
                bonusModel.stepCount = 0;
            }

            // Writes "High" or "Low" under the new slot, using the message the button stored.
            updateHandLabels(1);
            if (bonusModel.stepCount < bonusModel.doubleFactor) {

            }
            // Deals the next card within the pendingTotal ceiling and shows it in the current
            // slot.
            handCards = bonusModel.deal(pendingTotal, action, holdValue, currentBet);
            logHand("handPokerPartial", bonusModel.cardsDrawn);
            logHand("handPokerValueP", bonusModel.drawRanks);
            logHand("handPokerSuitP", bonusModel.drawSuits);
            selectCard(bonusModel.cardCount, handCards[0], false);
        }
        //If reached last card
        if (bonusModel.cardCount == 5) {
            // Filling the last slot deals once more into slot 5, then the row restarts.
            bonusModel.minBet = 0;

            displayDelay = 1000;
            handCards = bonusModel.deal(pendingTotal, action, holdValue, currentBet);
            logHand("handPokerPartial", bonusModel.cardsDrawn);
            logHand("handPokerValueP", bonusModel.drawRanks);
            logHand("handPokerSuitP", bonusModel.drawSuits);
            selectCard(5, handCards[0], true);
            // The row starts again at slot 1 with step 0 and doubleFactor 1; minBet goes from 0 to
            // 1 here.
            bonusModel.cardCount = 1;
            bonusModel.stepCount = 0;
            bonusModel.minBet++;
            bonusModel.doubleFactor = 1;
            // After displayDelay, the card from slot 5 becomes the first held card, the row turns
            // face down and the current card is shown in slot 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bonusModel.heldCards = new int[]{bonusModel.heldCards[4], -1,
                            -1, -1, -1};
                    resetDoubleCardBacks();
                    selectCard(bonusModel.cardCount, handCards[0], false);
                    //reset labels
                    updateHandLabels(0);
                }
            }, displayDelay);
        }
        // Only High and Low settle money; "g" only changes the card.
        if ((action.equals("h")) || (action.equals("l"))) {
            // The guess is measured against the stake: a gambleWin result at or above it counts as
            // a win.
            bonusModel.roundTotal = bonusModel.stake;
            if (bonusModel.gambleWin(action, handCards[0]) >= bonusModel.roundTotal) {
                // On a win, resetDoubleCards pays the five-card double-up hand when slot 5 is
                // filled before the win is shown.
                resetDoubleCards();
                showMessage(winCardLabel, "YOU WIN: " + bonusModel.winAmount, getResources().getColor(R.color.green));
                showHandResult(getBaseContext(), handModel.getHandName(getBaseContext()), Long.valueOf(bonusModel.winAmount));
                displayDelay = 1000;
            } else {
                // On a loss the same bonus check runs, then after two seconds the screen returns
                // to the main hand with cards face down.
                resetDoubleCards();
                showMessage(winCardLabel, "Loose: " + bonusModel.winAmount, getResources().getColor(R.color.red_border));
                showHandResult(getBaseContext(), handModel.getHandName(getBaseContext()), Long.valueOf(bonusModel.winAmount));
                displayDelay = 2000;
                showMessage(winCardLabel, "New Hand in 2 sec", getResources().getColor(R.color.red_border));
                clearHoldLabels();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        resetLayout();
                        resetCardBacksAnimated();

                    }
                }, displayDelay);
            }
        }

        switch (action) {
            case "g":
                result = 2;
                break;
            case "h":
                break;
            case "l":
                result = 1;
                break;
            default:
                result = -1;
                break;
        }
        // Checks the 300,000 cap after every step.
        handleAction("D");
        // Uses the delay chosen above, so the controls reappear one or two seconds after a guess.
        updateButtonVisibility(displayDelay);
    }

    //Supplementary Methods
    public boolean saveFile(Context context, String fileName, String mytext) {
        // Appends text to a private app file only in debug mode; returns true only when the write
        // succeeds.
        if (GlobalState.debugMode != 0) {
            try {
                // MODE_APPEND adds to the end of an existing file instead of replacing it.
                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_APPEND);
                Writer writer = new OutputStreamWriter(fos);
                writer.write(mytext);
                writer.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Flashes the given view from transparent to opaque.
     */
    public void buttonClicked(View view) {

        // create an animation
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(100); // 100 ms
        // One run plus five repeats of 100 ms gives about 600 ms of flashing.
        alphaAnim.setRepeatCount(5); // Repeat animation 5 times
        alphaAnim.setFillAfter(false);
        // start the animation
        view.startAnimation(alphaAnim);
    }

    public void updateHandLabels(int stage) {
        switch (stage) {
            // Stage 0 clears the messages under all five double-up slots.
            case 0:
                drawCountLabel1.setText("");
                drawCountLabel2.setText("");
                drawCountLabel3.setText("");
                drawCountLabel4.setText("");
                drawCountLabel5.setText("");
                break;
            case 1:
                // Stage 1 writes the last High/Low message under slots 2–5; slot 1 never gets one.
                switch (bonusModel.cardCount) {
                    case 2:
                        drawCountLabel2.setText(bonusModel.lastMessage);
                        break;
                    case 3:
                        drawCountLabel3.setText(bonusModel.lastMessage);
                        break;
                    case 4:
                        drawCountLabel4.setText(bonusModel.lastMessage);
                        break;
                    case 5:
                        drawCountLabel5.setText(bonusModel.lastMessage);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides every control at once, then after a delay shows the set that fits lastAction, so
     * buttons cannot be pressed twice during animations. Must be called on a thread with a Looper,
     * since it posts to a new Handler.
     */
    public void updateButtonVisibility(int delay) {


        //Set visibilty between moves based on last state with delays attached
        betButton.setVisibility(View.GONE);
        dealButton.setVisibility(View.GONE);
        drawButton.setVisibility(View.GONE);
        takeScoreButton.setVisibility(View.GONE);
        highButton.setVisibility(View.GONE);
        lowButton.setVisibility(View.GONE);
        halfButton.setVisibility(View.GONE);
        getDoubleButton.setVisibility(View.GONE);
        depositButton.setVisibility(View.GONE);
        cashoutButton.setVisibility(View.GONE);

        // A positive delay is used as given and also stored in displayDelay.
        if (delay > 0) {
            displayDelay = delay;
        } else {
            // With no delay given, lastAction picks one: 2,000 ms for init, 10 ms for a bet
            // change, 100 ms otherwise. For -1, displayDelay keeps its old value, which may be 0
            // after a bonus dialog.
            switch (lastAction) {
                // Init also clears both extra delays, so counters started afterwards have no start
                // delay.
                case 0://Init
                    displayDelay=2 * 1000;
                    extraDelay1 = 0;
                    extraDelay2 = 0;
                    break;
                case 1://Bet Change
                    displayDelay = 10;
                    break;
                case 2://Deal
                    displayDelay = 100;
                    break;
                case 3://Draw
                    displayDelay = 100;
                    break;
                case 4://High
                    displayDelay = 100;
                    break;
                case 5://Low
                    displayDelay = 100;
                    break;
                case 6://Half
                    displayDelay = 100;
                    break;
                case 7://Take Score
                    displayDelay = 100;
                    break;
                case 8://Double Bet
                    displayDelay = 100;
                    break;
                case 9://Deposit
                    displayDelay = 100;
                    break;
                case 10://CashOut
                    displayDelay = 100;
                    break;
            }
        }

        //Create new handler object on UI thread
        new Handler().postDelayed(new Runnable() {

            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // lastAction is read when the post runs, not when it was scheduled, so a
                        // later action within the delay decides which buttons appear.
                        switch (lastAction) {
                            // After a cash-out only Deposit is offered.
                            case -1://Cashed out
                                betButton.setVisibility(View.GONE);
                                dealButton.setVisibility(View.GONE);
                                drawButton.setVisibility(View.GONE);
                                takeScoreButton.setVisibility(View.GONE);
                                highButton.setVisibility(View.GONE);
                                lowButton.setVisibility(View.GONE);
                                halfButton.setVisibility(View.GONE);
                                getDoubleButton.setVisibility(View.GONE);
                                depositButton.setVisibility(View.VISIBLE);
                                cashoutButton.setVisibility(View.GONE);
                                break;
                            case 0://Init
                                betButton.setVisibility(View.VISIBLE);
                                dealButton.setVisibility(View.VISIBLE);
                                //deal button enabled
                                drawButton.setVisibility(View.GONE);
                                takeScoreButton.setVisibility(View.GONE);
                                highButton.setVisibility(View.GONE);
                                lowButton.setVisibility(View.GONE);
                                halfButton.setVisibility(View.GONE);
                                getDoubleButton.setVisibility(View.GONE);
                                depositButton.setVisibility(View.VISIBLE);
                                cashoutButton.setVisibility(View.VISIBLE);
                                break;
                            case 1://Bet Change
                                //deal button enabled
                                betButton.setVisibility(View.VISIBLE);
                                dealButton.setVisibility(View.VISIBLE);
                                drawButton.setVisibility(View.GONE);
                                takeScoreButton.setVisibility(View.GONE);
                                highButton.setVisibility(View.GONE);
                                lowButton.setVisibility(View.GONE);
                                halfButton.setVisibility(View.GONE);
                                getDoubleButton.setVisibility(View.GONE);
                                depositButton.setVisibility(View.VISIBLE);
                                cashoutButton.setVisibility(View.VISIBLE);
                                break;
                            // During the hold phase only Draw is shown, and Bet keeps its space
                            // while invisible.
                            case 2://Deal
                                betButton.setVisibility(View.INVISIBLE);
                                dealButton.setVisibility(View.GONE);
                                drawButton.setVisibility(View.VISIBLE);
                                takeScoreButton.setVisibility(View.GONE);
                                highButton.setVisibility(View.GONE);
                                lowButton.setVisibility(View.GONE);
                                halfButton.setVisibility(View.GONE);
                                getDoubleButton.setVisibility(View.GONE);
                                depositButton.setVisibility(View.GONE);
                                cashoutButton.setVisibility(View.GONE);
                                break;
                            case 3://Draw
                                // A pending win after the draw offers the double-up controls;
                                // otherwise the next hand can be dealt.
                                if (handModel.pendingWin > 0) {
                                    betButton.setVisibility(View.GONE);
                                    dealButton.setVisibility(View.GONE);
                                    drawButton.setVisibility(View.GONE);
                                    takeScoreButton.setVisibility(View.VISIBLE);
                                    highButton.setVisibility(View.VISIBLE);
                                    lowButton.setVisibility(View.VISIBLE);
                                    halfButton.setVisibility(View.VISIBLE);
                                    getDoubleButton.setVisibility(View.VISIBLE);
                                    depositButton.setVisibility(View.GONE);
                                    cashoutButton.setVisibility(View.GONE);
                                } else {
                                    betButton.setVisibility(View.VISIBLE);
                                    dealButton.setVisibility(View.VISIBLE);
                                    drawButton.setVisibility(View.GONE);
                                    takeScoreButton.setVisibility(View.GONE);
                                    highButton.setVisibility(View.GONE);
                                    lowButton.setVisibility(View.GONE);
                                    halfButton.setVisibility(View.GONE);
                                    getDoubleButton.setVisibility(View.GONE);
                                    depositButton.setVisibility(View.VISIBLE);
                                    cashoutButton.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 4://High
                                // After a guess, roundTotal above winAmount counts as a loss and
                                // returns to betting; otherwise the gamble controls stay. Example:
                                // stake 1,000 and win 2,000 keep them.
                                if (bonusModel.roundTotal > bonusModel.winAmount) {
                                    betButton.setVisibility(View.VISIBLE);
                                    dealButton.setVisibility(View.VISIBLE);
                                    drawButton.setVisibility(View.GONE);
                                    takeScoreButton.setVisibility(View.GONE);
                                    highButton.setVisibility(View.GONE);
                                    lowButton.setVisibility(View.GONE);
                                    halfButton.setVisibility(View.GONE);
                                    getDoubleButton.setVisibility(View.GONE);
                                    depositButton.setVisibility(View.VISIBLE);
                                    cashoutButton.setVisibility(View.VISIBLE);
                                } else {
                                    betButton.setVisibility(View.GONE);
                                    dealButton.setVisibility(View.GONE);
                                    drawButton.setVisibility(View.GONE);
                                    takeScoreButton.setVisibility(View.VISIBLE);
                                    highButton.setVisibility(View.VISIBLE);
                                    lowButton.setVisibility(View.VISIBLE);
                                    halfButton.setVisibility(View.VISIBLE);
                                    getDoubleButton.setVisibility(View.VISIBLE);
                                    depositButton.setVisibility(View.GONE);
                                    cashoutButton.setVisibility(View.GONE);
                                }
                                break;
                            case 5://Low
                                if (bonusModel.roundTotal > bonusModel.winAmount) {
                                    betButton.setVisibility(View.VISIBLE);
                                    dealButton.setVisibility(View.VISIBLE);
                                    drawButton.setVisibility(View.GONE);
                                    takeScoreButton.setVisibility(View.GONE);
                                    highButton.setVisibility(View.GONE);
                                    lowButton.setVisibility(View.GONE);
                                    halfButton.setVisibility(View.GONE);
                                    getDoubleButton.setVisibility(View.GONE);
                                    depositButton.setVisibility(View.VISIBLE);
                                    cashoutButton.setVisibility(View.VISIBLE);
                                } else {
                                    betButton.setVisibility(View.GONE);
                                    dealButton.setVisibility(View.GONE);
                                    drawButton.setVisibility(View.GONE);
                                    takeScoreButton.setVisibility(View.VISIBLE);
                                    highButton.setVisibility(View.VISIBLE);
                                    lowButton.setVisibility(View.VISIBLE);
                                    halfButton.setVisibility(View.VISIBLE);
                                    getDoubleButton.setVisibility(View.VISIBLE);
                                    depositButton.setVisibility(View.GONE);
                                    cashoutButton.setVisibility(View.GONE);
                                }
                                break;
                            // Half cannot be pressed twice in a row; the Double button stays only
                            // while the slot still accepts more cards.
                            case 6://Half
                                betButton.setVisibility(View.GONE);
                                dealButton.setVisibility(View.GONE);
                                drawButton.setVisibility(View.GONE);
                                takeScoreButton.setVisibility(View.VISIBLE);
                                highButton.setVisibility(View.VISIBLE);
                                lowButton.setVisibility(View.VISIBLE);
                                halfButton.setVisibility(View.GONE);//No repeat
                                if (bonusModel.stepCount < bonusModel.doubleFactor) {
                                    getDoubleButton.setVisibility(View.VISIBLE);
                                } else {
                                    getDoubleButton.setVisibility(View.GONE);
                                }
                                depositButton.setVisibility(View.GONE);
                                cashoutButton.setVisibility(View.GONE);
                                break;
                            case 7://Take Score
                                betButton.setVisibility(View.VISIBLE);
                                dealButton.setVisibility(View.VISIBLE);
                                drawButton.setVisibility(View.GONE);
                                takeScoreButton.setVisibility(View.GONE);
                                highButton.setVisibility(View.GONE);
                                lowButton.setVisibility(View.GONE);
                                halfButton.setVisibility(View.GONE);
                                getDoubleButton.setVisibility(View.GONE);
                                depositButton.setVisibility(View.VISIBLE);
                                cashoutButton.setVisibility(View.VISIBLE);
                                break;
                            // After a double, Half comes back only if it has not been used since
                            // the last High, Low or Take Score.
                            case 8://Double
                                betButton.setVisibility(View.GONE);
                                dealButton.setVisibility(View.GONE);
                                drawButton.setVisibility(View.GONE);
                                takeScoreButton.setVisibility(View.VISIBLE);
                                highButton.setVisibility(View.VISIBLE);
                                lowButton.setVisibility(View.VISIBLE);
                                if (halfUsed) {
                                    halfButton.setVisibility(View.GONE);
                                } else {
                                    halfButton.setVisibility(View.VISIBLE);

                                }
                                if (bonusModel.stepCount < bonusModel.doubleFactor) {
                                    getDoubleButton.setVisibility(View.VISIBLE);
                                } else {
                                    getDoubleButton.setVisibility(View.GONE);
                                }
                                depositButton.setVisibility(View.GONE);
                                cashoutButton.setVisibility(View.GONE);
                                break;
                            case 9://Deposit
                                betButton.setVisibility(View.VISIBLE);
                                dealButton.setVisibility(View.VISIBLE);
                                drawButton.setVisibility(View.GONE);
                                takeScoreButton.setVisibility(View.GONE);
                                highButton.setVisibility(View.GONE);
                                lowButton.setVisibility(View.GONE);
                                halfButton.setVisibility(View.GONE);
                                getDoubleButton.setVisibility(View.GONE);
                                depositButton.setVisibility(View.VISIBLE);
                                cashoutButton.setVisibility(View.VISIBLE);
                                break;
                            case 10://CashOut
                                betButton.setVisibility(View.VISIBLE);
                                dealButton.setVisibility(View.VISIBLE);
                                drawButton.setVisibility(View.GONE);
                                takeScoreButton.setVisibility(View.GONE);
                                highButton.setVisibility(View.GONE);
                                lowButton.setVisibility(View.GONE);
                                halfButton.setVisibility(View.GONE);
                                getDoubleButton.setVisibility(View.GONE);
                                depositButton.setVisibility(View.VISIBLE);
                                cashoutButton.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
            }
        }, displayDelay);
    }

    /**
     * Switches to the double-up view; resetLayout is its counterpart.
     */
    public void showGameBackdrop() {
        mainLayout.setBackgroundResource(R.drawable.gradient_back2);
        topLayout.setVisibility(View.GONE);
        playDisplayLayout.setVisibility(View.GONE);
        doubleGameLayout.setVisibility(View.VISIBLE);
        doubleDisplayLayout.setVisibility(View.VISIBLE);

    }

    /**
     * Runs a 10–29 second countdown while a gift banner is open, then records the gift.
     */
    public void startWaitTimer() {
        Random rand = new Random();
        // nextInt(20) gives 0–19, so the wait is 10–29 s; a draw of 5 gives 15 s and a 16,000 ms
        // timer.
        int randTime = rand.nextInt(20) + 10;

        waitTimer = new CountDownTimer(1 * (randTime * 1000) + 1000, 1000) {
            @Override
            public void onFinish() {
                Toast.makeText(getApplicationContext(), formatCoins(GlobalState.bonusAmount) + " Claimed,\nCongratulations!!!", Toast.LENGTH_SHORT).show();
                // Clearing this at the end tells the banner close callback the wait is over, so it
                // pays the gift.
                giftWaiting = false;
                // Records the grant through a new GameServer, with GlobalState.bonusAmount read at
                // the moment the timer ends.
                rewardHolder[0] = new GameServer();
                rewardHolder[0].recordPurchase("FreeCoins", "freec" + GlobalState.bonusAmount,"0","0","coins",  GlobalState.bonusAmount,DateFormat.getDateTimeInstance().format(new Date()));

            }

            public void onTick(long millisUntilFinished) {
                // Set on every tick, so giftWaiting stays true for the whole countdown and a toast
                // shows the seconds left.
                giftWaiting = true;
                int minutes = (int) ((millisUntilFinished / 1000) / 60);
                int seconds = (int) ((millisUntilFinished / 1000) % 60);
                Toast.makeText(getApplicationContext(), "Please wait " + seconds + " Seconds", Toast.LENGTH_SHORT).show();

            }
        }.start();
    }

    /**
     * Warns about missing Wi-Fi before a rewarded video.
     */
    public void showWifiWarning() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PlaySuperBonus.this);
        builder.setMessage("Connect to WIFI to avoid extra network charges\nAre you sure you want to continue?");
        builder.setIcon(R.mipmap.ic_info);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes retries the claim with force set to true, so the Wi-Fi check is skipped.
                claimReward(true);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                 // No puts back the gift button that the gift click had hidden.
                 floatingGiftButton.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showInterstitial() {
        // A new listener is set on each call; the ad is shown as soon as it loads, and its events
        // are logged with type 2.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLeftApplication() {
                logAdEvent(2,1);
            }

            @Override
            public void onAdClosed() {
                logAdEvent(2,3);
            }

            @Override
            public void onAdOpened() {
                logAdEvent(2,2);
            }

        });
        interstitialRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        // Every call loads a new ad, so each confirmed deposit can show another one.
        interstitialAd.loadAd(interstitialRequest);
    }

    /**
     * Wires every on-screen control to its game action; it must run after the views are found and
     * after callbackManager exists.
     */
    private void bindButtons() {
        ShareDialog shareDialog;
        shareDialog = new ShareDialog(this);
        ShareButton shareButton = (ShareButton) findViewById(R.id.btnShareFacebook);
        // The share result handlers are all empty, so a share has no effect on the game.
        shareDialog.registerCallback(callbackManager, new com.facebook.FacebookCallback<Sharer.Result>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
            }

            @Override
            public void onSuccess(Sharer.Result result) {
            }
        });
        drawButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Draw sets lastAction 3 before startRound so the delayed button reveal shows the
                // post-draw set.
                lastAction=3;
                handModel.gambleAmount=0;
                resetLayout();
                betButton.setEnabled(true);
                startRound("draw");
                // After the draw the bet is refitted to the balance: zero credits disable Bet, and
                // a balance below the bet lowers the bet to the balance.
                if (handModel.getCredits() <= 0) {
                    betButton.setEnabled(false);
                    //deal button disabled
                } else {
                    betButton.setEnabled(true);
                    updateBetLabels();
                }
                // Example: 300 credits with a 500 bet set the bet to 300.
                if (handModel.getCredits() < currentBet) {
                    currentBet = (int) handModel.getCredits();
                    betButton.setEnabled(false);
                    betResultLabel.setText(String.valueOf(currentBet));
                    betButton.setText("BET" + "\n\n" +  String.valueOf(currentBet));
                }
                // Any positive balance enables Bet again, including after the lowering above.
                if (handModel.getCredits() > 0) {
                    betButton.setEnabled(true);
                }
            }});
        dealButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                lastAction=2;
                handModel.gambleAmount=0;
                // Dealing is allowed only while the machine holds between 1 and 299,999 credits.
                if ((handModel.getCredits() < 300000) && (handModel.getCredits() > 0)){
                    // A balance below the minimum or the bet makes the bet the whole balance; a
                    // bet below the minimum is raised to it. 400 credits give a 400 bet.
                    if ((handModel.getCredits() < minBet) || (handModel.getCredits() < currentBet)) {
                        currentBet = (int) handModel.getCredits();
                    } else if (currentBet < minBet) {
                        currentBet = minBet;
                    }
                    betResultLabel.setText(String.valueOf(currentBet));
                    betButton.setText("BET" + "\n\n" +  String.valueOf(currentBet));
                    // Bet is locked during the hold phase; the draw listener unlocks it.
                    betButton.setEnabled(false);
                    // The bet leaves the balance before the cards are dealt, and the credit label
                    // counts down within 100 ms.
                    handModel.setCredits(handModel.getCredits() - currentBet);
                    animateCounter(handModel.getCredits(), 10 * 10, creditLabel);
                    showMessage(winCardLabel, "", getResources().getColor(R.color.blue_poker_table));
                    //deal button disabled
                    startRound("deal");
                    // setPayoutLevels(false) grows the full-house jackpot by this bet, after the
                    // deal has started.
                    clearBonusHighlights();
                    updateBetLabels();

                    setPayoutLevels(false);
                } else {
                    // At zero the machine asks for a deposit; at 300,000 or more it asks for a
                    // cash-out, and both messages blink.
                    creditLabel.startAnimation(blinkAnim);
                    if (handModel.getCredits() <=0) {
                        winCardLabel.setText("Machine Close, Deposit to play again...");
                    }
                    else {
                        winCardLabel.setText("Machine Close, Cashout to play again...");
                    }
                    creditTitleLabel.startAnimation(blinkAnim);
                    winCardLabel.startAnimation(blinkAnim);

                }
            }});
        betButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Bet changes are allowed only outside the hold phase, but lastAction is set and
                // the button bar refreshed on every press.
                lastAction=1;
                playSound(R.raw.pokerbutton, 1, getApplicationContext());
                betLabel.startAnimation(blinkAnim);
                betResultLabel.startAnimation(blinkAnim);
                clearBonusHighlights();
                if (!handModel.isHoldPhase()) {
                    // Steps up by 500 until 5,000; from 5,000, or from a bet below 500, it wraps
                    // to 500, or to the whole balance when that is 500 or less. 4,500 becomes
                    // 5,000 and 5,000 becomes 500.
                    if ((currentBet >= minBet) && (currentBet < maxBet)) {
                        currentBet = currentBet + betStep;
                    } else {
                        if (handModel.getCredits() > minBet) {
                            currentBet = minBet;
                        } else {
                            currentBet = (int) handModel.getCredits();
                        }
                    }
                    updateBetLabels();
                    betResultLabel.setText(String.valueOf(currentBet));
                    betButton.setText("BET" + "\n\n" +  String.valueOf(currentBet));
                }
                // Passing 0 makes the Bet Change case pick a 10 ms delay.
                updateButtonVisibility(0);
            }});
        cashoutButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A voluntary cash-out asks for confirmation first.
                cashOutDialog(false);
            }});
        depositButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Deposit is allowed only while the machine holds 40,000 credits or less.
                lastAction=9;

                if (handModel.getCredits()<=40000) {
                    showCreditsDialog();
                    playSound(R.raw.collectchips, 1, getApplicationContext());
                } else {
                    playSound(R.raw.youloose, 1, getApplicationContext());
                    Toast.makeText(getBaseContext(), "Deposit Not Available", Toast.LENGTH_SHORT).show();
                }
            }});
        bookMachineButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Opens the booking confirmation.
                showBookDialog();
            }});
        handButton1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Hold toggles work only during the hold phase; updateHoldLabels then marks the
                // card and shifts it down.
                if (handModel.isHoldPhase()) {

                    if (handModel.getHeld()[0]) {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(0, false);
                        updateHoldLabels();
                    } else {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(0, true);
                        updateHoldLabels();
                    }
                }
            }});
        handButton2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (handModel.isHoldPhase()) {

                    if (handModel.getHeld()[1]) {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(1, false);
                        updateHoldLabels();
                    } else {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(1, true);
                        updateHoldLabels();
                    }
                }
            }});
        handButton3.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (handModel.isHoldPhase()) {

                    if (handModel.getHeld()[2]) {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(2, false);
                        updateHoldLabels();
                    } else {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(2, true);
                        updateHoldLabels();
                    }
                }
            }});
        handButton4.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (handModel.isHoldPhase()) {

                    if (handModel.getHeld()[3]) {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(3, false);
                        updateHoldLabels();
                    } else {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(3, true);
                        updateHoldLabels();
                    }
                }
            }});
        handButton5.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (handModel.isHoldPhase()) {

                    if (handModel.getHeld()[4]) {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(4, false);
                        updateHoldLabels();
                    } else {
                        playSound(R.raw.holdcard, 1, getApplicationContext());
                        handModel.setHeld(4, true);
                        updateHoldLabels();
                    }
                }
            }});
        getDoubleButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                // Double sets lastAction 8 before playAction, whose button reveal then reads it.
                lastAction=8;
                playAction("g");
                playSound(R.raw.pokerbutton3, 1, getApplicationContext());
            }});
        highButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                lastAction=4;
                playSound(R.raw.pokerbutton3, 1, getApplicationContext());
                bonusModel.lastMessage = getString(R.string.high);
                // Forcing stepCount to doubleFactor makes playAction move to the next slot.
                bonusModel.stepCount = bonusModel.doubleFactor;
                halfUsed=false;
                playAction("h");

            }});
        lowButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                lastAction=5;
                playSound(R.raw.pokerbutton4, 1, getApplicationContext());
                bonusModel.lastMessage = getString(R.string.low);
                // Same as High: store the message, clear halfUsed and advance a slot.
                bonusModel.stepCount = bonusModel.doubleFactor;
                halfUsed=false;
                playAction("l");
            }});
        halfButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                playSound(R.raw.collectchips, 1, getApplicationContext());

                // Half banks half the running win and keeps gambling with the rest.
                lastAction=6;
                halfUsed=true;
                // Both stake and win become half; a win of 3,000 leaves 1,500 in play.
                bonusModel.stake = bonusModel.winAmount = bonusModel.winAmount / 2;
                // The halved amount, equal to the part banked, is added to the machine.
                handModel.setCredits(handModel.getCredits() + bonusModel.winAmount);
                pendingTotal = pendingTotal - bonusModel.winAmount;
                // The ceiling never goes below zero.
                if (pendingTotal < 0) {pendingTotal=0.000;}
                // Code 5 reports the new balance, the banked half and the double-up cards.
                sendToServer("sendHandResults",true,5, (int) handModel.getCredits(), 0, (int) bonusModel.winAmount, 0, bonusModel.indexOfCard(bonusModel.heldCards[0]), bonusModel.indexOfCard(bonusModel.heldCards[1]), bonusModel.indexOfCard(bonusModel.heldCards[2]), bonusModel.indexOfCard(bonusModel.heldCards[3]), bonusModel.indexOfCard(bonusModel.heldCards[4]),lastAction,handModel.fullHouseBonus,bonusModel.dealCount);
                animateCounter(handModel.getCredits(), 10 * 10, creditLabel);
                showHandResult(getApplicationContext(), handModel.getHandName(getApplicationContext()), Long.valueOf(bonusModel.winAmount));
                // Passing 0 gives the Half case a 100 ms delay.
                updateButtonVisibility(0);
            }});
        takeScoreButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                playSound(R.raw.collectchips, 1, getApplicationContext());

                lastAction=7;
                // Take Score banks the whole running win.
                handModel.setCredits(handModel.getCredits() + bonusModel.winAmount);
                sendToServer("sendHandResults",true,5, handModel.getCredits(), 0, (int) bonusModel.winAmount, 0, bonusModel.indexOfCard(bonusModel.heldCards[0]), bonusModel.indexOfCard(bonusModel.heldCards[1]), bonusModel.indexOfCard(bonusModel.heldCards[2]), bonusModel.indexOfCard(bonusModel.heldCards[3]), bonusModel.indexOfCard(bonusModel.heldCards[4]),lastAction,handModel.fullHouseBonus,bonusModel.dealCount);
                animateCounter(handModel.getCredits(), 2 * 1000, creditLabel);
                // Passing 0 as the amount plays the losing sound and leaves the pay-table figures
                // unchanged.
                showHandResult(getApplicationContext(), handModel.getHandName(getApplicationContext()), Long.valueOf(0));
                showMessage(winCardLabel, "New Cards", getResources().getColor(R.color.green));
                halfUsed = false;
                updateBetLabels();
                // Returns to the main hand view and offers a new deal after 100 ms.
                resetLayout();
                updateButtonVisibility(0);
            }});
        floatingGiftButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
               // The button is hidden until the ad closes, fails or is declined.
               floatingGiftButton.setVisibility(View.GONE);
                // Gift claims from this button always use a multiplier of 1.
                GlobalState.rewardMultiplier = 1;
                claimReward(false);
            }});
        volumeButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // A live player means music is on, so a press stops it and mutes; otherwise it
                // enables music and starts the loop.
                if (musicPlayer != null) {
                    GlobalState.musicEnabled = false;
                    musicPlayer.release();
                    musicPlayer = null;
                    volumeButton.setImageResource(R.drawable.ic_mute);
                } else {
                    GlobalState.musicEnabled = true;
                    playLoopMusic(R.raw.background, 1, getApplicationContext());
                    volumeButton.setImageResource(R.drawable.ic_volume);
                }
            }});
    }

    private void resetDoubleCards() {
        // Only when slot 5 shows a card are the five double-up cards scored as a hand at the
        // current bet; otherwise slot 5 is marked empty.
        if (bonusModel.buttonValues.get(doubleCardButton5) != null) {
            bonusModel.heldCards[4] = bonusModel.buttonValues.get(doubleCardButton5);
            bonusModel.evaluateHand(currentBet, bonusModel.heldCards, false);

            // A won hand ranked below 10 pays its payout, lowers the ceiling and shows a 1 s + 5 s
            // + 1 s bonus dialog.
            if ((bonusModel.won) && (bonusModel.handRank < 10)) {

                handModel.setCredits(handModel.getCredits() + bonusModel.payout);
                pendingTotal = pendingTotal - bonusModel.payout;
                displayDelay = 5000;
                extraDelay2 = 1 * 1000;
                extraDelay1 = 1 * 1000;
                animateCounter(handModel.getCredits(), displayDelay, creditLabel);
                showBonusDialog("! *** BONUS *** !", bonusModel.getHandName(this), bonusModel.payout);
            } else if (bonusModel.handRank < 10) {
                // A hand ranked below 10 that is not marked won pays a fixed 1,000 with a shorter
                // two-second count.
                bonusModel.payout=1000;
                handModel.setCredits(handModel.getCredits() + bonusModel.payout);
                displayDelay = 2000;
                extraDelay2 = 1 * 1000;
                extraDelay1 = 1 * 1000;
                animateCounter(handModel.getCredits(), displayDelay, creditLabel);
                showBonusDialog("! *** BONUS *** !", bonusModel.getHandName(this), bonusModel.payout);
            }
            // Code 5 reports the bonus payout and player rank with the five card indexes.
            sendToServer("sendHandResults",false,5, handModel.getCredits(), currentBet, bonusModel.payout, bonusModel.playerRank, bonusModel.indexOfCard(bonusModel.heldCards[0]), bonusModel.indexOfCard(bonusModel.heldCards[1]), bonusModel.indexOfCard(bonusModel.heldCards[2]), bonusModel.indexOfCard(bonusModel.heldCards[3]), bonusModel.indexOfCard(bonusModel.heldCards[4]),lastAction,handModel.fullHouseBonus,bonusModel.dealCount);
            // Clearing won and payout keeps the next check from paying the same hand again.
            bonusModel.won = false;
            bonusModel.payout=0;
        } else {
            bonusModel.heldCards[4] = -1;
        }
    }

    /**
     * Sets the pay-table totals from the bet with fixed multipliers; a 500 bet shows 1,000, 1,500,
     * 2,500, 3,500, 5,000, 30,000, 75,000 and 250,000.
     */
    private void updateBetLabels() {
        animateCounter(currentBet * 2, 500, handTotal2Pair);
        animateCounter(currentBet * 3, 500, handTotal3Kind);
        animateCounter(currentBet * 5, 500, handTotalStraight);
        animateCounter(currentBet * 7, 500, handTotalFlush);
        animateCounter(currentBet * 10, 500, handTotalFullHouse);
        animateCounter(currentBet * 60, 500, handTotal4Kind);
        animateCounter(currentBet * 150, 500, handTotalStraightFlush);
        animateCounter(currentBet * 500, 500, handTotalRoyalFlush);
    }

    /**
     * Deals visually: all five cards flip face down, then one card is revealed every 100 ms, and
     * 100 ms after the last the cards are stored in handModel.
     */
    private void dealCardsAnimated() {
        //Set background images
        handButton1.setBackgroundResource(R.drawable.cardback);
        handButton1.startAnimation(cardFlipAnim1);
        handButton2.setBackgroundResource(R.drawable.cardback);
        handButton2.startAnimation(cardFlipAnim2);
        handButton3.setBackgroundResource(R.drawable.cardback);
        handButton3.startAnimation(cardFlipAnim3);
        handButton4.setBackgroundResource(R.drawable.cardback);
        handButton4.startAnimation(cardFlipAnim4);
        handButton5.setBackgroundResource(R.drawable.cardback);
        handButton5.startAnimation(cardFlipAnim5);
        // Each reveal is nested in the one before, so cards appear left to right over about 500
        // ms.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                handButton1.setBackgroundResource(displayedCards[0]);
                handButton1.startAnimation(cardFlipAnim1);
                new Handler().postDelayed(new Runnable() {

                    public void run() {
                        handButton2.setBackgroundResource(displayedCards[1]);
                        handButton2.startAnimation(cardFlipAnim2);
                        new Handler().postDelayed(new Runnable() {

                            public void run() {
                                handButton3.setBackgroundResource(displayedCards[2]);
                                handButton3.startAnimation(cardFlipAnim3);
                                new Handler().postDelayed(new Runnable() {

                                    public void run() {
                                        handButton4.setBackgroundResource(displayedCards[3]);
                                        handButton4.startAnimation(cardFlipAnim4);
                                        new Handler().postDelayed(new Runnable() {

                                            public void run() {
                                                handButton5.setBackgroundResource(displayedCards[4]);
                                                handButton5.startAnimation(cardFlipAnim5);
                                                new Handler().postDelayed(new Runnable() {
                                                    public void run() {
                                                        // handModel receives the cards only after the last
                                                        // flip, about 600 ms after the deal.
                                                        handModel.setCards(displayedCards);
                                                        updateHoldLabels();
                                                    }
                                                }, 100);
                                            }
                                        }, 100);
                                    }
                                }, 100);
                            }
                        }, 100);
                    }
                }, 100);
            }
        }, 100);
        logHand("hand", displayedCards);
    }

    /**
     * Clears only the hold texts; card offsets are reset by updateHoldLabels.
     */
    private void clearHoldLabels() {
        holdLabel1.setText("");
        holdLabel2.setText("");
        holdLabel3.setText("");
        holdLabel4.setText("");
        holdLabel5.setText("");
    }

    /**
     * Mirrors handModel's held flags: a held card shows the keep text and drops 15 pixels, and a
     * free card shows empty text at offset 0.
     */
    private void updateHoldLabels() {
        if (!handModel.getHeld()[0]) {
            holdLabel1.setText(R.string.empty_string);
            handButton1.setTranslationY(0);
        } else {
            holdLabel1.setText(R.string.keep);
            handButton1.setTranslationY(15);
        }
        if (!handModel.getHeld()[1]) {
            holdLabel2.setText(R.string.empty_string);
            handButton2.setTranslationY(0);
        } else {
            holdLabel2.setText(R.string.keep);
            handButton2.setTranslationY(15);
        }
        if (!handModel.getHeld()[2]) {
            holdLabel3.setText(R.string.empty_string);
            handButton3.setTranslationY(0);
        } else {
            holdLabel3.setText(R.string.keep);
            handButton3.setTranslationY(15);
        }
        if (!handModel.getHeld()[3]) {
            holdLabel4.setText(R.string.empty_string);
            handButton4.setTranslationY(0);
        } else {
            holdLabel4.setText(R.string.keep);
            handButton4.setTranslationY(15);
        }
        if (!handModel.getHeld()[4]) {
            holdLabel5.setText(R.string.empty_string);
            handButton5.setTranslationY(0);
        } else {
            holdLabel5.setText(R.string.keep);
            handButton5.setTranslationY(15);
        }
    }

    /**
     * Turns the five main cards face down with the flip animation; startRound's next deal reveals
     * new faces.
     */
    private void resetCardBacksAnimated() {
        //Set background images
        handButton1.setBackgroundResource(R.drawable.cardback);
        handButton2.setBackgroundResource(R.drawable.cardback);
        handButton3.setBackgroundResource(R.drawable.cardback);
        handButton4.setBackgroundResource(R.drawable.cardback);
        handButton5.setBackgroundResource(R.drawable.cardback);

        handButton1.startAnimation(cardFlipAnim1);
        handButton2.startAnimation(cardFlipAnim2);
        handButton3.startAnimation(cardFlipAnim3);
        handButton4.startAnimation(cardFlipAnim4);
        handButton5.startAnimation(cardFlipAnim5);
    }

    /**
     * Shows drawCard in double-up slot holdValue (1–5), records it in buttonValues and always
     * reports the round with sendHandState.
     */
    public void selectCard(int holdValue, int drawCard, boolean animate) {
        switch (holdValue) {
            case 1:
                // Slot 1 starts a new row, so the slot-to-card map is cleared first.
                bonusModel.buttonValues.clear();
                doubleCardButton1.setBackgroundResource(drawCard);//display card backgound images

                bonusModel.buttonValues.put(doubleCardButton1, drawCard);
                doubleCardButton1.startAnimation(cardFlipAnim1);
                break;
            case 2:
                doubleCardButton2.setBackgroundResource(drawCard);//display card backgound images
                bonusModel.buttonValues.put(doubleCardButton2, drawCard);
                doubleCardButton2.startAnimation(cardFlipAnim2);
                break;
            case 3:
                doubleCardButton3.setBackgroundResource(drawCard);//display card backgound images
                bonusModel.buttonValues.put(doubleCardButton3, drawCard);
                doubleCardButton3.startAnimation(cardFlipAnim3);
                break;
            case 4:
                doubleCardButton4.setBackgroundResource(drawCard);//display card backgound images
                bonusModel.buttonValues.put(doubleCardButton4, drawCard);
                doubleCardButton4.startAnimation(cardFlipAnim4);
                break;
            case 5:
                doubleCardButton5.setBackgroundResource(drawCard);//display card backgound images
                bonusModel.buttonValues.put(doubleCardButton5, drawCard);
                doubleCardButton5.startAnimation(cardFlipAnim5);
                break;
            default:
                break;
        }
        // The report also runs for out-of-range slots, where no card is shown.
        sendHandState(animate);
    }

    private void cashOutDialog(boolean forced) {
        // lastAction is set to 10 here, but cashOut changes it to -1.
        lastAction=10;
        // A forced cash-out skips the question and shows the closing dialog.
        if (forced) {
            cashOut(Boolean.valueOf(true));
        } else if (handModel.getCredits() > 11000) {
            // Cashing out voluntarily requires more than 11,000 credits and a Yes in the
            // confirmation dialog.
            new AlertDialog.Builder(PlaySuperBonus.this)
                    .setMessage("Are you sure you want to continue?")
                    .setCancelable(false).setTitle("Cashout?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cashOut(Boolean.valueOf(true));
                            playSound(R.raw.collectchips, 1, getApplicationContext());
                        }
                    })
                    .setNegativeButton("No", null)
                    .show();
        } else {
            playSound(R.raw.youloose, 1, getApplicationContext());
            Toast.makeText(getBaseContext(), "Cash Out Not Available", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Groups digits with commas in US style: 1234567 becomes "1,234,567"; animateCounter strips
     * the commas to parse it back.
     */
    private String formatCoins(int amount) {
        return NumberFormat.getNumberInstance(Locale.US).format(amount);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        rewardPending = false;
        // A video that finishes loading after claimReward asked for it is shown here.
        if (rewardAd.isLoaded()) {
            rewardAd.show();
        }
    }

    /**
     * Opening or starting the video clears any stale reward flag, so only a reward granted during
     * this video counts.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        rewardPending = false;

    }

    @Override
    public void onRewardedVideoStarted() {
        rewardPending = false;

    }

    @Override
    public void onRewardedVideoAdClosed() {
        floatingGiftButton.setVisibility(View.VISIBLE);
        // Rewarded-video closes are logged as type 3, event 6.
        logAdEvent(3,6);
        // Without a granted reward the gift button simply stays visible for another try.
        if (rewardPending) {
            rewardHolder[0] = new GameServer();
            // Records the granted coins, then adds them to the network balance and counts the
            // label up over five seconds.
            rewardHolder[0].recordPurchase("FreeCoins", "freec" + rewardCoins,"0","0","coins",  rewardCoins,DateFormat.getDateTimeInstance().format(new Date()));
            animateCounter(GlobalState.setNetCredits(GlobalState.getNetCredits() + rewardCoins), 5000, netCreditsLabel);
            floatingGiftButton.setVisibility(View.GONE);
            // A paid claim hides the gift for another 180 s countdown.
            startCountdown(180);
            rewardCoins = 0;
        }
    }

    /**
     * Leaving the app from the video is logged as type 3, event 2.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
        logAdEvent(3,2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results to the share callback manager so share dialog results reach their
        // callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation; Yes cashes out silently, reports leaving, clears machine
        // settings and closes the screen.
        new AlertDialog.Builder(PlaySuperBonus.this)
                .setMessage("Are you sure you want to leave this machine ?")
                .setCancelable(false).setTitle("Leave Machine?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        cashOut(Boolean.valueOf(false));
                        // Code 9 reports leaving the machine with zero credits and no cards.
                        sendToServer("sendHandResults",true,9, 0, 0, 0, 0, -1, -1, -1, -1, -1,lastAction,handModel.fullHouseBonus,handModel.gambleAmount);
                        GlobalState.setMachineCredits(0L);
                        handModel.setCredits(0L);
                        GlobalState.setMwrp(0);
                        GlobalState.setMwrd(0);
                        GlobalState.setMpo(0.0);
                        GlobalState.machineDesc = "";
                        sendToServer("requestlogin",true,0,0,0,0,0,0,0,0,0,0,0,0,0);
                        // Runs after the leave reports are queued; they run on their own threads
                        // and finish on their own.
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the window feature must be requested before setContentView, every view
        // must be found before applyTypefaces and bindButtons, and the ads need their listeners
        // before loading.
        super.onCreate(savedInstanceState);
        //Init
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created before bindButtons registers the share callback with it.
        callbackManager = com.facebook.CallbackManager.Factory.create();
        analyticsTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Inflates the layout; every findViewById below depends on it.
        setContentView(R.layout.playsuperbonus);
        GlobalState.openScreen(this,"playsuperbonus");
        GlobalState.appContext = getApplicationContext();
        //Set layouts
        volumeButton = (ImageButton) this.findViewById(R.id.imgVolume);
        gameLogoView = (ImageView) this.findViewById(R.id.imgInGameLogo);
        //Animations
        blinkAnim = AnimationUtils.loadAnimation(this, R.anim.blink);

        blink10Anim = AnimationUtils.loadAnimation(this, R.anim.blink10);
        slideInBottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
        slideOutBottomAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        slideInTopAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_top);
        slideOutTopAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_top);
        giftBlinkAnim = AnimationUtils.loadAnimation(this, R.anim.blinkgift);
        // The two gift blink animations are separate instances, so the banner and the gift button
        // can blink at the same time.
        giftBlinkAnim2 = AnimationUtils.loadAnimation(this, R.anim.blinkgift);
        //Ads initialize
        String adMobAppId = "YOUR_ADMOB_APP_ID";
        // The ad SDK is initialized before the rewarded instance is fetched and before any ad view
        // loads.
        MobileAds.initialize(this, adMobAppId);
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);
        // The activity receives the rewarded callbacks defined at the end of the class.
        rewardAd.setRewardedVideoAdListener(this);
        // The banner view is looked up and its ad requested here.
        setupAds();//bannerAd
        // The interstitial only gets its unit id here; showInterstitial loads and shows it later.
        interstitialAd = new InterstitialAd(this);//interstitialAd
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        //session watcher
        handler.postDelayed(sessionWatchdog, 0);
        // Initialize card backgounds
        cardFlipAnim1 = AnimationUtils.loadAnimation(this, R.anim.cards_animation1);
        // Five separate copies of the same card animation let the cards animate at the same time.
        cardFlipAnim2 = AnimationUtils.loadAnimation(this, R.anim.cards_animation1);
        cardFlipAnim3 = AnimationUtils.loadAnimation(this, R.anim.cards_animation1);
        cardFlipAnim4 = AnimationUtils.loadAnimation(this, R.anim.cards_animation1);
        cardFlipAnim5 = AnimationUtils.loadAnimation(this, R.anim.cards_animation1);
        //Labels
        machineNoLabel = (TextView) this.findViewById(R.id.txtMachineNo);
        userNameLabel = (TextView) this.findViewById(R.id.txtUserName);
        netCreditsLabel = (TextView) this.findViewById(R.id.txtNetCredits);
        rankLabel = (TextView) this.findViewById(R.id.txtRank);
        noticeLabel = (TextView) this.findViewById(R.id.txtNotice);
        bookMachineButton = (Button) this.findViewById(R.id.btnBookMachine);
        gameDescLabel = (TextView) this.findViewById(R.id.txtGameDesc);
        handButton1 = (Button) this.findViewById(R.id.Button01);
        handButton2 = (Button) this.findViewById(R.id.Button02);
        handButton3 = (Button) this.findViewById(R.id.Button03);
        handButton4 = (Button) this.findViewById(R.id.Button04);
        handButton5 = (Button) this.findViewById(R.id.Button05);
        // The screen height is read to size the top and double-up bars.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        int dpHeight = (int) (displaymetrics.xdpi);
        int dpWidth = (int) (displaymetrics.ydpi);
        int density = (int) (displaymetrics.density);
        // Integer division happens before the conversion to double; a 1,920-pixel screen gives
        // 320-pixel bars.
        double colHeight = height / 6;
        double colWidth = width;
        topLayout = (LinearLayout) this.findViewById(R.id.linearLayout7);
        doubleGameLayout = (LinearLayout) this.findViewById(R.id.llDoubleGame);
        playDisplayLayout = (LinearLayout) this.findViewById(R.id.llPDisplay);
        doubleDisplayLayout = (LinearLayout) this.findViewById(R.id.llDDisplay);
        connectionLayout = (LinearLayout) this.findViewById(R.id.llConnlayout);
        buttonsLayout = (LinearLayout) this.findViewById(R.id.LinearLayoutButtons);
        ViewGroup.LayoutParams lp1 = topLayout.getLayoutParams();
        ViewGroup.LayoutParams lp2 = doubleGameLayout.getLayoutParams();
        // Both bars get the same height and the full screen width.
        lp1.height = (int) (colHeight);
        lp2.height = (int) (colHeight);
        lp1.width = (int) (colWidth);
        lp2.width = (int) (colWidth);
        topLayout.setLayoutParams(lp1);
        doubleGameLayout.setLayoutParams(lp2);
        mainLayout = (RelativeLayout) this.findViewById(R.id.RLMain);
        //Buttons
        doubleCardButton1 = (Button) this.findViewById(R.id.btnDoubleCard1);
        doubleCardButton2 = (Button) this.findViewById(R.id.btnDoubleCard2);
        doubleCardButton3 = (Button) this.findViewById(R.id.btnDoubleCard3);
        doubleCardButton4 = (Button) this.findViewById(R.id.btnDoubleCard4);
        doubleCardButton5 = (Button) this.findViewById(R.id.btnDoubleCard5);
        holdLabel1 = (TextView) this.findViewById(R.id.txtHold1);
        holdLabel2 = (TextView) this.findViewById(R.id.txtHold2);
        holdLabel3 = (TextView) this.findViewById(R.id.txtHold3);
        holdLabel4 = (TextView) this.findViewById(R.id.txtHold4);
        holdLabel5 = (TextView) this.findViewById(R.id.txtHold5);
        drawCountLabel1 = (TextView) this.findViewById(R.id.txtDC1);
        drawCountLabel2 = (TextView) this.findViewById(R.id.txtDC2);
        drawCountLabel3 = (TextView) this.findViewById(R.id.txtDC3);
        drawCountLabel4 = (TextView) this.findViewById(R.id.txtDC4);
        drawCountLabel5 = (TextView) this.findViewById(R.id.txtDC5);
        betButton = (Button) this.findViewById(R.id.ButtonBetOne);
        betResultLabel = (TextView) this.findViewById(R.id.TextViewBetRes);
        betLabel = (TextView) this.findViewById(R.id.TextViewBetLabel);
        creditLabel = (TextView) this.findViewById(R.id.TextViewCredit);
        creditTitleLabel = (TextView) this.findViewById(R.id.tvlblcredit);
        dealButton = (Button) this.findViewById(R.id.ButtonDeal);
        drawButton = (Button) this.findViewById(R.id.ButtonDraw);
        depositButton = (Button) this.findViewById(R.id.ButtonDeposit);
        cashoutButton = (Button) this.findViewById(R.id.ButtonCashout);
        highButton = (Button) this.findViewById(R.id.btnHigh);
        lowButton = (Button) this.findViewById(R.id.btnLow);
        halfButton = (Button) this.findViewById(R.id.btnHalf);
        takeScoreButton = (Button) this.findViewById(R.id.btnTakeScore);
        getDoubleButton = (Button) this.findViewById(R.id.btnGetDouble);
        connectionProgressBar = (ProgressBar) this.findViewById(R.id.connProgBar);
        handTotal2Pair = (TextView) this.findViewById(R.id.txt2P);
        handTotal3Kind = (TextView) this.findViewById(R.id.txt3K);
        handTotalStraight = (TextView) this.findViewById(R.id.txtST);
        handTotalFlush = (TextView) this.findViewById(R.id.txtFL);
        handTotalFullHouse = (TextView) this.findViewById(R.id.txtFH);
        handTotal4Kind = (TextView) this.findViewById(R.id.txt4K);
        handTotalStraightFlush = (TextView) this.findViewById(R.id.txtSF);
        handTotalRoyalFlush = (TextView) this.findViewById(R.id.txtRF);
        handLabel2Pair = (TextView) this.findViewById(R.id.lbl2P);
        handLabel3Kind = (TextView) this.findViewById(R.id.lbl3K);
        handLabelStraight = (TextView) this.findViewById(R.id.lblST);
        handLabelFlush = (TextView) this.findViewById(R.id.lblFL);
        handLabelFullHouse = (TextView) this.findViewById(R.id.lblFH);
        handLabel4Kind = (TextView) this.findViewById(R.id.lbl4K);
        handLabelStraightFlush = (TextView) this.findViewById(R.id.lblSF);
        handLabelRoyalFlush = (TextView) this.findViewById(R.id.lblRF);
        fullHouseBonusValue = (TextView) this.findViewById(R.id.txtFHBonus);
        straightFlushBonusValue = (TextView) this.findViewById(R.id.txtSFBonus);
        fourKindBonusValue = (TextView) this.findViewById(R.id.txt4KBonus1);
        fourKindSelectedLabel = (TextView) this.findViewById(R.id.txt4KSelected1);
        fullHouseBonusLabel = (TextView) this.findViewById(R.id.lblFHBonus);
        straightFlushBonusLabel = (TextView) this.findViewById(R.id.lblSFBonus);
        winCardLabel = (TextView) this.findViewById(R.id.txtWinCard);
        //FormatLabels
        applyTypefaces();
        // Looked up after applyTypefaces, which does not touch it.
        floatingGiftButton = (FloatingActionButton) this.findViewById(R.id.floatingActionButton);
        //Text Labels initials
        betResultLabel.setText(Integer.toString(currentBet));
        // The bet button shows the word and the amount separated by two line breaks.
        betButton.setText("BET" + "\n\n" +  String.valueOf(currentBet));
        // Counts the credit label toward the new model's balance; the layout's initial text must
        // already be a number for animateCounter to parse.
        animateCounter(handModel.getCredits(), 2 * 1000, creditLabel);
        //Initialize connection to game
        sendToServer("getMachines",true,0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        //initialize payamounts
        handModel.fullHouseBonus = GlobalState.fullHouseBonus;
        // The full-house jackpot starts from the value kept in GlobalState.
        animateCounter(handModel.fullHouseBonus, 1000, fullHouseBonusValue);
        // Listeners are attached only after every view and the callback manager exist.
        bindButtons();
        // Starts in the main hand view with the double-up panels hidden.
        resetLayout();
        // The five face-down cards play their flip once at start.
        handButton1.startAnimation(cardFlipAnim1);
        handButton2.startAnimation(cardFlipAnim2);
        handButton3.startAnimation(cardFlipAnim3);
        handButton4.startAnimation(cardFlipAnim4);
        handButton5.startAnimation(cardFlipAnim5);

        //Show Labels
        updateCreditLabels();
        // An empty machine opens the deposit dialog; otherwise the stored machine balance is
        // restored into the hand model.
        if (GlobalState.getMachineCredits() == 0) {
            showCreditsDialog();
        } else {
            handModel.setCredits(GlobalState.getMachineCredits());
            // A balance under the minimum bet becomes the bet; 300 credits give a bet of 300.
            if (GlobalState.getMachineCredits() < minBet) {
                currentBet = (int) (GlobalState.getMachineCredits());
                betResultLabel.setText(String.valueOf(currentBet));
                betButton.setText("BET" + "\n\n" +  String.valueOf(currentBet));

            }
            // Counts the credit label to the restored balance within 100 ms.
            animateCounter(GlobalState.getMachineCredits(), 10 * 10, creditLabel);
        }
        // Init state: after 2,000 ms Bet, Deal, Deposit and Cashout appear.
        lastAction=0;
        updateButtonVisibility(0);
        // Both connection pollers start together and run until onDestroy.
        startConnectionCheck();
        startConnectionWatch();
        // The gift button blinks while the first 180 s countdown runs.
        floatingGiftButton.startAnimation(blinkAnim);
        startCountdown(180);//3 minutes
        //Process Extra MessageB
        if (getIntent().getExtras() != null) {
            // Any extra named "withbonus", whatever its value, claims a rewarded-video gift at
            // start.
            for (String key : getIntent().getExtras().keySet()) {
                getIntent().getExtras().get(key);
                if( (key != null) && (key.equals("withbonus") )){
                    claimReward(false);
                }
            }
        }
    }

    /**
     * Adds no menu items of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops everything this screen started: the music, both pollers and the idle watchdog. The
     * models and card buttons are dropped, and GlobalState's machine number is set to "0".
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        // shutdownNow also interrupts a poll that is running at that moment.
        scheduler1.shutdownNow();
        scheduler2.shutdownNow();
        // Removing the watchdog stops its self-rescheduling chain.
        handler.removeCallbacks(sessionWatchdog);
        scheduler1 = null;
        scheduler2 = null;
        handModel = null;
        bonusModel = null;
        handButton5 = null;
        handButton4 = null;
        handButton3 = null;
        handButton2 = null;
        handButton1 = null;
        doubleCardButton5 = null;
        doubleCardButton4 = null;
        doubleCardButton3 = null;
        doubleCardButton2 = null;
        doubleCardButton1 = null;
        serverLink = null;
        GlobalState.setMachineNo("0");
    }

    @Override
    public void onPause() {
        // The rewarded ad is paused with the activity, and resumed in onResume.
        rewardAd.pause(this);
        // Music is released here, and onResume creates a new player when music is enabled.
        if (musicPlayer!= null) {
            musicPlayer.release();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this class's simple name as the current screen in GlobalState.
        GlobalState.currentScreen = getClass().getSimpleName();
        rewardAd.resume(this);
        // The volume icon follows the shared musicEnabled flag.
        if (GlobalState.musicEnabled) {
            this.volumeButton.setImageResource(R.drawable.ic_volume);
        } else {
            this.volumeButton.setImageResource(R.drawable.ic_mute);
        }
        // playLoopMusic does nothing while music is disabled.
        playLoopMusic(R.raw.background, 1, this);
        analyticsTracker.setScreenName("Play");
        analyticsTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Only defers to the default behaviour.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every touch restarts the two-hour idle window that sessionWatchdog checks.
     */
    @Override
    public void onUserInteraction() {
        // reset the idle timer
        sessionStart = System.currentTimeMillis() / 1000;
        // Each interaction swaps in a new GameServer; requests already running keep the instance
        // they captured in sendToServer.
        serverLink = null;
        serverLink = new GameServer();
        // The default handling runs after the timer and server link are refreshed.
        super.onUserInteraction();
    }
}
