/*
 * Sends a POST request to the poker API on a background thread and turns the JSON reply into
 * PlayerInfo objects for a TaskCallback. doInBackground hands the varargs to requestApi, which
 * retries once a second until a reply is read and records its progress in
 * GlobalState.connectionStatus. onPostExecute then passes the text to parseResponse on the UI
 * thread. A null reply or a parse failure goes to onError with the last failure message kept in
 * errMsg; otherwise the parsed list goes to onSuccess. Every setter used while parsing also writes
 * into GlobalState, so parsing changes shared state beyond the returned list.
 */
package com.eb.poker;

import android.os.AsyncTask;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiTask extends AsyncTask<String, Void, String> {

    /**
     * Reader, buffer and current line are recreated on every connection attempt inside requestApi,
     * so they hold only the latest attempt's data.
     */
    public BufferedReader reader;
    public StringBuffer responseContent;
    public String line;
    /**
     * May be null; every callback use below is guarded, so a task without a listener still updates
     * GlobalState through parsing.
     */
    private final TaskCallback listener;
    private HttpURLConnection con = null;
    /**
     * Set by a failed attempt in requestApi or by a failed parse, and reported through onError; it
     * holds the message of the most recent failure, which may be null for an exception without a
     * message.
     */
    private String errMsg;

    public ApiTask(TaskCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        return requestApi(params);
    }

    @Override
    protected void onPostExecute(String result) {
        parseResponse(result);
    }

    /**
     * Only params[0] is read, as the path and query appended to the server base URL. The method is
     * POST but no body is written, so all request data travels in params[0].
     */
    protected String requestApi(String... params) {
        // define the URL you want to send with values appended
        String urlString;
        InputStream refreshInputStream;

        // Reset at the start of each request because the loop below runs until this becomes "ok";
        // a status left at "ok" by an earlier request would otherwise skip the loop.
        GlobalState.connectionStatus = "connecting";

        if (params == null) {
            return null;
        }

        // try establishing connection with the server 
        while (!GlobalState.connectionStatus.equals("ok")) {
            try {
                // get the updated PlayerProfile in JSON format as a response with the params specified
                if (GlobalState.loginType == 1) {
                	// The base comes from the poker.server system property when it is set,
                	// otherwise from the built-in default; both login types build the same URL.
                	urlString = System.getProperty("poker.server", "https://server.example/poker/www/html/vp-api-v1/") + params[0];
                } else {
                    urlString = System.getProperty("poker.server", "https://server.example/poker/www/html/vp-api-v1/") + params[0];
                }
                URL url = new URL(urlString);

                // open connection
                HttpURLConnection.setFollowRedirects(false);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                con.setRequestProperty("Accept-Charset", "utf-8");
                // Connecting may take up to 10 s and each read up to 20 s; a timeout raises an
                // IOException subclass and counts as a failed attempt.
                con.setConnectTimeout(10000);
                con.setReadTimeout(20000);
                HttpURLConnection.setFollowRedirects(true);

                // stream request/response
                con.connect();

                // get API response as stream
                refreshInputStream = con.getInputStream();
                reader = new BufferedReader(new InputStreamReader(refreshInputStream));
                responseContent = new StringBuffer();
                line = "";

                // get API response as String
                while ((line = reader.readLine()) != null) {
                    responseContent.append(line);
                }

                // mark the connection as successful
                GlobalState.connectionStatus = "ok";
                return responseContent.toString();

            } catch (IOException | NullPointerException ex) {
                GlobalState.connectionStatus = "Connection Error";
                errMsg = ex.getMessage();
                ex.printStackTrace();
            } finally {
                // Runs after both a successful return and a failure, releasing the connection
                // before the value is delivered or the next attempt starts.
                con.disconnect();
            }
            // wait one second before reconnecting to API
            SystemClock.sleep(1000);
        }

        return null;
    }

    // parse the JSON result to PlayerInfo objects
    protected void parseResponse(String response) {

        // A null response means requestApi produced no reply, so the stored error message is
        // reported instead of parsing.
        if (response == null) {
            if (listener != null) {
                listener.onError(errMsg);
            }
            return;
        }

        // The reply must be a JSON array of objects; a top-level object or a non-object element
        // throws JSONException and ends in onError with no partial list delivered.
        try {

            // get all available players into and array
            JSONArray playersJsonArr = new JSONArray(response);

            // store all extracted players from Json array
            List<PlayerInfo> players = new ArrayList<PlayerInfo>();

            // define player Object
            PlayerInfo player;
            JSONObject playerJson;

            // Because the setters write to GlobalState as they go, with several elements the
            // global value of each field ends up coming from the last element that supplied it.
            for (int i = 0; i < playersJsonArr.length(); i++) {

                // get player Json object
                playerJson = playersJsonArr.getJSONObject(i);

                // Each field is read in its own try, so a missing key or an unparsable value
                // leaves that PlayerInfo default in place while the remaining fields still load.
                player = new PlayerInfo();
                try {
                    player.setMessageTitle(playerJson.getString("message_title"));
                } catch (JSONException err) {
                }

                try {
                    player.setMessageDesc(playerJson.getString("message_desc"));
                } catch (JSONException err) {
                }

                try {
                    player.setMinVersion(playerJson.getString("minversion"));
                } catch (JSONException err) {
                }
                try {
                    player.setWhoPlay(playerJson.getString("whoplay"));
                } catch (JSONException err) {
                }

                try {
                    player.setLoginStatus(playerJson.getString("login_status"));
                } catch (JSONException err) {
                }

                try {
                    player.setSid(playerJson.getString("sid"));
                } catch (JSONException err) {
                }
                try {
                    // Numeric fields are fetched as strings and then parsed, which accepts both
                    // JSON numbers and quoted digits; a value such as "12.5" or "" throws
                    // NumberFormatException and leaves the default.
                    player.setHid(Integer.parseInt(playerJson.getString("hid")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setBid(Integer.parseInt(playerJson.getString("bid")));
                } catch (JSONException | NumberFormatException err) {
                }

                try {
                    player.setNetCredits(Integer.parseInt(playerJson.getString("netcredits")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setPCredits(Integer.parseInt(playerJson.getString("pcredits")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setMpo(Integer.parseInt(playerJson.getString("mpo")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setMpod(Integer.parseInt(playerJson.getString("mpod")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setMwrp(Integer.parseInt(playerJson.getString("mwrp")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setMwrd(Integer.parseInt(playerJson.getString("mwrd")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setFhBonus(Integer.parseInt(playerJson.getString("fhbonus")));
                } catch (JSONException | NumberFormatException err) {
                }

                try {
                    player.setOpId(Integer.parseInt(playerJson.getString("opid")));
                } catch (JSONException | NumberFormatException err) {
                }

                try {
                    player.setRegistration(playerJson.getString("registration"));
                } catch (JSONException err) {
                }
                try {
                    player.setMno(playerJson.getString("mno"));
                } catch (JSONException err) {
                }
                try {
                    player.setMdesc(playerJson.getString("mdesc"));
                } catch (JSONException err) {
                }

                try {
                    player.setMStatus(Integer.parseInt(playerJson.getString("mstatus")));
                } catch (JSONException | NumberFormatException err) {
                }

                try {
                    // setGameId converts the string to an int itself, so a non-numeric game_id
                    // throws NumberFormatException from inside the setter, after the field is
                    // already assigned; this catch absorbs it.
                    player.setGameId(playerJson.getString("game_id"));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setFullName(playerJson.getString("full_name"));
                } catch (JSONException err) {
                }
                try {
                    player.setPhoneNumber(playerJson.getString("phone_number"));
                } catch (JSONException err) {
                }
                try {
                    player.setEmail(playerJson.getString("email"));
                } catch (JSONException err) {
                }
                try {
                    player.setAddress(playerJson.getString("address"));
                } catch (JSONException err) {
                }
                try {
                    player.setCity(playerJson.getString("City"));
                } catch (JSONException err) {
                }
                try {
                    player.setCountry(playerJson.getString("Country"));
                } catch (JSONException err) {
                }
                try {
                    player.setPaymentStatus(playerJson.getString("pm_status"));
                } catch (JSONException err) {
                }

                try {
                    player.setHintTitle(playerJson.getString("hint_title"));
                } catch (JSONException err) {
                }
                try {
                    player.setHintMessage(playerJson.getString("hint_message"));
                } catch (JSONException err) {
                }
                try {
                    player.setRankun(playerJson.getString("rankun"));
                } catch (JSONException err) {
                }
                try {
                    player.setRankAmount(Long.parseLong(playerJson.getString("rankAmount")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                    player.setRank(Long.parseLong(playerJson.getString("rank")));
                } catch (JSONException | NumberFormatException err) {
                }
                try {
                	// Bonus values go straight into GlobalState rather than onto the player;
                	// getInt accepts both numbers and numeric strings.
                	GlobalState.bonusPeriod = playerJson.getInt("bperiod");
                } catch (JSONException err) {
                }
                try {
                	GlobalState.bonusAmount = playerJson.getInt("bbonusamount");
                } catch (JSONException err) {
                }


                // add player to players list
                players.add(player);

            }

            // send results to the listener
            if (listener != null) {
                listener.onSuccess(players);
            }

        } catch (JSONException | NullPointerException ex) {
            errMsg = ex.getLocalizedMessage();
            ex.printStackTrace();
            if (listener != null) {
                listener.onError(errMsg);
            }
        }
    }
}
