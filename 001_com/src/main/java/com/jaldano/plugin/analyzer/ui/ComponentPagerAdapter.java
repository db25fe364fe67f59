/*
 * Shows views built beforehand by ComponentDetailActivity: the count comes from its items list but
 * the views come from its pages list, so pages needs an entry for each index below items.size().
 * Each view is its own key, added on instantiate and removed on destroy.
 */
package com.jaldano.plugin.analyzer.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ComponentPagerAdapter
  extends PagerAdapter
{
  final ComponentDetailActivity activity;
  
  ComponentPagerAdapter(ComponentDetailActivity activity)
  {
    this.activity = activity;
  }
  
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    container.removeView((View)object);
  }
  
  public int getCount()
  {
    return this.activity.items.size();
  }
  
  public Object instantiateItem(ViewGroup container, int position)
  {
    View page = (View)this.activity.pages.get(position);
    container.addView(page);
    return page;
  }
  
  public boolean isViewFromObject(View view, Object object)
  {
    return view == object;
  }
}
