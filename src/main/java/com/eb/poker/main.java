/*
 * Runs the lobby, where picking a game lists that game's machines. Each time the screen resumes,
 * it asks the server for the machine list through ApiTask, and the answer arrives in onSuccess or
 * onError. Tapping a free machine records it in GlobalState, registers it with GameServer and
 * opens Play for game 1 or PlaySuperBonus otherwise. The options menu opens the account screens,
 * each menu item id being the screen's index in the screens array.
 */
package com.eb.poker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

// The lobby: the games, the chosen game's machines, and the other screens in the menu
public class main extends Activity implements TaskCallback {
    /**
     * Row i stands for game id i + 1, and this array must stay aligned with gameIcons.
     */
    private final String[] games = {"Full House Poker", "Super Bonus Poker"};
    private final Integer[] gameIcons = {R.drawable.ah, R.drawable.jkx4};
    /**
     * Titles and classes share an index, which is also the menu item id, so reordering one array
     * means reordering the other. AccountScreensTest's item constants follow this order.
     */
    private final String[] screenTitles = {"Buy Coins", "Withdraw Cash", "Account Details", "Settings", "High Score"};
    private final Class<?>[] screens = {InAppBillingActivity.class, WithdrawCash.class, PaymentMethods.class,
            SettingsActivity.class, HighScore.class};
    /**
     * Replaced by each server response. A click position indexes this list, so it must be the list
     * the adapter is showing.
     */
    private List<PlayerInfo> machines = new ArrayList<PlayerInfo>();
    private ListView machineList;
    private int gameId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gameselector);
        // Starts on the game chosen last, which onResume then loads.
        gameId = GlobalState.gameMode;
        ListView gameList = (ListView) findViewById(R.id.lvGames);
        gameList.setAdapter(new GameSelectorAdapter(this, games, gameIcons));
        gameList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 become game ids 1 and 2.
                loadMachines(position + 1);
            }
        });
        machineList = (ListView) findViewById(R.id.lvMachines);
        machineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMachine(machines.get(position));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shared through GlobalState, so other code can tell which screen is in front.
        GlobalState.currentScreen = getClass().getSimpleName();
        // Runs after onCreate too, and again on each return to the lobby, so machine statuses are
        // refreshed.
        loadMachines(gameId);
    }

    private void loadMachines(int game) {
        // Set before the request, so a machine opened from this list carries the game id the list
        // was fetched for.
        gameId = game;
        new ApiTask(this).execute("machines.php?mno=&game_id=" + game);
    }

    private void openMachine(PlayerInfo machine) {
        // Status 1 blocks opening, and any other status lets the player in.
        if (machine.getMStatus() == 1) {
            Toast.makeText(this, "Machine Busy", Toast.LENGTH_SHORT).show();
            return;
        }
        // GlobalState is set before the game screen starts, so that screen reads this machine and
        // game.
        GlobalState.setMachineNo(machine.getMno());
        GlobalState.gameMode = gameId;
        new GameServer().registerMachine(true, machine.getMno());
        Intent gameIntent = new Intent(getApplicationContext(), gameId == 1 ? Play.class : PlaySuperBonus.class);
        // Only the presence of the extra is checked. The game screen always receives the literal
        // "withbonus".
        if (getIntent().hasExtra("withbonus")) {
            gameIntent.putExtra("withbonus", "withbonus");
        }
        startActivity(gameIntent);
    }

    @Override
    public void onSuccess(List<PlayerInfo> response) {
        machines = response;
        // A new adapter per response keeps the rows and the machines list in step.
        machineList.setAdapter(new MachineAdapter(this, machines));
    }

    @Override
    public void onError(String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < screens.length; i++) {
            // The item id and order are the array index, which onOptionsItemSelected uses to look
            // up the class.
            menu.add(Menu.NONE, i, i, screenTitles[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id indexes screens directly, so only ids added in onCreateOptionsMenu are valid
        // here.
        startActivity(new Intent(getApplicationContext(), screens[item.getItemId()]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }
}
