/*
 * Feeds an expandable list with the analysis results of one app. loadData turns a JSON array into
 * ScanSummary groups through ResultBuilder.parse and loads the group titles, and setItems supplies
 * the AppMeta entries that permission rows search for descriptions. Each child takes its group's
 * total as its view type: types 0 to 4 get the detail layout and a matching bind method, and any
 * other type gets the simple layout bound by bindSmallItem. Group rows show a title with a child
 * count and an expand indicator. Until loadData succeeds, groups stays null and the list shows no
 * groups.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.LabelResolver;
import com.jaldano.plugin.analyzer.ResultBuilder;
import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.AppMeta;
import com.jaldano.plugin.analyzer.result.ArrayValueItem;
import com.jaldano.plugin.analyzer.result.ScanSummary;
import com.jaldano.util.SpecialFirstComparator;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ResultListAdapter
  extends BaseExpandableListAdapter
{
  Context context;
  /**
   * ScanSummary groups from ResultBuilder.parse; null until loadData succeeds, and replaced on
   * each later success.
   */
  List groups;
  /**
   * Indexed by group position, so it needs an entry for every group; getChild and getChildrenCount
   * return nothing while it is null.
   */
  String[] groupTitles;
  /**
   * AppMeta entries given through setItems; findValue searches them by name.
   */
  List items;
  private LayoutInflater inflater;
  AppInfo appInfo;
  ResultBuilder grouper;
  
  public ResultListAdapter(Context context, AppInfo appInfo)
  {
    this.context = context;
    this.appInfo = appInfo;
    this.inflater = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
  }
  
  /**
   * The passed view is ignored and a new detail row is inflated; the holder goes in its tag so
   * getChildView can reuse it for recycled rows.
   */
  private View createDetailView(ItemViewHolder holder, View v)
  {
    v = this.inflater.inflate(R.layout.ar_broadcase_info_item, null);
    
    holder.nameView = ((TextView)v.findViewById(R.id.ar_name));
    holder.valueView = ((TextView)v.findViewById(R.id.ar_value));
    holder.caption1 = ((TextView)v.findViewById(R.id.ar_caption1));
    holder.caption2 = ((TextView)v.findViewById(R.id.ar_caption2));
    holder.caption3 = ((TextView)v.findViewById(R.id.ar_caption3));
    holder.detailView = ((TextView)v.findViewById(R.id.ar_detail));
    
    v.setTag(holder);
    
    return v;
  }
  
  private void bindClassItem(ItemViewHolder holder, AnalysisItem ai)
  {
    ArrayValueItem item = (ArrayValueItem)ai;
    String key = item.key;
    // The name is the part after the last dot, e.g. "a.b.SyncService" gives "SyncService"; a key
    // without dots is kept whole.
    String[] words = key.split("\\.");
    String name = null;
    if ((words != null) && (words.length > 0)) {
      name = words[(words.length - 1)];
    }
    holder.caption1.setText(this.context.getResources().getString(R.string.service_name));
    holder.nameView.setText(name);
    holder.caption2.setText(this.context.getResources().getString(R.string.service_category));
    holder.valueView.setText(ai.summary);
    
    String[] values = item.values;
    String text = "";
    if ((values != null) && (values.length != 0))
    {
      int capacity = values.length;
      // Sorting works on item.values itself, so the item keeps the sorted order afterwards.
      Arrays.sort(values);
      for (int i = 0; i < capacity; i++) {
        // A newline follows each value unless it equals the last one, e.g. {"b","a"} gives "a\nb"
        // and {"a","b","b"} gives "a\nbb".
        if (values[i].equals(values[(capacity - 1)])) {
          text = text + values[i];
        } else {
          text = text + values[i] + "\n";
        }
      }
      // Both views are set in each branch, so recycled rows show the right state.
      holder.caption3.setVisibility(View.VISIBLE);
      holder.detailView.setVisibility(View.VISIBLE);
      holder.detailView.setText(text);
    }
    else
    {
      holder.caption3.setVisibility(View.GONE);
      holder.detailView.setVisibility(View.GONE);
    }
  }
  
  private void bindItemByType(ItemViewHolder holder, AnalysisItem ai, int type)
  {
    // A null item binds nothing; types 0 to 4 match the detail rows made in getChildView, and any
    // other type matches the simple row.
    if (ai != null) {
      switch (type)
      {
      case 0: 
        bindSimpleItem(holder, ai);
        break;
      case 1: 
        bindClassItem(holder, ai);
        break;
      case 2: 
        bindArrayItem(holder, ai);
        break;
      case 3: 
        bindPermissionItem(holder, ai);
        break;
      case 4: 
        bindFileItem(holder, ai);
        break;
      default: 
        bindSmallItem(holder, ai, type);
      }
    }
  }
  
  private View createSimpleView(ItemViewHolder holder, View v)
  {
    v = this.inflater.inflate(R.layout.ar_info_item, null);
    
    holder.label = ((TextView)v.findViewById(R.id.ar_label));
    holder.summary = ((TextView)v.findViewById(R.id.ar_summary));
    holder.icon = ((ImageView)v.findViewById(R.id.ar_icon));
    holder.actionButton = ((Button)v.findViewById(R.id.ar_action));
    
    v.setTag(holder);
    
    // Same color value as the default text in file and permission rows.
    holder.actionButton.setTextColor(-10196366);
    return v;
  }
  
  /**
   * Used for type 0 rows; takes the short name the same way bindClassItem does, but with activity
   * captions instead of service captions.
   */
  private void bindSimpleItem(ItemViewHolder holder, AnalysisItem ai)
  {
    ArrayValueItem item = (ArrayValueItem)ai;
    String key = item.key;
    String[] words = key.split("\\.");
    String name = null;
    if ((words != null) && (words.length > 0)) {
      name = words[(words.length - 1)];
    }
    holder.caption1.setText(this.context.getResources().getString(R.string.activity_name));
    holder.nameView.setText(name);
    holder.caption2.setText(this.context.getResources().getString(R.string.activity_category));
    holder.valueView.setText(ai.summary);
  }
  
  /**
   * Fills the simple row: summary and icon are hidden, and the label shows the short name.
   */
  private void bindSmallItem(ItemViewHolder holder, AnalysisItem ai, int type)
  {
    ArrayValueItem item = (ArrayValueItem)ai;
    String key = item.key;
    String[] words = key.split("\\.");
    
    String name = null;
    if ((words != null) && (words.length > 0)) {
      name = words[(words.length - 1)];
    }
    holder.summary.setVisibility(View.GONE);
    if (type == 0) {
      name = this.context.getResources().getString(R.string.activity_name) + "：" + name;
    } else if (type == 1) {
      name = this.context.getResources().getString(R.string.service_name) + "：" + name;
    }
    holder.label.setText(name);
    
    holder.icon.setVisibility(View.GONE);
    holder.actionButton.setVisibility(View.GONE);
    // summary must not be null; only "MainActivity" shows the button, which was hidden just above
    // so a recycled row loses it.
    if (ai.summary.equals("MainActivity"))
    {
      holder.actionButton.setVisibility(View.VISIBLE);
      holder.actionButton.setText(R.string.main_activity);
      holder.actionButton.setBackgroundResource(R.drawable.main_activity_btn);
    }
  }
  
  /**
   * Values are sorted with SpecialFirstComparator and shown one per line through
   * resolver.getLabel. A new resolver is opened and closed for each bind.
   */
  private void bindArrayItem(ItemViewHolder holder, AnalysisItem ai)
  {
    ArrayValueItem item = (ArrayValueItem)ai;
    holder.nameView.setText(item.key);
    String[] values = item.values;
    String text = "";
    if ((values != null) && (values.length != 0))
    {
      LabelResolver resolver = new LabelResolver(this.context);
      int capacity = values.length;
      // Sets a process-wide system property before sorting; it stays set after this method
      // returns.
      System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
      // Sorts item.values in place, with a comparator built on the same resolver that supplies the
      // labels.
      Arrays.sort(values, new SpecialFirstComparator(resolver));
      for (int i = 0; i < capacity; i++) {
        // The separator rule compares raw values, not labels, so duplicates of the last value are
        // joined without a newline.
        if (values[i].equals(values[(capacity - 1)])) {
          text = text + resolver.getLabel(values[i]);
        } else {
          text = text + resolver.getLabel(values[i]) + "\n";
        }
      }
      // Closed only after every label has been read.
      resolver.close();
      
      holder.valueView.setVisibility(View.VISIBLE);
      holder.valueView.setText(text);
    }
    else
    {
      // With no values the view stays visible and its text is cleared.
      holder.valueView.setVisibility(View.VISIBLE);
      holder.valueView.setText("");
    }
  }
  
  /**
   * Marks ELF and apk files with a highlight color and a "true" executable flag, and marks dex and
   * GZ files with the default color, "false" and a hidden flag row. Any other summary changes no
   * colors and no flag-row visibility, shows "false" and leaves the type empty.
   */
  private void bindFileItem(ItemViewHolder holder, AnalysisItem ai)
  {
    boolean isNeedKill = false;
    ArrayValueItem item = (ArrayValueItem)ai;
    holder.caption1.setText(this.context.getString(R.string.file_name));
    holder.caption2.setText(this.context.getString(R.string.file_is_exec));
    holder.caption3.setText(this.context.getString(R.string.file_type));
    String typeName = null;
    // ELF is matched by prefix, so any summary starting with "vir_elf" counts, while the other
    // types need an exact match.
    if (item.summary.startsWith("vir_elf"))
    {
      isNeedKill = true;
      typeName = "ELF";
      
      holder.nameView.setTextColor(-2411979);
      holder.valueView.setTextColor(-2411979);
      holder.detailView.setTextColor(-2411979);
      holder.caption1.setTextColor(-2411979);
      holder.caption2.setTextColor(-2411979);
      holder.caption3.setTextColor(-2411979);
      holder.caption2.setVisibility(View.VISIBLE);
      holder.valueView.setVisibility(View.VISIBLE);
    }
    else if (item.summary.equals("vir_apk"))
    {
      isNeedKill = true;
      typeName = "apk";
      
      holder.nameView.setTextColor(-2411979);
      holder.valueView.setTextColor(-2411979);
      holder.detailView.setTextColor(-2411979);
      holder.caption1.setTextColor(-2411979);
      holder.caption2.setTextColor(-2411979);
      holder.caption3.setTextColor(-2411979);
      holder.caption2.setVisibility(View.VISIBLE);
      holder.valueView.setVisibility(View.VISIBLE);
    }
    else if (item.summary.equals("vir_dex"))
    {
      isNeedKill = false;
      typeName = "dex";
      
      holder.nameView.setTextColor(-10196366);
      holder.valueView.setTextColor(-10196366);
      holder.detailView.setTextColor(-10196366);
      holder.caption1.setTextColor(-10196366);
      holder.caption2.setTextColor(-10196366);
      holder.caption3.setTextColor(-10196366);
      holder.caption2.setVisibility(View.GONE);
      holder.valueView.setVisibility(View.GONE);
    }
    else if (item.summary.equals("vir_gz"))
    {
      isNeedKill = false;
      typeName = "GZ";
      
      holder.nameView.setTextColor(-10196366);
      holder.valueView.setTextColor(-10196366);
      holder.detailView.setTextColor(-10196366);
      holder.caption1.setTextColor(-10196366);
      holder.caption2.setTextColor(-10196366);
      holder.caption3.setTextColor(-10196366);
      holder.caption2.setVisibility(View.GONE);
      holder.valueView.setVisibility(View.GONE);
    }
    // Set for every summary, since the type row is always shown.
    holder.caption3.setVisibility(View.VISIBLE);
    holder.detailView.setVisibility(View.VISIBLE);
    
    holder.nameView.setText(item.key);
    holder.valueView.setText(new Boolean(isNeedKill).toString());
    holder.detailView.setText(typeName);
  }
  
  private void bindPermissionItem(ItemViewHolder holder, AnalysisItem ai)
  {
    ArrayValueItem item = (ArrayValueItem)ai;
    
    holder.caption1.setText(this.context.getString(R.string.uses_permission));
    holder.caption2.setText(this.context.getString(R.string.uses_permission_level));
    holder.caption3.setText(this.context.getString(R.string.uses_permission_desc));
    holder.caption3.setVisibility(View.VISIBLE);
    holder.detailView.setVisibility(View.VISIBLE);
    // Code 1 marks a permission for highlighting: all six views get the highlight color and the
    // level row shows the uses_permission_ss text; any other code hides the level row and empties
    // its text.
    if (item.code == 1)
    {
      holder.nameView.setTextColor(-24063);
      holder.valueView.setTextColor(-24063);
      holder.detailView.setTextColor(-24063);
      holder.caption1.setTextColor(-24063);
      holder.caption2.setTextColor(-24063);
      holder.caption3.setTextColor(-24063);
      holder.caption2.setVisibility(View.VISIBLE);
      holder.valueView.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.caption1.setTextColor(-10196366);
      holder.valueView.setTextColor(-10196366);
      holder.detailView.setTextColor(-10196366);
      holder.nameView.setTextColor(-10196366);
      holder.caption2.setTextColor(-10196366);
      holder.caption3.setTextColor(-10196366);
      holder.caption2.setVisibility(View.GONE);
      holder.valueView.setVisibility(View.GONE);
    }
    holder.nameView.setText(item.key);
    holder.valueView.setText(item.code == 1 ? this.context.getString(R.string.uses_permission_ss) : "");
    // Detail is the description of the matching AppMeta in items, set via setItems. With no match
    // it is null and the view shows nothing.
    String perStr = findValue(this.items, item.key);
    
    holder.detailView.setText(perStr);
  }
  
  /**
   * A title "X" for a group with 3 results gives "X(3)"; the result is null while titles are
   * unloaded.
   */
  public String formatGroupTitle(ItemViewHolder holder, int position)
  {
    String str = null;
    if (this.groupTitles != null)
    {
      int count = ((ScanSummary)this.groups.get(position)).results.size();
      
      str = this.groupTitles[position] + "(" + count + ")";
    }
    return str;
  }
  
  /**
   * Scans the whole list and the last match wins, e.g. two entries named key return the second
   * description. A null list or no match gives null.
   */
  public String findValue(List list, String key)
  {
    String perStr = null;
    if (list != null)
    {
      int size = list.size();
      for (int i = 0; i < size; i++) {
        perStr = ((AppMeta)list.get(i)).getName().equals(key) ? ((AppMeta)list.get(i)).getDescription() : perStr;
      }
    }
    return perStr;
  }
  
  List getItems()
  {
    return this.items;
  }
  
  /**
   * INVISIBLE, so an empty group keeps the indicator's space without showing it.
   */
  public void updateIndicator(int position, ItemViewHolder holder)
  {
    if ((this.groups == null) || (this.groups.size() == 0) || (((ScanSummary)this.groups.get(position)).results == null) || (((ScanSummary)this.groups.get(position)).results.size() == 0)) {
      holder.indicator.setVisibility(View.INVISIBLE);
    } else {
      holder.indicator.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * May be called before or after loadData; permission rows read the list only when they are
   * bound.
   */
  public void setItems(List items)
  {
    this.items = items;
  }
  
  /**
   * Called before updateIndicator in getGroupView, so an empty group's hidden indicator still
   * holds the right image.
   */
  public void setIndicatorImage(boolean isExpanded, ItemViewHolder holder)
  {
    if (isExpanded) {
      holder.indicator.setImageDrawable(this.context.getResources().getDrawable(R.drawable.expand));
    } else {
      holder.indicator.setImageDrawable(this.context.getResources().getDrawable(R.drawable.colapsed));
    }
  }
  
  /**
   * Only the second entry decides whether to parse (a shorter array parses nothing), but the
   * whole array is parsed.
   */
  public boolean loadData(JSONObject[] jsons)
  {
    boolean ret = true;
    
    JSONObject json = null;
    if ((jsons != null) && (jsons.length > 1)) {
      json = jsons[1];
    }
    // A one-entry array, a null or empty second entry, or no appInfo returns false and leaves
    // groups and titles as they were.
    if ((jsons == null) || (json == null) || (json.length() == 0) || (this.appInfo == null))
    {
      ret = false;
    }
    else
    {
      this.grouper = new ResultBuilder(this.appInfo);
      // A new ResultBuilder is made from appInfo on each load, and parse gets the whole array
      // along with the context.
      this.groups = this.grouper.parse(jsons, this.context);
      // Titles are loaded only here, so the null checks in getChild and getChildrenCount hide
      // children until a load succeeds.
      this.groupTitles = this.context.getResources().getStringArray(R.array.html2);
    }
    return ret;
  }
  
  List getGroups()
  {
    return this.groups;
  }
  
  public Object getChild(int groupPosition, int childPosition)
  {
    // Returns null when nothing is loaded or the group has no results list; childPosition must lie
    // within that list.
    if ((this.groupTitles != null) && (this.groups != null)) {
      List results = ((ScanSummary)this.groups.get(groupPosition)).results;
      if (results != null) {
        return results.get(childPosition);
      }
    }
    return null;
  }
  
  /**
   * Child ids are positions within the group, so the same id repeats across groups.
   */
  public long getChildId(int groupPosition, int childPosition)
  {
    return childPosition;
  }
  
  /**
   * Every child in a group shares the group's total as its type, and groups must be loaded before
   * this is called.
   */
  public int getChildType(int groupPosition, int childPosition)
  {
    return ((ScanSummary)this.groups.get(groupPosition)).total;
  }
  
  public int getChildTypeCount()
  {
    // The list view expects each getChildType value to lie below this count; before loading it
    // reports 5, covering the detail types 0 to 4.
    return this.groups != null ? this.groups.size() : 5;
  }
  
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View v, ViewGroup parent)
  {
    int itemType = getChildType(groupPosition, childPosition);
    
    ItemViewHolder holder = null;
    
    AnalysisItem ai = (AnalysisItem)getChild(groupPosition, childPosition);
    // A new row is built only when none is recycled; the list view passes back rows of the same
    // type, so a recycled row's holder fits the binder chosen for itemType.
    if (v == null)
    {
      holder = new ItemViewHolder(this);
      switch (itemType)
      {
      case 0: 
        v = createDetailView(holder, v);
        break;
      case 1: 
        v = createDetailView(holder, v);
        break;
      case 2: 
        v = createDetailView(holder, v);
        break;
      case 3: 
        v = createDetailView(holder, v);
        break;
      case 4: 
        v = createDetailView(holder, v);
        break;
      default: 
        v = createSimpleView(holder, v);
      }
    }
    else
    {
      holder = (ItemViewHolder)v.getTag();
    }
    // Binding runs for new and recycled rows alike.
    bindItemByType(holder, ai, itemType);
    return v;
  }
  
  public int getChildrenCount(int groupPosition)
  {
    // The bounds check makes out-of-range positions report 0 children instead of failing.
    if ((this.groupTitles != null) && (this.groups != null) && (groupPosition < this.groups.size()))
    {
      List results = ((ScanSummary)this.groups.get(groupPosition)).results;
      if (results != null) {
        return results.size();
      }
    }
    return 0;
  }
  
  public Object getGroup(int groupPosition)
  {
    return this.groups != null ? this.groups.get(groupPosition) : null;
  }
  
  /**
   * Zero groups before loadData succeeds, so the list shows nothing.
   */
  public int getGroupCount()
  {
    return this.groups != null ? this.groups.size() : 0;
  }
  
  public long getGroupId(int groupPosition)
  {
    return groupPosition;
  }
  
  public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent)
  {
    ItemViewHolder holder = null;
    // Group rows use their own layout and holder fields; a recycled one keeps its holder in the
    // tag.
    if (v == null)
    {
      v = this.inflater.inflate(R.layout.ar_group_item, null);
      holder = new ItemViewHolder(this);
      holder.groupTitle = ((TextView)v.findViewById(R.id.ar_group_title));
      holder.indicator = ((ImageView)v.findViewById(R.id.ar_group_indicator));
      v.setTag(holder);
    }
    else
    {
      holder = (ItemViewHolder)v.getTag();
    }
    setIndicatorImage(isExpanded, holder);
    
    updateIndicator(groupPosition, holder);
    String title = formatGroupTitle(holder, groupPosition);
    holder.groupTitle.setText(title);
    return v;
  }
  
  /**
   * Ids are plain positions, which move when groups change, so they are not stable.
   */
  public boolean hasStableIds()
  {
    return false;
  }
  
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }
}
