/*
 * Lists the AnalysisItem results of one ScanSummary and hands each row's view to
 * ComponentDetailActivity.createItemView, passing the summary's total with the item. Item ids are
 * plain positions, and convertView is ignored, so any row reuse is left to createItemView.
 */
package com.jaldano.plugin.analyzer.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.ScanSummary;

class ComponentListAdapter
  extends BaseAdapter
{
  private final ScanSummary group;
  final ComponentDetailActivity activity;
  
  public ComponentListAdapter(ComponentDetailActivity activity, ScanSummary group)
  {
    this.activity = activity;
    this.group = group;
  }
  
  public AnalysisItem getItemAt(int position)
  {
    // Casts the stored result to AnalysisItem; position must lie within results.
    return (AnalysisItem)this.group.results.get(position);
  }
  
  public int getCount()
  {
    return this.group.results.size();
  }
  
  public Object getItem(int position)
  {
    return getItemAt(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public View getView(int position, View convertView, ViewGroup parent)
  {
    AnalysisItem vi = getItemAt(position);
    return this.activity.createItemView(this.group.total, vi);
  }
}
