/*
 * Supplies album grid cells, with items whose id is -1 getting a separate untagged layout and all
 * others a photo cell loaded asynchronously from the item's local file. Load options and the
 * square cell size are computed once in the constructor and shared by every cell. The view tag is
 * what tells the two kinds of recycled cell apart.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class InnerAlbumPhotoListAdapter extends ArrayAdapter<ECAlbumPhotoListAdapter$AlbumPhoto> {

    private final LayoutInflater inflater;
    private final DisplayImageOptions displayOptions;
    private final int columnCount;

    public InnerAlbumPhotoListAdapter(Context context) {
        super(context, 0, new ArrayList<ECAlbumPhotoListAdapter$AlbumPhoto>());

        inflater = LayoutInflater.from(context);

        DisplayImageOptions.Builder shared = new DisplayImageOptions.Builder();
        shared.showImageOnFail(2130837911);
        shared.showImageForEmptyUri(2130837911);
        shared.resetViewBeforeLoading(true);
        shared.cacheInMemory(true);
        // bitmapConfig returns the same builder, so the later settings add to those above; RGB_565
        // stores two bytes per pixel and drops alpha.
        DisplayImageOptions.Builder configured = shared.bitmapConfig(Bitmap.Config.RGB_565);
        configured.delayBeforeLoading(100);
        configured.considerExifParams(true);
        displayOptions = configured.build();

        int gridColumn = context.getResources().getInteger(2131558426);
        int gridGutter = context.getResources().getDimensionPixelSize(2131427523);
        // Screen width less the gutters between columns, split evenly and truncated: 1080 px, 3
        // columns and a 6 px gutter give (1080 - 2*6) / 3 = 356 px per cell.
        columnCount = (context.getResources().getDisplayMetrics().widthPixels
                - (gridColumn - 1) * gridGutter) / gridColumn;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ECAlbumPhotoListAdapter$AlbumPhoto photo = getItem(position);
        if (photo.id == -1) {
            // A recycled photo cell carries a holder tag, so it is not reused here and a fresh
            // cell is inflated.
            if (convertView == null || convertView.getTag() instanceof InnerAlbumPhotoListAdapter$ViewHolder) {
                convertView = inflater.inflate(2130903255, parent, false);
                convertView.setTag(null);
            }
        } else {
            InnerAlbumPhotoListAdapter$ViewHolder holder;
            if (convertView == null || !(convertView.getTag() instanceof InnerAlbumPhotoListAdapter$ViewHolder)) {
                convertView = inflater.inflate(2130903191, parent, false);
                holder = new InnerAlbumPhotoListAdapter$ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (InnerAlbumPhotoListAdapter$ViewHolder)convertView.getTag();
            }

            ImageLoader.getInstance().displayImage("file://" + photo.path,
                     new InnerAlbumPhotoListAdapter$FixedSizeSquareImageViewAware(holder.imageView, columnCount),
                    displayOptions,
                    null);
        }

        return convertView;
    }
}
