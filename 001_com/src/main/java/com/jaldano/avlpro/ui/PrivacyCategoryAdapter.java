/*
 * Lists the privacy categories of PrivacyManagementActivity, one row per group passed to
 * setGroups. Each row shows the activity's icon and title at the same index, followed by the
 * group's size in parentheses. Rows are inflated once and reuse a PrivacyCategoryViewHolder from
 * the view tag.
 */
package com.jaldano.avlpro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;

import java.util.ArrayList;
import java.util.List;

class PrivacyCategoryAdapter extends BaseAdapter {
    private List groups;
    final PrivacyManagementActivity activity;

    PrivacyCategoryAdapter(PrivacyManagementActivity activity) {
        super();
        this.activity = activity;
    }

    public ArrayList getGroup(int i) {
        // Each group must be an ArrayList; any other List type throws ClassCastException.
        return (ArrayList)groups.get(i);
    }

    public void setGroups(List list) {
        // This does not call notifyDataSetChanged, so a list already on screen keeps its old rows
        // until it is notified. groups is null until this is called, and getCount then throws.
        groups = list;
    }

    /**
     * 取得groups的元素个数
     */
    @Override
    public int getCount() {
        return groups.size();
    }

    /**
     * 取得groups的第i个位置的元素
     */
    @Override
    public Object getItem(int i) {
        return getGroup(i);
    }

    /**
     * 以位置i作为id
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 根据当前位置获取最新的View
     */
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        PrivacyCategoryViewHolder privacycategoryviewholder;

        // 复用convertView，避免重复创建View
        if (view == null) {
            view = activity.inflater.inflate(R.layout.privacy_category_list_item, null);
            privacycategoryviewholder = new PrivacyCategoryViewHolder(activity);
            privacycategoryviewholder.icon = (ImageView)view.findViewById(R.id.icon);
            privacycategoryviewholder.label = (TextView)view.findViewById(R.id.category_name);
            view.setTag(privacycategoryviewholder);
        } else {
            privacycategoryviewholder = (PrivacyCategoryViewHolder)view.getTag();
        }
        // Position i indexes activity.icons and activity.titles as well as groups, so all three
        // must line up and cover getCount() entries. For example, a group of 5 at index 2 shows
        // titles[2] followed by "(5)".
        privacycategoryviewholder.icon.setBackgroundResource(activity.icons[i]);
        privacycategoryviewholder.label.setText((new StringBuilder()).append(activity.titles[i]).append("(")
            .append(getGroup(i).size()).append(")").toString());
        return view;
    }
}
