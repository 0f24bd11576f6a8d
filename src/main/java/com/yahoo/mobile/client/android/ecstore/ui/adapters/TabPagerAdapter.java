/*
 * Serves a list of fragments to a pager by position, with optional titles; the page count follows
 * the fragment list alone, so the title list may be missing or shorter.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter
{
  private final FragmentManager fragmentManager;
  public final List<ECFragment> fragments;
  private final List<String> titles;

  public TabPagerAdapter(FragmentManager fragmentManager, List<ECFragment> fragments, List<String> titles)
  {
    super(fragmentManager);
    this.fragmentManager = fragmentManager;
    this.fragments = fragments;
    this.titles = titles;
  }

  @Override
  public Fragment getItem(int position)
  {
    return this.fragments.get(position);
  }

  @Override
  public int getCount()
  {
    return this.fragments.size();
  }

  @Override
  public CharSequence getPageTitle(int position)
  {
    // A null title list or a position past its end gives an empty title, e.g. three fragments with
    // two titles leave the third tab blank.
    if ((this.titles != null) && (position < this.titles.size()))
      return this.titles.get(position);
    return "";
  }
}
