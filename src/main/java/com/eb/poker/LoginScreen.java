/*
 * Runs the login screen: it shows the screen size and app version, a ten-row leaderboard and a
 * server message, and signs the player in with typed credentials or a Facebook profile. Facebook
 * callbacks and the token and profile trackers all go through applyFacebookProfile, which copies
 * the profile into GlobalState and the form fields and sends a "reg" account request. The login
 * button checks the form length and the minimum version, copies the credentials into GlobalState
 * and posts submitLogin. The request result comes back through onSuccess or onError. The
 * loginStarted and awaitingMessages flags tell onSuccess whether it should move on to the main or
 * game screen, or show the message.
 */
package com.eb.poker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.login.widget.ProfilePictureView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

public class LoginScreen extends android.support.v7.app.AppCompatActivity implements TaskCallback {
	private Button loginButton;
	InputMethodManager inputMethodManager;
	LoginButton facebookLoginButton;
	LinearLayout localAccountLayout;
	ApiTask requestTask;
	/**
	 * Passed to the GlobalState getters so they know which screen is asking.
	 */
	String screenName = "LoginScreen";
	/**
	 * Set when this activity is started with a "withbonus" extra, and passed on as the same extra
	 * to whichever screen is opened next.
	 */
	boolean withBonus = false;
	private EditText usernameField = null, passwordField = null;
	private ImageButton googlePlayButton;
	private TextView statusView = null, responseView = null, versionView = null,
			leaderRankView = null, leaderUnameView = null, leaderAmountView = null;
	/**
	 * Set by the login button and by loadMessage so that onSuccess can tell which request has just
	 * finished.
	 */
	private boolean loginStarted = false, awaitingMessages = false;
	private CallbackManager callbackManager;
	private AccessTokenTracker accessTokenTracker;
	private ProfileTracker profileTracker;
	private Switch liveDemoSwitch;
    private ImageView blankFbPicView;

	private String sendAccountRequest(String op, String fbName, String fbId){
		// Built with a null callback, so this request never reaches onSuccess or onError on this
		// screen.
		ApiTask ac = new ApiTask(null);
		// Both un and fbname take the profile name, and both ph and fbid take the profile id; the
		// $ placeholders are swapped for encoded values one at a time.
		String fbLoginUrl = "li.php?op=$op&un=$un&ph=$ph&androidid=$androidid&fbname=$fbname&fbid=$fbid";
		fbLoginUrl = fbLoginUrl.replace("$op", encodeParam(op));
		fbLoginUrl = fbLoginUrl.replace("$un", encodeParam(fbName));
		fbLoginUrl = fbLoginUrl.replace("$ph", encodeParam(fbId));
		fbLoginUrl = fbLoginUrl.replace("$androidid", encodeParam(GlobalState.androidId));
		fbLoginUrl = fbLoginUrl.replace("$fbname", encodeParam(fbName));
		fbLoginUrl = fbLoginUrl.replace("$fbid", encodeParam(fbId));
		try {
			// get() blocks until the task ends; an interruption or a task failure is only printed,
			// and the screen carries on.
			ac.execute(fbLoginUrl).get();
		} catch (InterruptedException | ExecutionException e) {
			e.printStackTrace();
		}
		return "";
	}

    /**
     * Moves the screen between Facebook mode and local mode and keeps GlobalState in step with it;
     * this runs again on every resume and on every token or profile change.
     */
    private void applyFacebookProfile(Profile p){
        if (p!=null){
            GlobalState.facebookName = p.getName();
            GlobalState.facebookId = p.getId();
            GlobalState.setLoginName(GlobalState.facebookName);
            // The Facebook id acts as the password, and isFacebook "1" later tells the login
            // button to send these values instead of whatever is typed.
            GlobalState.loginPassword = GlobalState.facebookId;
            GlobalState.isFacebook = "1";
            usernameField.setText(GlobalState.getLoginName(screenName));
            // Exactly three characters, so the login button's length check of at least 3 passes
            // while the real password stays hidden.
            passwordField.setText("***");
            responseView.setText("Registered With Facebook");
            // Sends a blocking "reg" request each time a non-null profile is applied, including on
            // every onResume.
            sendAccountRequest("reg", p.getName(),
                    p.getId());
            usernameField.setEnabled(false);
            passwordField.setEnabled(false);
            blankFbPicView.setVisibility(View.GONE);
            ProfilePictureView pv = (ProfilePictureView) findViewById(R.id.imgFBPic);
            pv.setVisibility(View.VISIBLE);
            pv.setProfileId(p.getId());
        }else {
            // With no profile, every Facebook and login value is cleared and the fields are
            // unlocked, so the player has to type local credentials.
            GlobalState.facebookId = "";
            GlobalState.facebookName = "";
            GlobalState.setLoginName("");
            GlobalState.loginPassword = "";
            GlobalState.isFacebook = "0";
            usernameField.setText("");
            passwordField.setText("");
            usernameField.setEnabled(true);
            passwordField.setEnabled(true);
            ProfilePictureView pv = (ProfilePictureView) findViewById(R.id.imgFBPic);
            pv.setVisibility(View.GONE);
            blankFbPicView.setVisibility(View.VISIBLE);
        }
    }

	private String loadMessage(int messageId) {
		// Set before the request so that onSuccess shows the reply in statusView.
		awaitingMessages = true;
		String messagesUrl = "messages.php?mesid=$mesid";
		messagesUrl = messagesUrl.replace("$mesid", String.valueOf(messageId));
		requestTask = new ApiTask(this);
		String result = null;
		try {
			// Returns the trimmed reply; if the wait fails or get() returns null (the
			// NullPointerException from trim), the method returns null instead.
			result = requestTask.execute(messagesUrl).get().trim();
		} catch (InterruptedException | ExecutionException | NullPointerException e) {
			e.printStackTrace();
		}
		return result;
	}

	private String submitLogin(String op) {
		requestTask = new ApiTask(this);
		// Unlike sendAccountRequest, this query adds isfb and uses the values already stored in
		// GlobalState rather than the method's arguments.
		String loginUrl = "li.php?op=$op&un=$un&ph=$ph&androidid=$androidid&fbname=$fbname&fbid=$fbid&isfb=$isfb";
		loginUrl = loginUrl.replace("$op", op);
		loginUrl = loginUrl.replace("$un", encodeParam(GlobalState.getLoginName(screenName)));
		loginUrl = loginUrl.replace("$ph", encodeParam(GlobalState.loginPassword));
		loginUrl = loginUrl.replace("$androidid", encodeParam(GlobalState.androidId));
		loginUrl = loginUrl.replace("$fbname", encodeParam(GlobalState.facebookName));
		loginUrl = loginUrl.replace("$fbid", encodeParam(GlobalState.facebookId));
		loginUrl = loginUrl.replace("$isfb", encodeParam(GlobalState.isFacebook));
		requestTask = new ApiTask(this);
		try {
			// Blocks until the login request ends; the task was given this activity as its
			// TaskCallback, and onSuccess reads loginStarted and GlobalState.loginStatus.
			requestTask.execute(loginUrl).get();
		} catch (InterruptedException | ExecutionException e) {
			responseView.setText("Internet Problems");
			e.printStackTrace();
		}
		new GameServer().fetchLeaderboard("getrank", GlobalState.getLoginName(screenName)).trim();
		return "";
	}

	/**
	 * Used for every query value except op in submitLogin. It URL-encodes the value as UTF-8 and
	 * then HTML-escapes it, so "a b&c" becomes "a+b%26c".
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
	// compares dotted version names part by part, so 1.10 is above 1.9 and 1.0.1 above 1.0
	private int compareVersions(String version, String other) {
		// Splits on literal dots; a version with fewer parts is padded with zeros, so "1.0"
		// against "1.0.1" compares 0 with 1 at the third part and returns -1.
		String[] parts = version.split("\\."), otherParts = other.split("\\.");
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			// Non-digits are stripped and "0" is put in front, so "10b" reads as 10 and an empty
			// or letters-only part reads as 0 rather than throwing; a digit run too long for an
			// int still throws NumberFormatException.
			int part = i < parts.length ? Integer.parseInt("0" + parts[i].replaceAll("\\D", "")) : 0;
			int otherPart = i < otherParts.length ? Integer.parseInt("0" + otherParts[i].replaceAll("\\D", "")) : 0;
			if (part != otherPart) {
				return part > otherPart ? 1 : -1;
			}
		}
		return 0;
	}
	private String formatNumber(String number) {
		// Groups with US commas, so "1234567" becomes "1,234,567"; a value that is not an int
		// throws NumberFormatException, which refreshLeaderboard catches.
		return NumberFormat.getNumberInstance(Locale.US).format(Integer.valueOf(number));
	}

	private void refreshLeaderboard() {
		try {
			String[] leaderboardData = null;
			String leaderboardParams = "lb";
			GameServer nlb = new GameServer();
			String leaderboard_data = nlb.fetchLeaderboard(leaderboardParams, "");
			// Rows arrive flattened as rank|name|amount triples
			leaderboardData = leaderboard_data.split("\\|");

			// Fields 0, 3, 6 … 27 hold the ranks of rows one to ten, so at least 30 fields are
			// needed; with fewer, the index error lands in the catch below.
			leaderRankView.setText(
					leaderboardData[0] + "\n" + leaderboardData[3] + "\n"
					+ leaderboardData[6] + "\n"	+ leaderboardData[9] + "\n"	+ leaderboardData[12] + "\n"
					+ leaderboardData[15] + "\n" + leaderboardData[18] + "\n"
					+ leaderboardData[21] + "\n" + leaderboardData[24] + "\n"+ leaderboardData[27]);
			// Fields 1, 4 … 28 hold the names of the same ten rows.
			leaderUnameView.setText(leaderboardData[1] + "\n"
					+ leaderboardData[4] + "\n" + leaderboardData[7] + "\n" + leaderboardData[10] +  "\n"
					+ leaderboardData[13] + "\n" + leaderboardData[16] + "\n" +leaderboardData[19]
					+ "\n" + leaderboardData[22] + "\n" + leaderboardData[25] + "\n"
					+ leaderboardData[28]);
			// Fields 2, 5 … 29 hold the amounts, each shown with comma grouping.
			leaderAmountView.setText(formatNumber(leaderboardData[2]) +"\n"
					+ formatNumber(leaderboardData[5]) + "\n"
					+ formatNumber(leaderboardData[8]) + "\n"
					+ formatNumber(leaderboardData[11]) + "\n"
					+ formatNumber(leaderboardData[14]) + "\n"
					+ formatNumber(leaderboardData[17]) + "\n"
					+ formatNumber(leaderboardData[20]) + "\n"
					+ formatNumber(leaderboardData[23]) + "\n"
					+ formatNumber(leaderboardData[26]) + "\n"
					+ formatNumber(leaderboardData[29]));
		} catch (Exception e) {
			// Any failure, such as a short reply, a non-numeric amount or a null reply, leaves a
			// "Refreshing..." placeholder instead of a partial table.
			leaderRankView.setText(" ");
			leaderUnameView.setText("Refreshing...");
			leaderAmountView.setText(" ");
		}
	}

	@Override
	public void onError(String message) {
		responseView.setText(message);
	}

	@Override
	public void onSuccess(List<PlayerInfo> list) {
		// Moves on only after the login button has set loginStarted and the request has put
		// "success" into GlobalState.loginStatus; any other status is only shown.
		if (loginStarted && GlobalState.loginStatus.equals("success")) {
			responseView.setText(GlobalState.loginStatus);
			// An opId of 9 goes to the main screen and every other value goes to the game screen.
			if (GlobalState.opId != 9){
				openGameScreen();
			}
			else
		    {
				openMainScreen();
			}
		} else {
			responseView.setText(GlobalState.loginStatus);
		}
		if (awaitingMessages) {
			try {
				// Only the first item is read; an empty or null list throws, which brings up the
				// dialog below.
				statusView.setText(list.get(0).getMessageTitle() + "\n" + list.get(0).getMessageDesc());
				awaitingMessages = false;
			} catch (RuntimeException ee){
				// The dialog can't be cancelled, and OK ends the whole process with System.exit.
				new AlertDialog.Builder(this).setMessage("Internet Problems\nPress OK to exit and try to login again...")
						.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						System.exit(0);
					}
				}).show();
			}
		}
	}

    public void openMainScreen() {
		// Posted so the screen change runs after the current callback has returned; finish() then
		// removes the login screen from the back stack.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(getApplicationContext(), main.class);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (withBonus) {
					mainIntent.putExtra("withbonus", "withbonus");
				}
				startActivity(mainIntent);
				finish();
			}
		});
	}

	public void openGameScreen() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Registers the machine before the mode is checked, so this call runs even when
				// gameMode is neither 1 nor 2.
				new GameServer().registerMachine(true, GlobalState.getMachineNo(screenName));
				// gameMode 1 opens Play and gameMode 2 opens PlaySuperBonus; any other value opens
				// nothing and leaves this screen in place.
				if (GlobalState.gameMode == 1) {
					Intent mainIntent = new Intent(getApplicationContext(), Play.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (withBonus) {
						mainIntent.putExtra("withbonus", "withbonus");
					}
					startActivity(mainIntent);
					finish();
				}else if (GlobalState.gameMode == 2) {
					Intent mainIntent = new Intent(getApplicationContext(), PlaySuperBonus.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if (withBonus) {
						mainIntent.putExtra("withbonus", "withbonus");
					}
					startActivity(mainIntent);
					finish();
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results on to the Facebook callback manager; without this the
		// LoginManager callback registered in onCreate never gets the login result.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppRater.maybeShowRateDialog(this);
		// The SDK is set up before the layout is inflated, because the layout holds the Facebook
		// login button and profile picture views.
		FacebookSdk.sdkInitialize(getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.splashscreen);
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		liveDemoSwitch = (Switch) findViewById(R.id.switchLiveDemo);
		leaderRankView = (TextView) findViewById(R.id.tvlbRank);
		leaderUnameView = (TextView) findViewById(R.id.tvlbUn);
		leaderAmountView = (TextView) findViewById(R.id.tvlbAmount);
		versionView = (TextView) findViewById(R.id.txtAppVersion);
		usernameField = (EditText) findViewById(R.id.tvusername);
		passwordField = (EditText) findViewById(R.id.tvPassword);
		statusView = (TextView) findViewById(R.id.tvStatus);
		responseView = (TextView) findViewById(R.id.tvResponse);
		loginButton = (Button) findViewById(R.id.btnLogin);
		googlePlayButton = (ImageButton) findViewById(R.id.imgGooglePlay);
        localAccountLayout = (LinearLayout) findViewById(R.id.llvLocalAccount);
        blankFbPicView = (ImageView) findViewById(R.id.imgFBPicBlank);

        DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        int h = dm.heightPixels;
        int w= dm.widthPixels;
        // Shows the screen size first, for example "1080x1920"; the app version is added to this
        // text further down.
        versionView.setText(w+"x"+h);
		FirebaseMessaging.getInstance().subscribeToTopic("news");
		getString(R.string.msg_subscribed);
		getString(R.string.msg_token_fmt, FirebaseInstanceId.getInstance().getToken());
        // The leaderboard and the opening message (id 0) are both loaded synchronously here,
        // before the login controls are wired.
        refreshLeaderboard();
		// Defaults to the real-money login type, matching the switch when it is unchecked;
		// onPostResume sets it from the switch again.
		GlobalState.loginType = 1;
		loadMessage(0);

		try {
			// versionName must be set before the login button is used, because the button compares
			// it against GlobalState.minVersion.
			GlobalState.versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(),0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		liveDemoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				responseView.setText("Switching Server...");
				// Checked means loginType 0 and the "Play for Fun" label; unchecked means
				// loginType 1.
				if(isChecked){
					GlobalState.loginType = 0;
					liveDemoSwitch.setText("Play for Fun");
				}else{
					GlobalState.loginType = 1;
					liveDemoSwitch.setText("Play for Real");
				}
			}
		});

		GlobalState.epochSeconds = System.currentTimeMillis() / 1000L;
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields need at least three characters; in Facebook mode the name and the
				// "***" mask fill them, so this check only stops an empty or short local form.
				if (usernameField.getText().length()<3||passwordField.getText().length()<3){
					responseView.setText("Login Details Missing...\nPlease Login With FaceBook First");
				}else{
					GlobalState.openScreen(getBaseContext(), "login");
					GlobalState.connectionStatus = "connecting";
					// A newer required version means the user must update first
					if (compareVersions(GlobalState.minVersion, GlobalState.versionName) > 0){
						responseView.setVisibility(View.GONE);
						statusView.setVisibility(View.VISIBLE);
						statusView.setText(getString(R.string.updatemessage));
						googlePlayButton.setVisibility(View.VISIBLE);
					} else {
						// Set before the request so that onSuccess will act on a "success" status.
						loginStarted = true;
						// In local mode the typed values are used; otherwise the Facebook name and
						// id already stored by applyFacebookProfile are sent, whatever the fields
						// show.
						if (GlobalState.isFacebook.equals("0")){
							GlobalState.setLoginName(usernameField.getText().toString());
							GlobalState.loginPassword = passwordField.getText().toString();
						}else{
							GlobalState.setLoginName(GlobalState.facebookName);
							GlobalState.loginPassword = GlobalState.facebookId;
						}

						// Posted to the main looper, so submitLogin runs after this click handler
						// has returned.
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								submitLogin("li");
							}
						});
					}
				}
			}
		});
		googlePlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent (Intent.ACTION_VIEW );
				intent.setData(Uri.parse("market://details?id=com.eb.poker"));
				// Opens the store app first; if that start throws, for example when no app handles
				// the market scheme, the web store page is opened instead.
				try {
					startActivity(intent);
				}catch (Exception e){
					intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.eb.poker&hl=en"));
					startActivity(intent);
				}
			}
		});
		// Adds the version name after the screen size, separated by " v.".
		versionView.setText(versionView.getText() + " v." + GlobalState.versionName);
		// Must be set before the applyFacebookProfile calls below, because their "reg" request and
		// later login queries include androidId.
		GlobalState.androidId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		facebookLoginButton = (LoginButton) findViewById(R.id.login_button);
		facebookLoginButton.setReadPermissions("user_friends", "public_profile", "email");
		// These callbacks on the button do nothing; the login result is handled by the
		// LoginManager callback registered below.
		facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

			}
			@Override
			public void onCancel() {

			}

			@Override
			public void onError(FacebookException error) {

			}
		});
		// When the button still shows its "Log in" label, it is clicked automatically so the
		// Facebook login starts as soon as the screen opens.
		if (facebookLoginButton.getText().toString().contains("Log in")){
			facebookLoginButton.performClick();
		}

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// A successful Facebook login is applied using whatever profile is current at that
				// moment.
				Profile p = Profile.getCurrentProfile();
                applyFacebookProfile(p);
			}
			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException error) {
			}
		});

		// A change of access token, logout included, applies the current profile again; a null
		// profile switches the screen back to local mode.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				Profile p = Profile.getCurrentProfile();
                applyFacebookProfile(p);
			}
		};
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				applyFacebookProfile(currentProfile);
			}
		};

		usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The focused field gets the highlighted background and loses its hint; the field
				// that loses focus gets its normal background and hint back, and the keyboard is
				// hidden.
				if (hasFocus) {
					usernameField.setBackgroundResource(R.drawable.tvrectangle2);
					usernameField.setHint("");
					usernameField.setCursorVisible(true);
				} else {
					usernameField.setBackgroundResource(R.drawable.tvrectangle);
					usernameField.setHint("Username");
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		passwordField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					passwordField.setBackgroundResource(R.drawable.tvrectangle2);
					passwordField.setHint("");
					passwordField.setCursorVisible(true);
				} else {
					passwordField.setBackgroundResource(R.drawable.tvrectangle);
					passwordField.setHint("Password");
					inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});
		// Focus goes to responseView so that neither input field is focused, and no keyboard
		// shows, when the screen opens.
		responseView.requestFocus();

		if (getIntent().getExtras() != null) {
			for (String key : getIntent().getExtras().keySet()) {
				Object value = getIntent().getExtras().get(key);
				if (key != null && key.equals("withbonus")) {
					withBonus = true;
					if (value != null) {
						// The extra's value must be an integer string, because Integer.valueOf
						// throws on anything else; a null value still sets the withBonus flag.
						GlobalState.withBonus = Integer.valueOf(value.toString());
					}
				}
			}
		}

		// Both branches apply the current profile, so the fields match the Facebook state before
		// the trackers start.
		if (AccessToken.getCurrentAccessToken() != null) {
			Profile p = Profile.getCurrentProfile();
            applyFacebookProfile(p);
		}else{
            applyFacebookProfile(Profile.getCurrentProfile());
       }
		// Tracking starts only after the first profile has been applied; onStop pauses it and
		// onRestart resumes it.
		accessTokenTracker.startTracking();
		profileTracker.startTracking();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Records "LoginScreen" as the current screen, and MyFirebaseMessagingService checks this
		// so it won't open an offer over the login screen.
		GlobalState.currentScreen = getClass().getSimpleName();
		// Sets loginType from the switch again in case it changed while the activity was away.
		if(liveDemoSwitch.isChecked()){
			GlobalState.loginType = 0;
		}else{
			GlobalState.loginType = 1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the current profile on every resume, which also sends the "reg" request again
		// when a profile is present.
		Profile p = Profile.getCurrentProfile();
        applyFacebookProfile(p);
	}

	@Override
	protected void onStop() {
	 	super.onStop();
	 	// The trackers stop while the activity is hidden, so no token or profile changes are
	 	// applied to it then; onRestart starts them again.
	 	accessTokenTracker.stopTracking();
	 	profileTracker.stopTracking();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		accessTokenTracker.startTracking();
		profileTracker.startTracking();
	}
}
