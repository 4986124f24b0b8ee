/*
 * Contract for an indicator tied to a ViewPager, which also listens to that pager's page changes
 * and accepts another page-change listener.
 */
package com.welmevan.yourmojiapp.widgets;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
  void setViewPager(ViewPager view);
  void setViewPager(ViewPager view, int initialPosition);
  void setCurrentItem(int item);
  void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
  void notifyDataSetChanged();
}
