/*
 * Backs a ListView that shows nearby coupons grouped by store as one flat list of mixed rows:
 * store headers, coupons, "see more" footers and a temporary expand-animation row. getItemViewType
 * maps each item's class to an enum ordinal, and getView picks a layout and view holder from that
 * ordinal. Coupon rows are bound through bindCouponView, and the animation row reuses it to
 * pre-render hidden coupons off-list. When drawn, the animation row grows its height from zero to
 * the coupons' total height. When the animation ends, it replaces itself in items with those
 * coupons and refreshes the list. Store header rows are reported as sticky headers and cannot be
 * clicked.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECO2OCoupon;
import com.yahoo.mobile.client.android.ecstore.ui.ECStickyHeaderListView$StickyHeaderListAdapter;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils;
import com.yahoo.mobile.client.android.ecstore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ECO2ONearbyCouponByStoreListAdapter extends BaseAdapter
        implements ECStickyHeaderListView$StickyHeaderListAdapter {

    /**
     * Ordinals double as ListView view types, so they must stay 0..n-1; getViewTypeCount returns
     * values().length, so each new constant raises the count.
     */
    public enum MixedListItemType {
        TYPE_STORE_INFO,
        TYPE_COUPON_INFO,
        TYPE_SEEMORE_INFO,
        TYPE_ANIMATION_INFO,
    }

    public static interface MixedListItem {
    }

    /**
     * 顯示店名
     */
    public static class RowStoreInfo implements MixedListItem {
        public String storeId;
        public String storeName;
        public int couponCount;
    }

    /**
     * 顯示優惠券
     */
    public static class RowCouponInfo implements MixedListItem {
        public ECO2OCoupon coupon;
        /**
         * Passed to bindCouponView as its visible argument; false turns off the image's ready
         * animation, and rows inserted after an expand are set to false.
         */
        public boolean visible = true;

        public RowCouponInfo(ECO2OCoupon coupon) {
            this.coupon = coupon;
        }

        public RowCouponInfo(ECO2OCoupon coupon, boolean visible) {
            this.coupon = coupon;
            this.visible = visible;
        }
    }

    /**
     * 看更多按鈕
     */
    public static class RowSeeMoreInfo implements MixedListItem {
        public String label;
        public String text;
        public int count;
        /**
         * Controls both whether the footer text is shown and whether isEnabled reports the row as
         * clickable; it is set to false when the expand animation ends.
         */
        public boolean expandable;
    }

    /**
     * Holds the place of a group of coupons while they animate open; position is the index in
     * items where the coupons are inserted on animation end, and seeMore is the footer that is
     * turned off then.
     */
    public static class RowExpandAnimInfo implements MixedListItem {
        public RowSeeMoreInfo seeMore;
        public List<RowCouponInfo> coupons = new ArrayList<>();
        public int position;
    }

    // Draws pre-measured coupon rows (with dividers) while the expand animation runs
    static class ExpandAnimDummyView extends View {
        /**
         * These rows are never attached as real children, since this class is a plain View; they
         * appear only through dispatchDraw.
         */
        List<View> children = new ArrayList<>();
        Drawable divider;
        int dividerWidth, dividerHeight;
        public ExpandAnimDummyView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int sz = children.size();
            // Each held row is laid out with the same bounds the dummy receives, replacing the
            // size given in addChild.
            for (int i = 0; i < sz; i++) children.get(i).layout(left, top, right, bottom);
        }

        @Override
        public void dispatchDraw(Canvas canvas) {
            // Rows are stacked by moving the canvas down by each row's measured height plus the
            // divider height; for example, two 120 px rows with a 2 px divider draw at y=0 and
            // y=122.
            canvas.save();
            // The Drawable is the ListView's own divider, so its bounds are reset on every draw in
            // case the list has changed them.
            if (divider != null) divider.setBounds(0, 0, dividerWidth, dividerHeight);
            int sz = children.size();
            for (int i = 0; i < sz; i++) {
                View v = children.get(i);
                v.draw(canvas);
                canvas.translate(0, v.getMeasuredHeight());
                if (divider != null) {
                    divider.draw(canvas);
                    canvas.translate(0, dividerHeight);
                }
            }
            canvas.restore();
        }

        public final void addChild(View v) {
            // Lays the row out at the dummy's current width and height; onLayout lays it out again
            // once the dummy itself is laid out.
            v.layout(0, 0, getWidth(), getHeight());
            children.add(v);
        }
    }

    /**
     * Created on first use and then shared by every used-coupon image.
     */
    private ColorMatrixColorFilter grayFilter;

    /**
     * Taken from the first freshly inflated coupon layout; bindCouponView restores it on rows that
     * are not first in a store, because a recycled view may still carry the zero top padding of a
     * first row.
     */
    private int itemPaddingTop;

    /**
     * Changed in place by addItem and by the animation end handler; getCount and getItem read it
     * directly.
     */
    public ArrayList<MixedListItem> items = new ArrayList<MixedListItem>();

    private Context context;

    private LayoutInflater inflater;

    static class HeaderViewHolder {
        public TextView storeNameView;

        public TextView couponCountView;

        public HeaderViewHolder(View view) {
            storeNameView = (TextView) view.findViewById(R.id.tv_store_name);
            couponCountView = (TextView) view.findViewById(R.id.tv_coupon_count);
        }
    }

    static class BodyViewHolder {
        public View container;

        public URIImageView image;

        public TextView titleView;

        public TextView distanceView;

        public TextView validityView;

        public TextView descriptionView;

        public TextView usedBadgeView;

        public View actionView;

        public BodyViewHolder(View view) {
            container = view.findViewById(R.id.root);
            image = (URIImageView) view.findViewById(R.id.iv_coupon_image);
            image.setShareConstantState(false);
            titleView = (TextView) view.findViewById(R.id.tv_coupon_title);
            distanceView = (TextView) view.findViewById(R.id.tv_distance);
            validityView = (TextView) view.findViewById(R.id.tv_validity);
            descriptionView = (TextView) view.findViewById(R.id.tv_coupon_description);
            usedBadgeView = (TextView) view.findViewById(R.id.tv_used_badge);
            actionView = view.findViewById(R.id.iv_action);
        }
    }

    static class FooterViewHolder {
        public TextView seeMoreText;

        public FooterViewHolder(View view) {
            seeMoreText = (TextView) view.findViewById(R.id.tv_see_more);
        }
    }

    public ECO2ONearbyCouponByStoreListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = convertView;

        int type = getItemViewType(position);

        // -1 comes from getItemViewType for an out-of-range position, and a null view is returned
        // in that case.
        if (type == -1) {
            result = null;
        } else if (type == MixedListItemType.TYPE_STORE_INFO.ordinal()) {
            // 顯示店名
            HeaderViewHolder vh;

            // The convertView is reused only when its tag is a header holder; any other recycled
            // view is replaced by a fresh inflate.
            if (result != null && result.getTag() instanceof HeaderViewHolder) {
                vh = (HeaderViewHolder) result.getTag();
            } else {
                result = inflater.inflate(R.layout.eco2o_nearby_coupon_by_store_title, parent, false);
                vh = new HeaderViewHolder(result);
                result.setTag(vh);
            }

            RowStoreInfo item = (RowStoreInfo) getItem(position);
            vh.storeNameView.setText(item.storeName);
            vh.couponCountView.setText(String.format(context.getString(R.string.eco2o_nearby_coupon_available_coupon_counts), item.couponCount));
        } else if (type == MixedListItemType.TYPE_COUPON_INFO.ordinal()) {
            // 顯示優惠券
            final RowCouponInfo item = (RowCouponInfo) getItem(position);
            // A coupon directly under a store header is flagged as first in its store, and
            // bindCouponView then drops its top padding.
            result = bindCouponView(item,
                    position > 0 && getItem(position - 1) instanceof RowStoreInfo,
                    item.visible, result, parent);
        } else if (type == MixedListItemType.TYPE_ANIMATION_INFO.ordinal()) {
            View v;
            if (result != null && result instanceof ExpandAnimDummyView) {
                v = result;
            } else {
                v = new ExpandAnimDummyView(context);
                // Starts with zero height; the height animation grows it from there.
                v.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, 0));
            }
            final ListView listView = (ListView) parent;
            final ExpandAnimDummyView dummy = (ExpandAnimDummyView) v;
            // A recycled dummy still holds the rows from its last use, so they are cleared before
            // new rows are added.
            dummy.children.clear();
            final Drawable divider = listView.getDivider();
            final int dividerWidth = parent.getMeasuredWidth();
            final int dividerHeight = listView.getDividerHeight();
            if (divider != null) {
                dummy.divider = divider;
                dummy.dividerWidth = dividerWidth;
                dummy.dividerHeight = dividerHeight;
                divider.setBounds(0, 0, dividerWidth, dividerHeight);
            }

            // The width is fixed to the list's width and the height is unspecified, so each coupon
            // row measures to its natural height.
            int width = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int totalHeight = 0;
            int maxHeight = parent.getHeight();

            final RowExpandAnimInfo item = (RowExpandAnimInfo) getItem(position);
            int sz = item.coupons.size();
            for (int i = 0; i < sz; i++) {
                // With a null convertView, bindCouponView always inflates a fresh view;
                // visible=false turns off the image ready animation, and false for isFirstInStore
                // keeps the normal top padding.
                View child = bindCouponView(item.coupons.get(i), false, false, null, parent);
                child.measure(width, height);
                totalHeight += child.getMeasuredHeight();
                // Measuring stops at the first row that brings the total to the list's height or
                // beyond, and the rest are estimated from the average. Example: 10 coupons of 100
                // px each with a 250 px list gives 100, 200, then 300 at i=2. The code then adds
                // 300/3*(10-2-1)=700, giving 1000 px. Divider heights are not counted here.
                if (totalHeight < maxHeight) {
                    dummy.addChild(child);
                } else {
                    dummy.addChild(child);
                    // estimate the height of the remaining rows from the average so far
                    totalHeight += totalHeight / (i + 1) * (sz - i - 1);
                    break;
                }
            }

            // Transient state keeps the ListView from recycling the dummy while its animation
            // runs.
            ViewCompat.setHasTransientState(dummy, true);

            // Resets a recycled dummy to zero height so each animation starts collapsed.
            dummy.getLayoutParams().height = 0;
            dummy.requestLayout();

            dummy.startAnimation(
                    ECAnimationUtils.createHeightAnimation(dummy, 0, totalHeight, new AccelerateInterpolator(1.2f),
                            new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            ViewCompat.setHasTransientState(dummy, false);
                            // Hides the footer text and disables the footer row through
                            // expandable.
                            item.seeMore.expandable = false;

                            // Each coupon is inserted starting at item.position, which pushes the
                            // dummy down by the number of coupons. The dummy is then removed by
                            // identity, so the coupons take its place. The coupons are marked not
                            // visible so their images skip the ready animation when they are bound
                            // again.
                            int pos = item.position;
                            for (RowCouponInfo row : item.coupons) {
                                row.visible = false;
                                addItem(row, pos);
                                pos++;
                            }
                            items.remove(item);

                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    }));
            result = dummy;
        } else if (type == MixedListItemType.TYPE_SEEMORE_INFO.ordinal()) {
            // 看更更多的按鈕
            FooterViewHolder vh;
            if (result != null && result.getTag() instanceof FooterViewHolder) {
                vh = (FooterViewHolder) result.getTag();
            } else {
                result = inflater.inflate(R.layout.eco2o_nearby_coupon_by_store_show_more, parent, false);
                vh = new FooterViewHolder(result);
                result.setTag(vh);
            }
            final RowSeeMoreInfo item = (RowSeeMoreInfo) getItem(position);
            vh.seeMoreText.setText(String.format(context.getString(R.string.eco2o_nearby_coupon_see_more_coupon), item.label, item.count));
            // The footer view stays in the list but its text is hidden once the group has been
            // expanded.
            vh.seeMoreText.setVisibility(item.expandable ? View.VISIBLE : View.GONE);
        }

        return result;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because store headers and non-expandable footers report themselves as disabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // An out-of-range position yields null, which falls through to the final branch and
        // returns true.
        MixedListItem item = (MixedListItem) getItem(position);
        if (item instanceof RowStoreInfo) {
            return false;
        } else if (item instanceof RowSeeMoreInfo) {
            return ((RowSeeMoreInfo) item).expandable;
        } else {
            return true;
        }
    }

    @Override
    public int getItemViewType(int position) {
        int result = -1;

        if (position >= 0 && position < getCount()) {
            MixedListItem item = (MixedListItem) getItem(position);
            if (item instanceof RowStoreInfo) {
                result = MixedListItemType.TYPE_STORE_INFO.ordinal();
            } else if (item instanceof RowCouponInfo) {
                result = MixedListItemType.TYPE_COUPON_INFO.ordinal();
            } else if (item instanceof RowSeeMoreInfo) {
                result = MixedListItemType.TYPE_SEEMORE_INFO.ordinal();
            } else if (item instanceof RowExpandAnimInfo) {
                result = MixedListItemType.TYPE_ANIMATION_INFO.ordinal();
            }
        }

        return result;
    }

    @Override
    public int getViewTypeCount() {
        return MixedListItemType.values().length;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        Object result = null;

        if (position >= 0 && position < items.size()) {
            result = items.get(position);
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so the same item gets a new id whenever rows are inserted above
        // it.
        return position;
    }

    @Override
    public final boolean isStickyHeader(int position) {
        return getItemViewType(position) == MixedListItemType.TYPE_STORE_INFO.ordinal();
    }

    /**
     * Only inserts into items; the caller must call notifyDataSetChanged for the list to show the
     * change.
     */
    public final void addItem(MixedListItem item, int position) {
        items.add(position, item);
    }

    private View bindCouponView(RowCouponInfo item, boolean isFirstInStore,
                                boolean visible, View result, ViewGroup parent) {
        // 顯示優惠券
        BodyViewHolder vh;

        if (result != null && result.getTag() instanceof BodyViewHolder) {
            vh = (BodyViewHolder) result.getTag();
        } else {
            result = inflater.inflate(R.layout.eco2o_nearby_coupon_by_store_coupon, parent, false);
            vh = new BodyViewHolder(result);
            result.setTag(vh);
            // Records the layout's original top padding before any row has changed it.
            itemPaddingTop = vh.container.getPaddingTop();
        }

        if (item.coupon.imgSrc != null) {
            vh.image.setURL(item.coupon.imgSrc);
        } else {
            vh.image.setURL(null);
        }

        if (!visible) {
            vh.image.setReadyAnimationEnabled(false);
        } else {
            vh.image.setReadyAnimationEnabled(true);
        }

        vh.titleView.setText(item.coupon.couponTitle);
        vh.distanceView.setText(StringUtils.formatDistance(item.coupon.distance));
        // A NaN distance hides the distance view; the text is still set.
        vh.distanceView.setVisibility(Float.isNaN(item.coupon.distance) ? View.GONE : View.VISIBLE);
        vh.validityView.setText(StringUtils.formatDateRange(item.coupon.validStartTime, item.coupon.validEndTime));
        // Used coupons get a check icon before the description and unused ones get the other icon,
        // and the description is disabled for used coupons.
        vh.descriptionView.setText(StringUtils.prependDrawable(
                context.getResources().getDrawable(
                        item.coupon.isUsed ? R.drawable.ic_coupon_popup_check
                                : R.drawable.ic_coupon_popup_ypay), item.coupon.desc));
        vh.descriptionView.setEnabled(!item.coupon.isUsed);
        vh.usedBadgeView.setVisibility(item.coupon.isUsed ? View.VISIBLE : View.GONE);
        vh.actionView.setEnabled(!item.coupon.isUsed);
        if (item.coupon.isUsed) {
            URIImageView img = vh.image;
            if (grayFilter == null) {
                ColorMatrix matrix = new ColorMatrix();
                // Zero saturation turns the image grayscale to mark a used coupon.
                matrix.setSaturation(0);
                grayFilter = new ColorMatrixColorFilter(matrix);
            }
            img.setColorFilter(grayFilter);
        } else {
            vh.image.clearColorFilter();
        }

        // Both branches set the top padding, so a recycled view never keeps the value from its
        // previous row.
        if (isFirstInStore) {
            vh.container.setPadding(vh.container.getPaddingLeft(), 0, vh.container.getPaddingRight(), vh.container.getPaddingBottom());
        } else {
            vh.container.setPadding(vh.container.getPaddingLeft(), itemPaddingTop, vh.container.getPaddingRight(), vh.container.getPaddingBottom());
        }
        return result;
    }
}
