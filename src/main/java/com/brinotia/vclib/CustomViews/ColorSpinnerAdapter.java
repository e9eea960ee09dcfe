package com.brinotia.vclib.CustomViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of the fonts dialog's colour spinners. Each item is {name, colour as a decimal ARGB
 * string}, shown as its name on its own colour; the item at selectedPosition is shown bold in the
 * drop-down list.
 */
public class ColorSpinnerAdapter extends ArrayAdapter<String[]> {

    public int selectedPosition = 0;

    public ColorSpinnerAdapter(Context context, ArrayList<String[]> entries) {
        super(context, android.R.layout.simple_spinner_item, entries);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getView(position, convertView, parent), false);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bind(position, super.getView(position, convertView, parent), position == selectedPosition);
    }

    private View bind(int position, View view, boolean selected) {
        String[] entry = getItem(position);
        int color = Integer.valueOf(entry[1]);
        TextView text = (TextView) view;
        text.setText(entry[0]);
        text.setBackgroundColor(color);
        // dark text on light colours, light text on dark or see-through ones (the theme is dark)
        boolean light = Color.alpha(color) >= 128 && (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000 > 128;
        text.setTextColor(light ? Color.BLACK : Color.WHITE);
        text.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        return view;
    }
}
