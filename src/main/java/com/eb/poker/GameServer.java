/*
 * Sends the game's requests to the server. Each public method fills a relative PHP path and query
 * from a template, stores a new ApiTask in request with this object as its callback, and runs the
 * task with the finished URL. Most methods then wait for the task's result, ignore it and return
 * true; only withdraw and fetchLeaderboard look at the reply. registerMachine, sendAdStats and
 * sendTransaction can run the request on a new thread so the caller does not wait. User, session
 * and machine values come from GlobalState, and most text values pass through encodeParam before
 * they are inserted.
 */
package com.eb.poker;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GameServer implements TaskCallback {
    /**
     * Holds the task of the most recent request. Every call replaces it, so only the last task can
     * be reached through this field.
     */
    ApiTask request;

    /**
     * Registers machine mno under the current GlobalState.gameMode. With sync false, the request
     * runs on a new thread and the method returns after the pause below. With sync true, it waits
     * for the reply first. In both cases the reply is discarded, and failures are only printed
     * with printStackTrace.
     */
    public void registerMachine(boolean sync, final String mno)
    {
        String urlAsString = "machines.php?mno=$mno&game_id=$game_id";
        urlAsString = urlAsString.replace("$mno", String.valueOf(mno));
        // Both values are inserted through String.valueOf without URL encoding.
        urlAsString = urlAsString.replace("$game_id", String.valueOf(GlobalState.gameMode));

        final String url = urlAsString;
        // The URL and task are final so the anonymous Runnable below can capture them.
        final ApiTask task = request = new ApiTask(this);

        if (!sync)
        {
            Thread thread = new Thread(new Runnable ()  {
                public void run() {
                    String svalue = null;
                    try {
                        svalue = task.execute(url).get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            });thread.start();
        }
        else {
            String svalue = "";
            try {
                svalue = task.execute(url).get();
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        // This sleep runs on the calling thread on both paths, so even the asynchronous form holds
        // the caller for 100 ms.
        SystemClock.sleep(100);
    }

    //  For transaction details
    String transactionKey = "Transaction";

    String response = "";

    /**
     * Makes a value fit for a query string. A null value becomes "-1"; the text is then
     * URL-encoded as UTF-8 and HTML-escaped. Example: "a b&c" becomes "a+b%26c". Java always
     * supports UTF-8, so the catch is not reached in practice.
     */
    private String encodeParam(String param) {
        String encoded = null;
        String text = param;
        if (text == null)
            text = "-1";
        try {
            encoded = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return TextUtils.htmlEncode(encoded);
    }
    /**
     * Sends the li request with un, ph and GlobalState.androidId, all encoded, and blocks until
     * the task finishes. The reply is not examined, and the result is always true.
     */
    public boolean login(String un, String ph)
    {
        String urlAsString = "li.php?op=$op&un=$un&ph=$ph&androidid=$androidid";

        un = encodeParam(un);
        ph = encodeParam(ph);
        String op = encodeParam("li");

        // encodeParam turns $ into %24, so a substituted value cannot contain a placeholder that a
        // later replace would match.
        urlAsString = urlAsString.replace("$op", op);
        urlAsString = urlAsString.replace("$un", un);
        urlAsString = urlAsString.replace("$ph", ph);
        urlAsString = urlAsString.replace("$androidid", encodeParam(GlobalState.androidId));

        final String url = urlAsString;

        final ApiTask task = request = new ApiTask(this);

        try {
            task.execute(url).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reports an ad event, sending adCategory as catid and adId as actionid. The request runs on a
     * new thread, so the method returns at once and the caller never sees the reply or a failure.
     */
    public void sendAdStats(int adCategory, final int adId)
    {
        String urlAsString = "adstats.php?un=$un&catid=$catid&actionid=$actionid&androidid=$androidid";
        String userName = GlobalState.getLoginName("Transactions");

        userName = encodeParam(userName);
        int catid = adCategory;
        int actionid = adId;

        urlAsString = urlAsString.replace("$un", userName);
        urlAsString = urlAsString.replace("$catid", encodeParam(String.valueOf(catid)));
        urlAsString = urlAsString.replace("$actionid", encodeParam(String.valueOf(actionid)));
        urlAsString = urlAsString.replace("$androidid", encodeParam(GlobalState.androidId));

        final String url = urlAsString;
        Log.d("URL",url);

        final ApiTask task = request = new ApiTask(this);
        Thread thread = new Thread(new Runnable()  {

            public void run() {
                try {
                    task.execute(url).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        });thread.start();
    }

    /**
     * Sends a withdrawal request for the logged-in user and blocks for the reply. opid, pmid and
     * amount go into the URL as given; only the user name and comments are encoded.
     */
    public boolean withdraw(String opid, String pmid, String amount, String comments)
    {
        String urlAsString = "withdraw_request.php?opid=$opid&un=$un&pm_id=$pm_id&amount=$amount&comments=$comments";
        String userName = GlobalState.getLoginName(transactionKey);

        userName = encodeParam(userName);

        urlAsString = urlAsString.replace("$opid", opid);
        urlAsString = urlAsString.replace("$un", userName);
        urlAsString = urlAsString.replace("$pm_id", pmid);
        urlAsString = urlAsString.replace("$amount", amount);
        urlAsString = urlAsString.replace("$comments", encodeParam(comments));

        final String url = urlAsString;
        Log.d("URL",url);

        request = new ApiTask(this);

        String svalue = null;
        try {
            // If get throws, svalue stays null and the method returns false.
            svalue = request.execute(url).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // sent when the server answered without a refusal, which comes as a login_status
        return svalue != null && !svalue.contains("\"login_status\"");
    }

    /**
     * Records an in-app purchase for the logged-in user, with every field encoded. The method
     * blocks until the task finishes and always returns true.
     */
    public boolean recordPurchase(String order_id, String sku_id, String sku_price, String sku_pmicros, String purchase_currency, int purchase_state, String purchase_date)
    {
        String urlAsString = "iap.php?un=$un&order_id=$order_id&sku_id=$sku_id&sku_price=$sku_price&sku_pmicros=$sku_pmicros&purchase_currency=$purchase_currency&purchase_state=$purchase_state&purchase_date=$purchase_date";
        String userName = GlobalState.getLoginName(transactionKey);

        userName = encodeParam(userName);

        urlAsString = urlAsString.replace("$un", userName);
        urlAsString = urlAsString.replace("$order_id", encodeParam(order_id));
        urlAsString = urlAsString.replace("$sku_id", encodeParam(sku_id));
        // A String argument makes String.valueOf take its Object overload, which turns null into
        // the text "null". encodeParam's "-1" default therefore never applies to sku_price or
        // sku_pmicros.
        urlAsString = urlAsString.replace("$sku_price", encodeParam(String.valueOf(sku_price)));
        urlAsString = urlAsString.replace("$sku_pmicros", encodeParam(String.valueOf(sku_pmicros)));
        urlAsString = urlAsString.replace("$purchase_currency", encodeParam(purchase_currency));
        urlAsString = urlAsString.replace("$purchase_state", encodeParam(String.valueOf(purchase_state)));
        urlAsString = urlAsString.replace("$purchase_date", encodeParam(purchase_date));

        final String url = urlAsString;
        Log.d("URL",url);
        request = new ApiTask(this);

        try {
            request.execute(url).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Requests leaderboard data for op and userName and returns the reply text unparsed. It
     * returns "" when waiting fails; otherwise it returns whatever the task yields.
     */
    public String fetchLeaderboard(String op, String userName) {
        String urlAsString = "lb.php?op=$op&un=$un";

        String encodedOp = encodeParam(op);
        String un = encodeParam(userName);

        urlAsString = urlAsString.replace("$op", encodedOp);
        urlAsString = urlAsString.replace("$un", un);

        final String url = urlAsString;
        Log.d("URL",url);

        request = new ApiTask(this);

        String svalue = "";
        try {
            svalue = request.execute(url).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return svalue;
    }

    /**
     * screen is inserted without encoding, so callers must pass text already fit for a URL. The
     * reply is not read here, and the result is always true.
     */
    public Boolean fetchHints(String screen)
    {
        String urlAsString = "hints.php?screen=$screen";
        urlAsString = urlAsString.replace("$screen", screen);

        final String url = urlAsString;
        Log.d("URL",url);

        request = new ApiTask(this);

        try {
            request.execute(url).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Sends account details for the logged-in user. Only the user name is encoded; op and every
     * detail are inserted as given, so they must already be fit for a URL. The method blocks and
     * always returns true.
     */
    public boolean updateAccount(String op, String fullname, String mobile, String email, String address, String city, String country)
    {
        String url = "account_details.php?opid=$opid&un=$un&fullname=$fullname&telephone=$telephone&email=$email&address=$address&city=$city&country=$country";
        String userName = GlobalState.getLoginName(transactionKey);

        userName = encodeParam(userName);

        url = url.replace("$opid", op);
        url = url.replace("$un", userName);
        url = url.replace("$fullname", fullname);
        url = url.replace("$telephone", mobile);
        url = url.replace("$email", email);
        url = url.replace("$address", address);
        url = url.replace("$city", city);
        url = url.replace("$country", country);

        final String url1 = url;

        Log.d("URL",url1);

        request = new ApiTask(this);

        try {
            request.execute(url1).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reports one game step to trans.php. It sends session, user, bid, machine and hand
     * identifiers from GlobalState, the given amounts and ids, and the five card values c1 to c5.
     * Only the user name is encoded; the numbers and d are appended directly. With sync false, a
     * new thread only starts the task, so the reply is lost. With sync true, the method waits and
     * logs the reply. It always returns true.
     */
    public boolean sendTransaction(boolean sync, int opid, long pcredits, int bet, int win, int rid, int c1, int c2, int c3, int c4, int c5, int btnId, int fhBonus, int effort, String d) {

        // Converts the clock to whole seconds since the epoch; for example, 12345 ms gives 12.
        Long utime = (System.currentTimeMillis() / 1000L);

        String urlAsString = "trans.php?opid=" + opid;
        urlAsString = urlAsString + "&sid=" + GlobalState.getSessionId(transactionKey);
        urlAsString = urlAsString + "&un=" + encodeParam(GlobalState.getLoginName(transactionKey));
        urlAsString = urlAsString + "&bid=" + GlobalState.bid ;
        urlAsString = urlAsString + "&mno=" + GlobalState.getMachineNo(transactionKey);
        urlAsString = urlAsString + "&hid=" + GlobalState.handId;
        urlAsString = urlAsString + "&pcredits=" + pcredits;
        urlAsString = urlAsString + "&bet=" + bet;
        urlAsString = urlAsString + "&win=" + win;
        urlAsString = urlAsString + "&rid=" + rid;
        urlAsString = urlAsString + "&c1=" + c1;
        urlAsString = urlAsString + "&c2=" + c2;
        urlAsString = urlAsString + "&c3=" + c3;
        urlAsString = urlAsString + "&c4=" + c4;
        urlAsString = urlAsString + "&c5=" + c5;
        urlAsString = urlAsString + "&device=" + GlobalState.deviceModel;
        urlAsString = urlAsString + "&fw=" + GlobalState.appVersion;
        urlAsString = urlAsString + "&utime=" + utime;

        urlAsString = urlAsString + "&btnId=" + btnId;
        urlAsString = urlAsString + "&fhbonus=" + fhBonus;
        urlAsString = urlAsString + "&effort=" + effort;
        urlAsString = urlAsString + "&d=" + d;

        final String url = urlAsString;

        Log.d("send URL", url );

        final ApiTask task = request = new ApiTask(this);

        if (!sync)
        {
            Thread thread = new Thread(new Runnable()  {
                public void run() {
                    // There is no get here, so the thread starts the task and ends without waiting
                    // for it.
                    task.execute(url);
                }
            });thread.start();
        }
        else {
            String svalue = null;
            try {
                svalue = task.execute(url).get();
                Log.d("St", "svalue " + svalue);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * These are the ApiTask callbacks. Both are empty, so errors and player lists delivered
     * through them are dropped.
     */
    @Override
    public void onError(String err)
    {
    }

    @Override
    public void onSuccess(List<PlayerInfo> lbList) {

    }
}
