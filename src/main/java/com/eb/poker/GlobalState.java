package com.eb.poker;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.net.CookieManager;

public class GlobalState extends android.support.v7.app.AppCompatActivity {

	public static String nickname;
	public static String tableId;
	public static String playerId;
	public static String deviceId;
	public static String appVersion;
	public static String userEmail;
	public static String sessionKey;
	public static String serverUrl;
	public static String userPassword;
	public static String authToken;

	public static boolean soundEnabled = true;
	public static int gameMode = 1;
	public static String gameTitle = "FULL HOUSE POKER";
	public static String fontName = "Basic-Regular.ttf";
	public static int maxBet = 9;
	public static boolean musicEnabled = true;
	public static int retryCount = 0;
	public static Context appContext;

	public static long launchMillis = 0L;
	public static CookieManager cookies = new CookieManager();
	public static int tableState = 1;
	public static String userId = "";
	public static String balance = "";
	public static String username = "";
	public static String password = "";
	public static int loginType = 1;
	public static int debugMode = 0;
	public static int networkMode = 0;
	public static String sessionId;
	private static int bonus = 0;
	private static int credit = 0;
	private static double betAmount = 0;
	private static double winAmount = 0;
	private static String lastMessage = "0";
	public static int pairRank = 0;
	public static int handSize = 0;
	public static String status = "";

	private static String gameState = "";
	public static String lastBet = "";
	public static String lastWinnings = "";
	public static String lastResponse = "";
	public static String pendingAction = "failed";
	public static int sessionCounter = 1;

	private static long lastTick = 0;
	private static long timestamp = 0;
	private static String extraTimer = "";

	public static String playerName = "";
	public static String tableName = "";
	public static String tableLimit = "";
	public static String payRate = "0.0";
	public static int round = 0;

	public static String balanceText = "0";

	public static String osVersion = android.os.Build.VERSION.RELEASE;
	public static String deviceModel = "";

	public static String locale = "";
	public static String country = "";

	public static Long epochSeconds = System.currentTimeMillis() / 1000;

	public static int minTimer = 1;
	private static int extraTimerValue = (minTimer) + 10;

	public static int bonusAmount = 0;

	public static String registration;
	public static int bannerLoaded = 0;
	public static int rewardMultiplier = 1;

	public static long setTimestamp(long timestamp2) {
		timestamp = timestamp2;
		return timestamp;
	}

	public static String logStatus(String origin) {

		Log.d("svalueun", origin + ":" + status + " minTimer=" + minTimer + " bbonusmaount=" + bonusAmount);
		return status;
	}

	public static void setBetAmount(double bamount) {
		betAmount = bamount;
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

	public static void setWinAmount(double winAmount) {
		GlobalState.winAmount = winAmount;
	}

	public static void setBonus(int bonus) {
		GlobalState.bonus = bonus;
	}

	public static void setLastTick(long lastTick) {
		GlobalState.lastTick = lastTick;
	}

	public static void setStatus(String status) {
		GlobalState.status = status;
	}

	public static void setCredit(int credit) {
		GlobalState.credit = credit;
	}

	public static void setGameState(String gameState) {
		GlobalState.gameState = gameState;
	}

	public static String getLastMessage(String lastMessage) {
		return GlobalState.lastMessage;
	}

	public static void setLastMessage(String lastMessage) {
		GlobalState.lastMessage = lastMessage;
	}

	public static String getPendingAction(String action) {
		return GlobalState.extraTimer;
	}

	public static void setPendingAction(String action) {
		GlobalState.extraTimer = action;
	}

	public static long getTimestamp() {
		return timestamp;
	}



	public static long getLastTick() {
		return lastTick;
	}

	public static double getBetAmount() {
		return betAmount;
	}

	public static double getWinAmount() {
		return winAmount;
	}

	public static int getBonus() {
		return bonus;
	}

	public static int getCredit() {
		return credit;
	}

}
