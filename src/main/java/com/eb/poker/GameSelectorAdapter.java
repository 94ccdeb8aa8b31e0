/*
 * Supplies the rows of a game chooser list. Each row shows the title at the same index in the
 * string array, the image resource at that index in the integer array, and a blank description
 * line.
 */
package com.eb.poker;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class GameSelectorAdapter extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] web;
    private final Integer[] imageId;


    public GameSelectorAdapter(Activity context,
                               String[] web, Integer[] imageId) {
        // The string array also goes to ArrayAdapter, which takes the row count from it. imageId
        // must hold at least as many entries, or getView throws ArrayIndexOutOfBoundsException for
        // the extra rows.
        super(context, R.layout.gameselector, web);
        this.context = context;
        this.web = web;
        this.imageId = imageId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Every call inflates a new row and does not reuse the view passed in, so no text or image
        // from an earlier row carries over.
        View rowView = inflater.inflate(R.layout.gameselectoradapter, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.item);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        TextView txtDescription = (TextView) rowView.findViewById(R.id.textView1);
        txtTitle.setText(web[position]);
        imageView.setImageResource(imageId[position]);
        txtDescription.setText(" ");
        return rowView;
    }
}
