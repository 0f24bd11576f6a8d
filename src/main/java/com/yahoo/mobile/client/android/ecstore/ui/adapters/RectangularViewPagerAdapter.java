/*
 * Supplies a ViewPager with RectangularImageView pages that share one aspect ratio, each showing
 * the URL at its position in a list built through addUrl; pages are made when the pager asks for
 * them and removed when it discards them.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.ui.RectangularImageView;
import com.yahoo.mobile.client.android.ecstore.ui.URIImageView;

import java.util.ArrayList;

public class RectangularViewPagerAdapter extends PagerAdapter{
	
	public ArrayList<String> urls = null;
	private float ratio = 1.f;
	
	@Override
	public int getCount() {
		// Before any URL is added one page is still counted, and bindImageView leaves that page
		// without a URL.
		return urls == null ? 1 : urls.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		RectangularImageView rectangularImageView = new RectangularImageView(container.getContext());
		rectangularImageView.setRatio(ratio);
	
		bindImageView(rectangularImageView, position);
		container.addView(rectangularImageView, 0, new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          0));

		return rectangularImageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
	}
	
	public final void bindImageView(URIImageView imageView, int position) {
		if(urls != null && position < urls.size()) {
			imageView.setURL(urls.get(position));
		}
	}
	
	public final void addUrl(int position, String newImageUrl) {
		if(urls == null ) {
			urls = new ArrayList<String>();
		}
		// A URL already present is ignored; a new one needs a position from 0 to the current size.
		if(!urls.contains(newImageUrl)) {
			urls.add(position, newImageUrl);
		}
	}
}
