/*
 * Supplies the three pages of the discovery pager: the stream at position 0, the voucher stream at
 * 1 and the O2O stream at 2. getItem creates each page fragment the first time it is asked for and
 * keeps it in a package-visible field, so later calls and the owning tab fragment reach that same
 * instance for refreshing, scrolling and tab adjustment. getPageTitle builds the strip labels, and
 * the third label gains a pin image while a new offline coupon is flagged and a location provider
 * is on. setPrimaryItem and logScreenAt report screen views for the page being shown.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.ECStoreApplication;
import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.location.LocationGetter;
import com.yahoo.mobile.client.android.ecstore.ui.IDiscoveryTabHolder;
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils;

class ECDiscoveryTabFragment$DiscoveryTabViewPagerAdapter extends FragmentPagerAdapter
{

    // Constructors

    public ECDiscoveryTabFragment$DiscoveryTabViewPagerAdapter(
            FragmentManager manager, IDiscoveryTabHolder holder)
    {
        super(manager);
        tabHolder = holder;
    }


    // Public Methods

    @Override
    public Fragment getItem(int index)
    {
        Fragment item = null;
        switch (index) {
        // Any index outside 0 to 2 yields a null fragment; getCount keeps the pager inside that
        // range.
        default:
            break;
        case 0:
            if (streamFragment == null) {
                streamFragment = ECDiscoveryStreamFragment.newInstance();
            }
            item = streamFragment;
            break;
        case 1:
            if (voucherFragment == null) {
                voucherFragment = ECVoucherStreamFragment.newInstance();
                // Only the voucher page is handed the tab holder and its own index, which lets it
                // move the shared tab strip through translateTab.
                voucherFragment.setTabHolder(tabHolder, index);
            }
            item = voucherFragment;
            break;
        case 2:
            if (o2oFragment == null) {
                o2oFragment = ECO2OStreamFragment.newInstance();
            }
            item = o2oFragment;
            break;
        }
        return item;
    }

    @Override
    public CharSequence getPageTitle(int index)
    {
        CharSequence title = null;
        switch (index) {
        default:
            break;
        case 0:
            title = ECStoreApplication.getAppContext().getString(R.string.discovery_stream_title);
            break;
        case 1:
            title = ECStoreApplication.getAppContext().getString(R.string.discovery_voucher_stream_title);
            break;
        case 2:
            if (PreferenceUtils.hasNewOfflineCoupon() && LocationGetter.getInstance().isAnyProviderEnabled()) {
                String s = ECStoreApplication.getAppContext().getString(R.string.discovery_o2o_stream_title);
                Context scontext = ECStoreApplication.getAppContext();
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                // The label becomes a space, the title, a space and one trailing character, and
                // pos is that last character's index, so the span covers exactly that character.
                // For a four-character title the length is 7 and the image replaces index 6.
                ssb.append(" ").append(s).append(" ?");
                int pos = ssb.length() - 1;
                ssb.setSpan(new ImageSpan(scontext, R.drawable.ec_tab_pin, ImageSpan.ALIGN_BASELINE), pos, pos + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); 
                title = ssb;
            } else {
                title = ECStoreApplication.getAppContext().getString(R.string.discovery_o2o_stream_title);
            }
            break;
        }
        return title;
    }

    @Override
    public int getCount()
    {
        return 3;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object)
    {
        super.setPrimaryItem(container, position, object);
        // primaryPosition starts at -1, so the first valid page is logged; the pager calls this
        // method repeatedly for the same page, and the position check logs each page change only
        // once.
        if (object instanceof ECFragment && primaryPosition != position) {
            ECFragment fragment = (ECFragment)object;
            if (fragment.isValid()) {
                fragment.logScreen();
            }
        }
        primaryPosition = position;
    }

    /**
     * Logs the page at index only when its fragment was already created by getItem and is still
     * valid; otherwise nothing is logged.
     */
    public final void logScreenAt(int index)
    {
        switch (index) {
        default:
            return;
        case 0:
            if (streamFragment != null && streamFragment.isValid()) {
                streamFragment.logScreen();
                return;
            }
            break;
        case 1:
            if (voucherFragment != null && voucherFragment.isValid()) {
                voucherFragment.logScreen();
                return;
            }
            break;
        case 2:
            if (o2oFragment != null && o2oFragment.isValid()) {
                o2oFragment.logScreen();
                return;
            }
            break;
        }
    }


    // Instance Fields
    private int primaryPosition = -1;
    /**
     * These page fields stay package-visible because ECDiscoveryTabFragment and its handlers read
     * them directly, and each is null until getItem first builds that page.
     */
    ECDiscoveryStreamFragment streamFragment;
    ECO2OStreamFragment o2oFragment;
    private IDiscoveryTabHolder tabHolder;
    ECVoucherStreamFragment voucherFragment;
}
