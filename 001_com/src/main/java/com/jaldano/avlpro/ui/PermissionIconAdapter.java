/*
 * Supplies rows for PermissionsdetailsActivity, each showing an icon and a label for an integer
 * permission id taken from the items list. The id indexes the string array pr_arr for the label
 * and picks one of the drawables permission_0 to permission_7. Each row is inflated once and its
 * views are kept in a PermissionViewHolder in the view tag for reuse.
 */
package com.jaldano.avlpro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;

import java.util.List;

class PermissionIconAdapter extends BaseAdapter {
    private String labels[];
    final PermissionsdetailsActivity activity;
    private List items;

    @Override
    public boolean isEnabled(int i) {
        // No row is enabled, so no row can be clicked or selected.
        return false;
    }

    public PermissionIconAdapter(PermissionsdetailsActivity activity, List items) {
        super();
        this.activity = activity;

        // The labels are read once here, and getView indexes them by permission id, so an id
        // beyond the array's length throws ArrayIndexOutOfBoundsException.
        labels = activity.getResources().getStringArray(R.array.pr_arr);
        this.items = items;
    }

    public Integer getPermissionId(int i) {
        // Each element must be an Integer; any other type throws ClassCastException.
        return (Integer)items.get(i);
    }

    /**
     * 取得items列表的大小
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * 取得items列表第i项
     */
    @Override
    public Object getItem(int i) {
        return getPermissionId(i);
    }

    /**
     * 取得某一项
     */
    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across changes to items.
        return i;
    }

    /**
     * 将xml文件转换为View，用于根据listview动态获取相关的view文件。
     */
    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = activity.layoutInflater.inflate(R.layout.permission_icon, null);

            PermissionViewHolder holdertmp = new PermissionViewHolder(activity);

            holdertmp.icon = (ImageView)view.findViewById(R.id.permission_icon);
            holdertmp.label = (TextView)view.findViewById(R.id.permission_label);
            // The holder is read back below on both fresh and recycled rows, so label and icon are
            // set for every position.
            view.setTag(holdertmp);
        }

        PermissionViewHolder holdertmp = (PermissionViewHolder)view.getTag();
        int id = ((Integer)items.get(i)).intValue();
        // Example: with id 3, the label is labels[3] and the icon is permission_3.
        holdertmp.label.setText(labels[id]);

        switch (id) {
            // For an id outside 0 to 7, the default branch sets no image and the icon keeps its
            // previous drawable.
            default:
                break;
            case 0:
                holdertmp.icon.setImageResource(R.drawable.permission_0);
                break;

            case 1:
                holdertmp.icon.setImageResource(R.drawable.permission_1);
                break;

            case 2:
                holdertmp.icon.setImageResource(R.drawable.permission_2);
                break;

            case 3:
                holdertmp.icon.setImageResource(R.drawable.permission_3);
                break;

            case 4:
                holdertmp.icon.setImageResource(R.drawable.permission_4);
                break;

            case 5:
                holdertmp.icon.setImageResource(R.drawable.permission_5);
                break;

            case 6:
                holdertmp.icon.setImageResource(R.drawable.permission_6);
                break;

            case 7:
                holdertmp.icon.setImageResource(R.drawable.permission_7);
                break;
        }
        return view;
    }
}
