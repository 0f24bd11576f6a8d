/*
 * Supplies category tiles to a list or grid widget from the public categories list. getView
 * inflates a row only when no recycled view is given. It keeps the name and icon views in a
 * MainCategoryAdapter$ViewHolder stored as the row's tag, then fills in the name, a per-category
 * color from ResourceUtils and a per-category image.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECCategory;
import com.yahoo.mobile.client.android.ecstore.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MainCategoryAdapter extends BaseAdapter {
    public List<ECCategory> categories;

    private Activity activity = null;
    private LayoutInflater inflater = null;

    public MainCategoryAdapter(final Activity context) {
        this.activity = context;
        this.categories = new ArrayList<ECCategory>();
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(final int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(2130903213, parent, false);
        }
        // A recycled row already carries its holder as the tag, so findViewById runs only for
        // freshly inflated rows.
        MainCategoryAdapter$ViewHolder holder = (MainCategoryAdapter$ViewHolder) convertView.getTag();
        TextView nameView = (holder != null) ? holder.nameView : (TextView) convertView.findViewById(R.id.ec_item_category_name);
        ImageView iconView = (holder != null) ? holder.iconView : (ImageView) convertView.findViewById(R.id.ec_item_category_icon);
        if (holder == null) {
            holder = new MainCategoryAdapter$ViewHolder(this, nameView, iconView);
            convertView.setTag(holder);
        }

        ECCategory category = categories.get(position);
        String categoryName = category.getName();
        // Names longer than five characters get a line break after their first slash, so
        // Books/Music becomes Books/ with Music on the next line. A name of five or fewer
        // characters, or one without a slash, is left as it is.
        if (categoryName != null && categoryName.length() > 5) {
            int index = categoryName.indexOf("/");
            if (index != -1) {
                categoryName = categoryName.substring(0, index+1) + "\n" + categoryName.substring(index+1);
            }
        }
        nameView.setText(categoryName);

        int color = ResourceUtils.getCategoryColor(activity, category.getCategoryId(),
                ResourceUtils.CategoryColorType.COLOR_THEME, true);
        nameView.setBackgroundColor(color);

        Drawable image = ResourceUtils.getCategoryImage(activity, category.getCategoryId(),
                ResourceUtils.CategoryImageType.IMAGE_CROP);
        // With no category image, the tile falls back to a solid fill of the theme color at alpha
        // 180 of 255, keeping its red, green and blue.
        if (image == null) {
            image = new ColorDrawable(Color.argb(180, Color.red(color), Color.green(color), Color.blue(color)));
        }
        iconView.setImageDrawable(image);
        // The icon view's tag holds the category id, separate from the row's own tag, which holds
        // the holder.
        iconView.setTag(category.getCategoryId());

        return convertView;
    }
}
