/*
 * Turns a list of AppIntentProvider objects into rows that show each entry's icon and label.
 * ArrayAdapter inflates a row only when no recycled view is passed in, and every row is then
 * rebound through the IdResources view ids.
 */
package com.yahoo.android.sharing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.android.sharing.ShareEntry;
import com.yahoo.android.sharing.IdResources;
import com.yahoo.android.sharing.provider.AppIntentProvider;

import java.util.List;

public final class ShareItemAdapter extends ArrayAdapter<AppIntentProvider> {
    public ShareItemAdapter(Context context, int layoutResourceId, int textViewResourceId,
            List<AppIntentProvider> objects) {
        super(context, layoutResourceId, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled row is reused as it is, so every view below must be rebound for the new
        // position.
        if (v == null) {
            v = super.getView(position, v, parent);
        }

        // bind the icon and label
        ShareEntry item = getItem(position).item;
        Drawable icon = item.icon;
        String label = item.label;
        ImageView iconView = (ImageView) v.findViewById(IdResources.shareItemImage);
        // Visibility is set in both branches because a recycled row can still hold the state of an
        // earlier entry. INVISIBLE, unlike GONE, keeps the icon's space in the layout.
        if (icon != null) {
            iconView.setImageDrawable(icon);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
        TextView nameView = (TextView) v.findViewById(IdResources.shareItemName);
        nameView.setText(label);
        return v;
    }
}
