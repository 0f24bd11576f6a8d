/*
 * RecyclerView adapter for a topic list: topics is the single data source, read by position in
 * getItem and sized by getItemCount; onCreateViewHolder inflates a row into a TopicViewHolder and
 * onBindViewHolder sets its image URL and title from the topic.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.ecstore.models.ECTopic;

import java.util.ArrayList;
import java.util.List;

class TopicListDataAdapter extends BaseDataAdapter
{
  /**
   * No method here adds to this list, so callers fill it before rows are shown.
   */
  final List<ECTopic> topics = new ArrayList<>();

  @Override
  public final Object getItem(int position)
  {
    return this.topics.get(position);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    // attachToRoot is false because the RecyclerView attaches the row view itself.
    return new TopicListDataAdapter$TopicViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(2130903256, parent, false));
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    ECTopic topic = (ECTopic)getItem(position);
    // The cast holds because onCreateViewHolder only creates TopicViewHolder instances.
    TopicListDataAdapter$TopicViewHolder topicHolder = (TopicListDataAdapter$TopicViewHolder)holder;
    topicHolder.imageView.setURL(topic.f_topic_img_s);
    topicHolder.titleView.setText(topic.f_topic_appname);
  }

  @Override
  public final int getItemCount()
  {
    return this.topics.size();
  }
}
