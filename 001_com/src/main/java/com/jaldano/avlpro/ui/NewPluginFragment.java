/*
 * Loads the plugin list over the network and shows the load state in the empty view. onCreateView
 * inflates the layout and binds the state views. onActivityCreated builds the adapter, shows the
 * loading state and starts a PluginLoadTask with the network type, or shows the no-connection
 * state. The task receives the adapter and the handler. Touching the empty view calls refresh,
 * which checks the network again and starts a new task. onDetach cancels the task.
 */
package com.jaldano.avlpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.plugs.loader.PluginLoadTask;
import com.jaldano.avlpro.plugs.view.PluginListAdapter;
import com.jaldano.avlpro.plugs.view.PluginListFragment;
import com.jaldano.avlpro.plugs.view.PluginManagementActivty;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ToastUtil;

/**
 * 插件列表
 */
public class NewPluginFragment extends PluginListFragment implements View.OnTouchListener {

    /**
     * The network type read in onActivityCreated. onDetach cancels loadTask only when it is not
     * -1, which is the case where that method started a task.
     */
    int networkType;
    ListView listView;
    PluginListAdapter adapter;
    RelativeLayout emptyView;
    TextView titleView;
    TextView subtitleView;
    ImageView iconView;
    /**
     * refresh replaces this with its new task, so onDetach's cancel reaches only the most recent
     * one.
     */
    PluginLoadTask loadTask;

    /**
     * 接收加载任务的消息，加载失败时显示网络错误状态
     */
    public Handler handler = new EmptyStateHandler(this);

    /**
     * 重新检测网络并加载插件列表
     */
    @Override
    public void refresh() {
        // Nothing happens while detached, because both the network check and the toast need the
        // activity.
        if (getActivity() != null) {
            //从AppUtils中获取到联网状态并在下面的if/else类中进行判断
            int networkType = AppUtils.getNetworkType(getActivity());
            // Here -1 means no connection. Any other network type is passed on to the load task.
            if (networkType != -1) {
                //联网时进行的 操作
                loadTask = new PluginLoadTask(getActivity(), adapter, handler);
                // The task receives refresh's local network type. The field that onDetach checks
                // keeps the value read in onActivityCreated.
                loadTask.execute(networkType);
                // The empty view, and so these texts, shows only while the adapter has no rows.
                showState(1);
                // Attaching the empty view again and invalidating makes the new state texts show
                // while the adapter has no rows.
                listView.setEmptyView(emptyView);
                listView.invalidate();
            } else {
                //没有联网时的操作
                ToastUtil.showToastText(getActivity(),
                    getActivity().getResources().getString(R.string.no_net_connect));
                // -1 matches the no-connection toast just shown.
                showState(-1);
                listView.setEmptyView(emptyView);
                listView.invalidate();
            }
        }
    }

    /**
     * 根据参数state 获取当前页面状态信息，state取值： -1 没有网络连接 0 网络连接不上 1 正在加载
     *
     * @param state
     */
    public void showState(int state) {
        // Unknown states fall through to default and leave the current icon and texts as they are.
        switch (state) {
            case -1:
                iconView.setBackgroundResource(R.drawable.bg_no_wifi);
                titleView.setText(R.string.no_net_connect);
                subtitleView.setText("");
                break;
            // State 0 pairs the error title with the retry hint, and touching the empty view does
            // retry.
            case 0:
                iconView.setBackgroundResource(R.drawable.bg_no_wifi);
                titleView.setText(R.string.net_error);
                subtitleView.setText(R.string.click_retry);
                break;
            case 1:
                // While loading, the title and the subtitle show the same string.
                iconView.setBackgroundResource(R.drawable.bg_wifi_blue);
                titleView.setText(R.string.plugins_loading);
                subtitleView.setText(R.string.plugins_loading);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This runs after onCreateView, so emptyView and the state views are already bound here.
        listView = getListView();
        // The adapter is created here, not in onCreate, so it exists only from this point on.
        adapter = new PluginListAdapter(this);
        listView.setAdapter(adapter);
        // The empty view also acts as a retry control: touching it calls refresh through onTouch.
        emptyView.setOnTouchListener(this);
        // The loading state is set before the network check, so the empty view shows loading while
        // the task runs. The -1 branch then overwrites it.
        showState(1);
        listView.setEmptyView(emptyView);
        //获取联网状态
        networkType = AppUtils.getNetworkType(getActivity());
        //判断是否联网
        if (networkType != -1) {
            loadTask = new PluginLoadTask(getActivity(), adapter, handler);
            loadTask.execute(networkType);
        } else {
            ToastUtil.showToastText(getActivity(),
                getActivity().getResources().getString(R.string.no_net_connect));
            showState(-1);
            listView.setEmptyView(emptyView);
            listView.invalidate();
        }
        // The superclass call comes after this fragment's own setup.
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 is handled. The cast requires the host activity to be a
        // PluginManagementActivty.
        if ((requestCode == 1) && (getActivity() != null)) {
            PluginManagementActivty a = (PluginManagementActivty)getActivity();
            a.startPlugins();
            a.onIndex(getPosition());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建时调用，用于绘制和加载组件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params from the root of the XML are
        // not applied.
        View view = inflater.inflate(R.layout.plugin_loading_empty, null);
        emptyView = (RelativeLayout)view.findViewById(R.id.plugin_loading_empty);
        titleView = (TextView)view.findViewById(R.id.no_plugin_label);
        subtitleView = (TextView)view.findViewById(R.id.no_plugin_sublabel);
        iconView = (ImageView)view.findViewById(R.id.plugin_list_img);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // onActivityCreated starts a task only when the network type is not -1.
        if (networkType != -1) {
            // loadTask is set whenever the field is not -1, because onActivityCreated starts a
            // task in exactly that case.
            loadTask.cancel(true);
        }
    }

    /**
     * 触摸空视图时重新加载，不消费事件
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the view with the plugin_loading_empty id reload; any other view is
        // ignored.
        switch (v.getId()) {
            case R.id.plugin_loading_empty:
                refresh();
                break;
            default:
                break;
        }
        // Returning false does not consume the event, so refresh runs for every touch event
        // delivered, not once per tap.
        return false;
    }
}
