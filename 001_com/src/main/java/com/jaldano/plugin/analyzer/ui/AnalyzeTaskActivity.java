/*
 * Shows the virus analysis task list. onCreate registers a permission-guarded broadcast receiver,
 * binds the views and builds a looping slide animation. It then fills items from the shared
 * AnalyzerManager and gives items to AppAdapter for the list. An AppInfo passed in the launch
 * intent is handed to the manager's startAnalysis. App icons are loaded on short-lived threads,
 * encoded as PNG bytes and posted to handler, which sets them as the background image on the main
 * thread. refreshTasks, resetTasks and updateVisibility keep items, the adapter and the switch
 * between content and empty layouts in step.
 */
package com.jaldano.plugin.analyzer.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.plugin.analyzer.AnalyzerManager;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeTaskActivity extends Activity implements View.OnClickListener {

    AppAdapter adapter;

    ListView listView;

    /**
     * Backing list shared with the adapter. It is only changed in place with clear and addAll, so
     * the adapter keeps reading the same object.
     */
    List<AppInfo> items = new ArrayList<AppInfo>();

    /**
     * Latest result list from the manager. It is null until refreshTasks runs and again after
     * resetTasks.
     */
    List tasks;

    TextView appNameText;

    AnalyzeTaskReceiver receiver = new AnalyzeTaskReceiver(this);

    ImageView backgroundImage;

    /**
     * Runs on the thread that created the activity, so the icon threads touch views only through
     * here. Message code 1 carries PNG bytes. If decoding returns null, the default icon is set
     * but visibility is left unchanged.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch ( msg.what ) {
                case 0x01:
                    byte[] bytes = (byte[])msg.obj;
                    Drawable drawable = ImageUtils.decodeDrawable(AnalyzeTaskActivity.this, bytes);
                    if (drawable != null) {
                        backgroundImage.setVisibility(View.VISIBLE);
                        backgroundImage.setBackgroundDrawable(drawable);
                    } else {
                        backgroundImage.setBackgroundResource(R.drawable.default_icon);
                    }
                    break;
            }
        }

    };

    ImageView backButton;

    TextView titleText;

    AnalyzerManager taskManager;

    AppInfo currentApp;

    private ImageView analyzeIcon;

    private LinearLayout emptyLayout;

    private View contentView;

    private Intent launchIntent;

    Animation analyzeAnim;

    /**
     * Must run after bindViews, because it uses contentView and emptyLayout, and after
     * initAnimation, because setAnalyzeAnim starts analyzeAnim. It also sets taskManager, which
     * refreshTasks and loadAppIcon depend on.
     */
    private void loadTasks() {
        taskManager = AnalyzerManager.getInstance(getApplicationContext());
        if (taskManager.getResults() != null && !taskManager.getResults().isEmpty()) {
            items.addAll(taskManager.getResults());
            contentView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            setAnalyzeAnim(analyzeIcon);
        } else {
            contentView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateVisibility() {
        if (items.isEmpty()) {
            contentView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The view slides from 0.8 of its own height above its place to 1.5 heights below. Each pass
     * takes 1.5 seconds, and REVERSE makes it swing back instead of jumping.
     */
    public void initAnimation() {
        Application app = getApplication();
        AvlPro avlApplication = (AvlPro) app;
        analyzeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 
            -0.8f, Animation.RELATIVE_TO_SELF, 1.5f); // 动画效果
        analyzeAnim.setDuration(1500); // 动画持续时间
        analyzeAnim.setRepeatCount(Integer.MAX_VALUE); // 动画次数
        analyzeAnim.setRepeatMode(Animation.REVERSE); // 动画模式

    }

    /**
     * Shows info's name and starts loading its icon at once. Without a launch app, loadAppIcon
     * then uses currentApp from the previous refreshTasks, because it runs before this call's
     * refresh, so it can overwrite info's name and icon.
     */
    public void startAnalysis(AppInfo info) {
        Bundle bundle = null;
        AppInfo launchApp = null;
        boolean hasLaunchApp = false;
        // An app passed in through the launch intent skips reloading the task list
        if (null != launchIntent
            && null != (bundle = launchIntent.getExtras())
            && (launchApp = (AppInfo)bundle.getParcelable("appInfo")) != null) {
            hasLaunchApp = true;
        }
        // Icon lookup and PNG encoding stay off the main thread. Only the bytes reach handler.
        new Thread(new Runnable() {

            Drawable icon;

            @Override
            public void run() {
                icon = AppUtils.getAppIcon(AnalyzeTaskActivity.this, info.getPackageName());
                Message msg = Message.obtain();
                msg.obj = ImageUtils.drawableToPng(icon);
                msg.what = 1;
                handler.sendMessage(msg);
            }

        }).start();
        adapter.notifyDataSetChanged();
        backgroundImage.setVisibility(View.VISIBLE);
        appNameText.setText(info.getAppName());
        setAnalyzeAnim(analyzeIcon);
        if (!hasLaunchApp) {
            loadAppIcon();
            refreshTasks();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only senders holding the named permission can deliver these five actions. onDestroy
     * unregisters the same receiver.
     */
    public void registerTaskReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.apkinstall");
        filter.addAction("android.intent.action.apkuninstall");
        filter.addAction("com.jaldano.avlpro.onestart");
        filter.addAction("com.jaldano.avlpro.oneend");
        filter.addAction("com.jaldano.avlpro.finished");
        registerReceiver(receiver, filter, "com.jaldano.permission.PLUGIN_LAUNCHER", null);
    }

    public void onTaskFinished(AppInfo app) {
        refreshTasks();
        updateVisibility();
    }

    /**
     * Synchronized on the activity. Sets the current app's status to 0, then rebuilds items from
     * scratch, so repeated calls never add duplicate rows. A null result list leaves items empty.
     */
    public synchronized void refreshTasks() {
        currentApp = taskManager.getCurrentApp();
        if (currentApp != null) {
            currentApp.setStatus(0);
        }
        tasks = taskManager.getResults();
        items.clear();
        if (tasks != null) {
            items.addAll(tasks);
        }
        adapter.notifyDataSetChanged();
    }

    public void bindViews() {
        contentView = findViewById(R.id.analysis_task_content);
        listView = (ListView)findViewById(R.id.task_list);
        backgroundImage = (ImageView)findViewById(R.id.background);
        appNameText = (TextView)findViewById(R.id.app_name);
        analyzeIcon = (ImageView)findViewById(R.id.analyze_icon);
        analyzeIcon.setImageDrawable(getResources().getDrawable(R.drawable.analyzer_right_img));
        emptyLayout = (LinearLayout)findViewById(R.id.empty);
    }

    public void bindTitleViews() {
        backButton = (ImageView)findViewById(R.id.left_back);
        titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(R.string.virus_analysis);
    }

    /**
     * Does nothing until refreshTasks has set both tasks and currentApp. The thread reads
     * currentApp again when it runs because a later refresh may have replaced it or set it to
     * null. The name is set right away on the main thread.
     */
    public void loadAppIcon() {
        if (tasks != null) {
            if (currentApp != null) {
                Logger.warn("curTask.getPackageName():" + currentApp.getPackageName());
                new Thread(new Runnable() {

                    Drawable icon;

                    @Override
                    public void run() {
                        if (currentApp != null) {
                            icon = AppUtils.getAppIcon(AnalyzeTaskActivity.this, currentApp.getPackageName());
                            Message msg = handler.obtainMessage();
                            msg.obj = ImageUtils.drawableToPng(icon);
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }

                }).start();

                appNameText.setText(currentApp.getAppName());
            }
        }
    }

    public void setClickListeners() {
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
    }

    /**
     * Empties the list object returned by getResults before dropping the reference. Because items
     * is then empty, updateVisibility always shows the empty layout here.
     */
    public void resetTasks() {
        if (tasks != null) {
            tasks.clear();
            tasks = null;
        }
        backgroundImage.setVisibility(View.GONE);
        appNameText.setText(R.string.default_analyze_title);
        removeAnim(analyzeIcon);
        items.clear();
        adapter.notifyDataSetChanged();
        updateVisibility();
    }

    /**
     * Both the back arrow and the title close the screen.
     */
    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.left_back:
            case R.id.title_text:
                finish();
                break;
        }
    }

    /**
     * Order matters: the receiver is registered before the views are bound, the views before
     * loadTasks touches them, and the adapter is created only after items is first filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis_task);
        registerTaskReceiver();
        bindViews();
        initAnimation();
        bindTitleViews();
        loadTasks();
        adapter = new AppAdapter(this, items);
        listView.setAdapter(adapter);
        // Kept so that startAnalysis can check the same "appInfo" extra later.
        launchIntent = this.getIntent();
        // An app handed in with the launch intent is queued for analysis.
        AppInfo launchApp = (AppInfo)launchIntent.getParcelableExtra("appInfo");
        if (launchApp != null) {
            taskManager.startAnalysis(launchApp);
        }
        refreshTasks();
        loadAppIcon();
        setClickListeners();
    }

    @Override
    protected void onDestroy() {
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Hiding the view does not stop the animation, so clearAnimation detaches it as well.
     * setAnalyzeAnim does not make the view visible again.
     */
    public void removeAnim(View v) {
        v.setVisibility(View.GONE);
        v.clearAnimation();
    }

    /**
     * Every caller shares the one analyzeAnim instance, and startNow restarts it from the current
     * time.
     */
    public void setAnalyzeAnim(View v) {
        v.setAnimation(analyzeAnim);
        analyzeAnim.startNow();
    }

}
