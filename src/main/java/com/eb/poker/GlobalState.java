/*
 * Holds app-wide session, player, machine and settings values as static fields, so every screen
 * reads and writes the same copies without passing them around. Most fields are public and
 * assigned directly. Credits, the session id, the machine number and a few other values are
 * private and reached through static getters and setters that only store or return the value. The
 * class extends AppCompatActivity, but everything shown is static and needs no instance.
 */
package com.eb.poker;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.CookieManager;

public class GlobalState extends android.support.v7.app.AppCompatActivity {

	public static String machineDesc;
	public static String address;
	public static String email;
	public static String country;
	public static String appVersion;
	public static String hintTitle;
	public static String phoneNumber;
	public static String city;
	public static String hintMessage;
	public static String paymentStatus;

	public static boolean soundEnabled = true;
	public static int gameMode = 1;
	public static String gameTitle = "FULL HOUSE POKER";
	public static String fontName = "Basic-Regular.ttf";
	public static int fontSize = 9;
	public static boolean musicEnabled = true;
	public static int retryCount = 0;
	public static Context appContext;

	public static long playerRank = 0L;
	/**
	 * One CookieManager is created when the class loads and is shared by every caller through this
	 * static field.
	 */
	public static CookieManager cookies = new CookieManager();
	public static int withBonus = 1;
	public static String facebookId = "";
	public static String balance = "";
	public static String facebookName = "";
	public static String password = "";
	public static int loginType = 1;
	public static int debugMode = 0;
	public static int bid = 0;
	public static String currentScreen;
	private static int mwrp = 0;
	private static int mwrd = 0;
	private static double mpo = 0;
	private static double mpod = 0;
	private static String machineNo = "0";
	public static int opId = 0;
	public static int handId = 0;
	public static String loginName = "";

	private static String whoPlay = "";
	public static String loginPassword = "";
	public static String loginStatus = "";
	public static String fullName = "";
	public static String pendingAction = "failed";
	public static int machineStatus = 1;

	private static long machineCredits = 0;
	private static long netCredits = 0;
	private static String sessionId = "";

	public static String messageTitle = "";
	public static String messageDesc = "";
	public static String versionName = "";
	public static String minVersion = "0.0";
	public static int fullHouseBonus = 0;

	public static String isFacebook = "0";

	/**
	 * Read once, when the class is first loaded, from the platform's release string.
	 */
	public static String osVersion = android.os.Build.VERSION.RELEASE;
	public static String deviceModel = "";

	public static String androidId = "";
	public static String connectionStatus = "";

	/**
	 * Computed once at class load as Unix time in whole seconds, for example 12,345 ms becomes 12.
	 * It stays fixed for the life of the process, so PokerGame's debug log name built from it is
	 * the same for the whole run.
	 */
	public static Long epochSeconds = System.currentTimeMillis() / 1000;

	public static int bonusPeriod = 1;
	/**
	 * Evaluated once at class load from the starting bonusPeriod of 1, which gives 11. Later
	 * changes to bonusPeriod do not update it.
	 */
	private static int extraTimerValue = (bonusPeriod) + 10;

	public static int bonusAmount = 0;

	public static String registration;
	public static int bannerLoaded = 0;
	public static int rewardMultiplier = 1;

	/**
	 * Returns the stored value so a caller can assign and use it in one expression.
	 */
	public static long setNetCredits(long credits) {
		netCredits = credits;
		return netCredits;
	}

	/**
	 * origin only labels the debug log line. The returned name is the same whatever is passed.
	 */
	public static String getLoginName(String origin) {

		Log.d("svalueun", origin + ":" + loginName + " bonusPeriod=" + bonusPeriod + " bbonusmaount=" + bonusAmount);
		return loginName;
	}

	public static void setMpo(double bamount) {
		mpo = bamount;
	}

	public static void openScreen(Context context, String screenName) {
		switch (screenName) {
			case "main":
				break;
			case "login":
				break;
			case "play":
				break;
		}
	}

	public static void setMpod(double mpod) {
		GlobalState.mpod = mpod;
	}

	public static void setMwrp(int mwrp) {
		GlobalState.mwrp = mwrp;
	}

	public static void setMachineCredits(long machineCredits) {
		GlobalState.machineCredits = machineCredits;
	}

	public static void setLoginName(String loginName) {
		GlobalState.loginName = loginName;
	}

	public static void setMwrd(int mwrd) {
		GlobalState.mwrd = mwrd;
	}

	public static void setWhoPlay(String whoPlay) {
		GlobalState.whoPlay = whoPlay;
	}

	public static String getMachineNo(String caller) {
		return GlobalState.machineNo;
	}

	public static void setMachineNo(String machineNo) {
		GlobalState.machineNo = machineNo;
	}

	public static String getSessionId(String caller) {
		return GlobalState.sessionId;
	}

	public static void setSessionId(String sessionId) {
		GlobalState.sessionId = sessionId;
	}

	public static long getNetCredits() {
		return netCredits;
	}



	public static long getMachineCredits() {
		return machineCredits;
	}

	public static double getMpo() {
		return mpo;
	}

	public static double getMpod() {
		return mpod;
	}

	public static int getMwrp() {
		return mwrp;
	}

	public static int getMwrd() {
		return mwrd;
	}

}
