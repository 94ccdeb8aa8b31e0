/*
 * Binds a list of PlayerInfo entries to list rows that show each machine's description and a busy
 * or ready icon. Rows are recycled. The first time a row is inflated, a ViewHolder caches its
 * child views in the row's tag, and later calls for a reused row read the holder back instead of
 * searching the layout again.
 */
package com.eb.poker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MachineAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Only the reference is stored, so the row count and row contents follow whatever the list
     * holds when the list view asks. After changing the list, callers must call
     * notifyDataSetChanged for the rows to redraw.
     */
    private List<PlayerInfo> machines;
    // constructor
    public MachineAdapter(Activity activity, List<PlayerInfo> machines) {
        this.activity = activity;
        this.machines = machines;
    }

    /**
     * Caches a row's child views so findViewById runs only once per inflated row rather than on
     * every scroll.
     */
    public class ViewHolder {
        public LinearLayout container;
        public TextView machineNo;
        public ImageButton btn1;
        public ImageButton btn2;
        public ImageView statusIcon;
        public ImageView gameLogo;
        public ImageView creditsIcon;
        TextView playerName;
        TextView playerCredits;

    }

    @Override
    public int getCount() {
        return machines.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;

        if ((convertView == null)) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.machinesadapter, null);
            holder = new ViewHolder();
            holder.container = (LinearLayout) convertView.findViewById(R.id.linearLayout10);
            holder.machineNo = (TextView) convertView.findViewById(R.id.txtMachineNoxx);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.imgStatus);
            holder.gameLogo = (ImageView) convertView.findViewById(R.id.imgGameLogo);
            holder.btn1 = (ImageButton) convertView.findViewById(R.id.btn1);
            holder.btn2 = (ImageButton) convertView.findViewById(R.id.btn2);
            // The buttons and player fields are hidden only when a row is first built. getView
            // never shows them again, so recycled rows keep them hidden as well.
            holder.btn1.setVisibility(View.GONE);
            holder.btn2.setVisibility(View.GONE);

            holder.playerName = (TextView) convertView.findViewById(R.id.tvPlayerName);
            holder.playerCredits = (TextView) convertView.findViewById(R.id.tvPlayerCredits);
            holder.creditsIcon = (ImageView) convertView.findViewById(R.id.imgCreditsIcon);
            holder.playerName.setVisibility(View.GONE);
            holder.playerCredits.setVisibility(View.GONE);
            holder.creditsIcon.setVisibility(View.GONE);
            holder.machineNo.setVisibility(View.VISIBLE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.gameLogo.setVisibility(View.VISIBLE);
            convertView.setTag(holder);

        }else {
            // A recycled row already carries the holder stored in its tag when it was built.
            holder = (ViewHolder)convertView.getTag();
        }

        // machine description and busy state for the row
        holder.machineNo.setText(machines.get(position).getMdesc());

        // Status 1 shows the busy icon, and any other value, including 0, shows the ok icon. Both
        // branches set an image, so a recycled row never keeps the previous row's icon.
        if(machines.get(position).getMStatus()==1){
            holder.statusIcon.setImageResource(R.mipmap.ic_busyred);
        }else{
            holder.statusIcon.setImageResource(R.mipmap.ic_ok);
        }

        return convertView;
    }

}
