/*
 * Backs a list of AppInfo records with rows inflated from gsf_item, reusing each row's views
 * through a ViewHolder stored in the row's tag. getView sets the preset status text itself and
 * passes the position and holder to an AppListLoader built with this adapter and the context. The
 * list is kept by reference, so replaceItem writes into the caller's list.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.util.AppListLoader;

import java.util.List;

public class AppAdapter extends BaseAdapter implements View.OnClickListener{

    Context context;
    private AppListLoader iconLoader;
    List items;
    private LayoutInflater inflater;

    public AppAdapter(Context context, List items){
        this.context = context;
        this.items = items;
        this.iconLoader = new AppListLoader(this, this.context);
        this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    public void bindHolder(View view, ViewHolder viewHolder){
        viewHolder.icon = ((ImageView) view.findViewById(R.id.app_icon));
        viewHolder.title = ((TextView)view.findViewById(R.id.app_name));
        viewHolder.status = ((TextView)view.findViewById(R.id.second_status));
    }
    
    /**
     * Does nothing when the list is empty; otherwise List.set replaces the entry in place and
     * throws IndexOutOfBoundsException for a position outside 0..size-1.
     */
    public void replaceItem(AppInfo info, int position){
        if(this.items.size() != 0) this.items.set(position, info);
    }

    /**
     * Maps the preset type to a label: -1 to preset_normal, 0 to preset_white, 1 to preset_black.
     * Any other value leaves the status text unchanged, which on a recycled row is the previous
     * item's label.
     */
    public void bindStatus(ViewHolder h, AppInfo info){
        switch(info.getPresetType()){
            case -1:
                h.status.setText(R.string.preset_normal);
                break;
            case 0:
                h.status.setText(R.string.preset_white);
                break;
            case 1:
                h.status.setText(R.string.preset_black);
                break;
            default:
                break;
        }
    }

    public int getCount(){
        return this.items.size();
    }

    public Object getItem(int i){
        return this.items.get(i);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int i){
        return 0L;
    }

    public View getView(int i, View view, ViewGroup viewgroup){
        ViewHolder h;
        if(view == null){
            view = inflater.inflate(R.layout.gsf_item, null);
            h = new ViewHolder(this);
            bindHolder(view, h);
            view.setTag(h);
        }else
            h = (ViewHolder)view.getTag();
        
        AppInfo info = (AppInfo)this.items.get(i);
        iconLoader.bindGridItem(i, h);
        bindStatus(h, info);

        return view;
    }

    public void onClick(View view){
        view.getId();
   }
}
