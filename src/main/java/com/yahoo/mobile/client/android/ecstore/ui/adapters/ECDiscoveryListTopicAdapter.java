/*
 * An ArrayAdapter of topics that starts empty and is filled through ArrayAdapter's add methods.
 * getView inflates a row only when no recycled view is passed in and keeps a view holder in the
 * row's tag. It then binds the topic's small image URL and app name to that holder.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.ecstore.R;
import com.yahoo.mobile.client.android.ecstore.models.ECTopic;

import java.util.ArrayList;

public class ECDiscoveryListTopicAdapter extends ArrayAdapter<ECTopic> {

	public ECDiscoveryListTopicAdapter(Context context) {
		// The resource id 0 is never used, because getView inflates the row layout itself.
		super(context, 0, new ArrayList<ECTopic>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ECDiscoveryListTopicAdapter$ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_topic_item, parent, false);
			holder = new ECDiscoveryListTopicAdapter$ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ECDiscoveryListTopicAdapter$ViewHolder) convertView.getTag();
		}
		ECTopic topic = getItem(position);
		holder.image.setURL(topic.f_topic_img_s);
		holder.title.setText(topic.f_topic_appname);
		return convertView;
	}
}
