/*
 * Dialog that offers a grid of destinations for the APK at path: first an export-to-storage entry,
 * then each activity that takes ACTION_SEND with type application/apk. Tapping the export entry
 * copies the file into avl/exportapk on external storage through ExportThread, whose messages go
 * to ShareDialogHandler. Tapping any other entry sends the file straight to that activity. For
 * activities, AppListEntry keeps the package in packageName and the activity class in version, and
 * onItemClick reads both back into a ComponentName.
 */
package com.jaldano.widget;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.jaldano.avlpro.R;
import com.jaldano.plugin.analyzer.result.AppEntryAdapter;
import com.jaldano.plugin.analyzer.result.AppListEntry;
import com.jaldano.util.ImageUtils;
import com.jaldano.util.ScreenUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog implements AdapterView.OnItemClickListener
{
    AppEntryAdapter adapter;
    Context context;
    /**
     * Serves as both the export entry's label and the test for it on click, so a share app with
     * the same label would be taken as the export entry.
     */
    String exportLabel;
    Handler handler;
    GridView gridView;
    List items;
    String name;
    String path;

    public ShareDialog(Context context, String name, String path)
    {
        super(context, R.style.ShareDialogTheme);
        // A Handler built with no Looper argument uses the current thread's Looper, so
        // ExportThread's messages are handled on the thread that built this dialog.
        handler = new ShareDialogHandler(this);
        setContentView(R.layout.export_dialog);
        this.context = context;
        exportLabel = context.getString(R.string.export_to_sdcard);
        this.name = name;
        this.path = path;
        initWindow(context);
        gridView = (GridView)findViewById(R.id.share_grid);
        gridView.setOnItemClickListener(this);
        items = buildItems(context);
        adapter = new AppEntryAdapter(context, items);
        gridView.setAdapter(adapter);
    }

    private List buildItems(Context context)
    {
        List list = new ArrayList();
        list.add(createExportItem());
        List activities = queryShareActivities(context);
        // A null query result makes the whole list null, the export entry included.
        if(activities == null)
        {
            list = null;
        } else
        {
            for(ResolveInfo resolveinfo : (List<ResolveInfo>) activities)
            {
                AppListEntry applistentry = new AppListEntry();
                applistentry.setPackageName(resolveinfo.activityInfo.packageName);
                // The activity class name goes into the version field; onItemClick reads it back
                // with getVersion.
                applistentry.setVersion(resolveinfo.activityInfo.name);
                applistentry.setLabel(resolveinfo.loadLabel(context.getPackageManager()).toString());
                applistentry.setIcon(ImageUtils.drawableToPng(resolveinfo.loadIcon(context.getPackageManager())));
                applistentry.setPath(path);
                list.add(applistentry);
            }
        }
        return list;
    }

    private void initWindow(Context context)
    {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
        layoutparams.dimAmount = 1F;
        layoutparams.x = 0;
        // Integer width of 90 percent of the screen, for example 1080 pixels gives 972.
        layoutparams.width = (ScreenUtil.getScreenWidth(context) * 9) / 10;
        layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // This second assignment replaces the earlier dimAmount, so the dim is 0.5.
        layoutparams.dimAmount = 0.5F;
        layoutparams.gravity = Gravity.CENTER;
        window.setAttributes(layoutparams);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        AppListEntry applistentry = (AppListEntry)adapter.getItem(position);
        Intent intent;
        if(applistentry.getLabel().equals(exportLabel))
        {
            String storagePath = getStoragePath();
            // With storage not mounted nothing happens: no copy and no toast.
            if(storagePath != null)
            {
                String dir = storagePath + "/avl/exportapk";
                new File(dir).mkdirs();
                // The substring keeps the leading slash, so "/data/app/x.apk" gives dir +
                // "/x.apk"; path must contain a "/" or substring(-1) throws.
                String targetPath = dir + path.substring(path.lastIndexOf("/"));
                File target = new File(targetPath);
                // A failure to create the file is only printed; the thread still starts and
                // reports its own IOException as what -1.
                if(!target.exists())
                    try
                    {
                        target.createNewFile();
                    }
                    catch(IOException ioexception)
                    {
                        ioexception.printStackTrace();
                    }
                (new ExportThread(this, path, target, handler)).start();
            }
        } else
        {
            intent = new Intent(Intent.ACTION_SEND);
            // The intent is sent to the chosen component only, not through a chooser.
            intent.setComponent(new ComponentName(applistentry.getPackageName(), applistentry.getVersion()));
            intent.setType("application/apk");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            // NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public AppListEntry createExportItem()
    {
        AppListEntry applistentry = new AppListEntry();
        // The export entry uses its label as package name too; that field is never used to start
        // an activity, since the click path checks the label first.
        applistentry.setPackageName(exportLabel);
        applistentry.setLabel(exportLabel);
        applistentry.setIcon(ImageUtils.drawableToPng(context.getResources().getDrawable(R.drawable.export_sdcard_icon)));
        return applistentry;
    }

    @Override
    public void dismiss()
    {
        try
        {
            super.dismiss();
        }
        catch(Exception exception) { }
    }

    public List queryShareActivities(Context context)
    {
        // Action and type match the intent sent in onItemClick, so each listed activity can take
        // it.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("application/apk");
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    final String getStoragePath()
    {
        // Null when external storage is not mounted; both the export click and the completion
        // toast skip their work then.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                ? Environment.getExternalStorageDirectory().toString() : null;
    }
}
