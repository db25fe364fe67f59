/*
 * Binds each AppInfo in a shared list to one row of a pinned-header list and wires the row's
 * buttons to start an analysis, to open details or uninstall, and to share. getView reuses an
 * AppViewHolder per row and builds a cache path from the package name and the fourth details
 * entry. It then runs the bind helpers, which read that path and the current sort mode. setItems
 * and updateCounts split the list into a leading user-app group and a trailing system-app group,
 * which getPinnedHeaderState and configurePinnedHeader use for the sticky header. Starting an
 * analysis goes through AnalyzerManager, updates the hosting AnalyzerAppActivity and refreshes
 * rows through the handler.
 */
package com.jaldano.plugin.analyzer.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldano.animation.BezierAnimation;
import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.ScanResult;
import com.jaldano.plugin.analyzer.AnalyzerManager;
import com.jaldano.plugin.analyzer.result.ScanClickListener;
import com.jaldano.util.AppInfoSelectedComparator;
import com.jaldano.util.AppListLoader;
import com.jaldano.util.AppNameComparator;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ServiceStarter;
import com.jaldano.util.FileSizeComparator;
import com.jaldano.util.ImageUtils;
import com.jaldano.util.ScreenUtil;
import com.jaldano.util.SecondaryKeyComparator;
import com.jaldano.util.ToastUtil;
import com.jaldano.widget.CircleImageView;
import com.jaldano.widget.GridLayoutCallback;
import com.jaldano.widget.PinnedHeaderListView;
import com.jaldano.widget.ResolveButton;
import com.jaldano.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The context passed in must be an AnalyzerAppActivity, because notifyActivity and the scan button
 * cast it to that type.
 */
public class AppListAdapter extends BaseAdapter implements View.OnTouchListener, AbsListView.OnScrollListener,GridLayoutCallback{
    public Context context;

    private LayoutInflater inflater;
    
    /**
     * Raw list of AppInfo, and every read casts its entries to AppInfo. After setItems it is the
     * caller's own list, so sorting and replaceItem change that list in place.
     */
    public List items;
    
    int lastPosition = 0;

	private int normalCount = 0; //数据列表Header中的用户应用的个数

	private int flaggedCount = 0; //数据列表Header中的系统应用的个数
    
    AvlPro app;
	


	public boolean loading = false;

    
    int pageSize=1;

    
    private boolean enabled = true;

	private String normalText;

	private String flaggedText;

    /**
     * Index of the last expanded row that getView bound, or -1 when none has been recorded.
     */
    private int pendingPosition = -1;
    
    String baseDir=null;
    
    String cacheDir=null;
    
    /**
     * Cache path of the row being bound, rewritten by every getView call. updateInstallState and
     * the sortMode 2 branch of bindInfoText read it, so they must run after it is set.
     */
    String currentFilePath=null;
    
    /**
     * Chooses both the ordering applied by setSortMode and the second-line text shown by
     * bindInfoText; it starts at 1.
     */
    int sortMode=1;
    
    /**
     * Last touch-down point, shared through getTouchPoint; onTouch resets x to 0 on every
     * touch-down.
     */
    float[] touchPoint=new float[2];

    
    int holderCount=0;
    
    int mode=0;
    
    AnalyzerManager store;
    
    String lastPath=null;
    
    int itemIndex=0;
    
	private String cacheRoot;

    /**
     * On touch-down it stores the raw screen y shifted up by 150dp. Returning false lets the click
     * listener on the same view still receive the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch(event.getAction()){
        case MotionEvent.ACTION_DOWN:
            touchPoint[0]=0;
            touchPoint[1]=event.getRawY()-ScreenUtil.dip2px(context, 150);
            break;
        default:
            break;
        }
        return false;
    }
    
    /**
     * Loads per-row content through bindListItem; the constructor creates it with this adapter.
     */
    AppListLoader binder;

    /**
     * 更新数据列表中版本号和更新日期文本视图
     * @param item
     * @param pos
     * @param holder
     */
    private void bindInfoText(AppInfo item,int pos,AppViewHolder holder)
    {
        int type=item.getScanState();
        
        holder.nameText.setText(item.getAppName());
        
        binder.bindListItem(pos, holder);
        
        String[] infos=item.getDetails();
 
        if(infos!=null)
        {
         // The second line depends on sortMode: 0 shows the package name, 1 a reformatted
         // details[3], 2 an existence label, and any other value the size from details[2].
         if(sortMode==0)
         {
             holder.infoText.setText(item.getPackageName());          
         }
         else if(sortMode==1) {
             // The first underscore becomes a space, later ones become colons, and the first 10
             // characters are kept, so 'ab_cd_ef_gh' becomes 'ab cd:ef:g'. details[3] must give at
             // least 10 characters or subSequence throws.
             holder.infoText.setText(infos[3].replaceFirst("_", " ").replaceAll("_", ":").subSequence(0, 10));
             }
         else if(sortMode==2){
              holder.infoText.setText(AppUtils.getExistenceLabel(context, type, currentFilePath));

         }
         else {
            // details[2] is parsed as a byte count, so it must be a decimal long or parsing throws
            // NumberFormatException.
            long temp=Long.parseLong(infos[2]); 
            holder.infoText.setText(AppUtils.formatFileSize(temp));
        }
        }

     holder.versionText.setText("("+infos[0]+")");
    }
    
    /**
     * 更新数据列表中状态文本颜色
     * @param item
     * @param holder
     */
    
    private void bindStatusColors(AppInfo item, AppViewHolder holder) {

        String orange="#ffa201";
        String red="#fa3838";
        String green="#646a72";
        String grey="#a9a8a8";
        
        // Level 1 shows orange with a warning icon and level 2 red with a virus icon. Other
        // nonzero levels set nothing, so a reused row keeps its previous colors and icon.
        if(item.getRiskLevel()!=0)
        {
            switch(item.getRiskLevel())
            {
                case 1:
                    holder.nameText.setTextColor(Color.parseColor(orange));
                    holder.infoText.setTextColor(Color.parseColor(orange));
                    holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_warning));
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.nameText.setTextColor(Color.parseColor(red));
                    holder.infoText.setTextColor(Color.parseColor(red));
                    holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_virus));
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
            
        }
        else
        {
            // Level 0 restores the default colors and hides the icon, undoing anything a reused
            // row showed before.
            holder.nameText.setTextColor(Color.parseColor(green));
            holder.infoText.setTextColor(Color.parseColor(grey));
            holder.statusIcon.setVisibility(View.GONE);
        }
    }
    
    public AppListAdapter(Context context)
    {
        this.context = context;
        // The application context must be an AvlPro instance or this cast throws.
        app = (AvlPro) this.context.getApplicationContext();
        baseDir=AppUtils.getExternalStorageDirOrNull();
        cacheDir=baseDir+"/avl/cache";
        // cacheRoot keeps a trailing slash so that getView can append a file name to it directly.
        cacheRoot=baseDir+"/avl/cache/";
        this.items = new ArrayList();
        this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lastPosition = 0;
        binder = new AppListLoader(this, this.context);
		// Only the user-group caption gets the trailing spaces; the flagged caption is used as is.
		normalText = this.context.getResources().getString(R.string.analyzer_normal_title) + "      ";
		flaggedText = this.context.getResources().getString(R.string.analyzer_flagged_title);
        pendingPosition = -1;
        store =AnalyzerManager.getInstance(this.context); 
        
    }
    

        /**
         * Returns 0 for an empty list or a negative section, 2 when the row at section is the last
         * of its group, and 1 otherwise. With 4 user apps followed by 3 system apps, section 3
         * gives 2 and section 2 gives 1.
         */
        @Override
        public int getPinnedHeaderState(int section) {
            
            return getCount() == 0 || section < 0 ? 0 : 
                isGroupBoundary(section) ? 2 :
                1;
        }

        /**
         * Returns false for the last row, since there is no next item to compare it with.
         */
        private boolean isGroupBoundary(int pos) {
            AppInfo cur = getItemAt(pos);
            AppInfo next = pos + 1 < getCount() ? getItemAt(pos + 1) : null;
            return cur != null && next != null && cur.isSystemApp() != next.isSystemApp();
    }
    
    public float[] getTouchPoint()
    {
        return touchPoint;
    }
    


    
    public void setPosition(int pos)
    {
        pendingPosition=pos;
    }
 
    
    /**
     * Returns null for a position at or beyond the end instead of throwing.
     */
    public AppInfo getItemAt(int position) {
        return items != null && position < getCount() ? (AppInfo) items.get(position) : null;
    }
    
    /**
     * Casts the context to AnalyzerAppActivity and asks it to show the results.
     */
    public void notifyActivity()
    {
        ((AnalyzerAppActivity)context).showResults();
    }

    /**
     * 类型为2的应用隐藏打开/卸载按钮
     * @param type
     * @param holder
     */
    private void updatePrimaryButton(int type, AppViewHolder holder)
    {
        // appType 2 hides and disables the primary button. Every other type shows and enables it
        // again, which resets a reused row.
        switch(type)
        {
            case 2:
                holder.primaryButton.setVisibility(View.GONE);
                holder.primaryButton.setEnabled(false);
                break;
            default:
                holder.primaryButton.setVisibility(View.VISIBLE);
                holder.primaryButton.setEnabled(true);
                break;
        }
    }

    /**
     * Looks up each child of a newly inflated row once, so later binds reuse the holder instead of
     * calling findViewById again.
     */
    private void bindViews(View view, AppViewHolder holder)
    {
        holder.avatar = (CircleImageView)view.findViewById(R.id.app_list_item_avatar);
        holder.nameText = (TextView)view.findViewById(R.id.name_text_view);
        holder.infoText = (TextView)view.findViewById(R.id.info_text_view);
        holder.statusIcon = (ImageView)view.findViewById(R.id.app_list_item_status_icon);
        holder.versionText = (TextView)view.findViewById(R.id.version_text_view);
        holder.statusText = (TextView)view.findViewById(R.id.status_text);
        holder.detailLayout = (LinearLayout)view.findViewById(R.id.app_ext_info);
        holder.primaryButton = (ResolveButton)view.findViewById(R.id.open_button);
        holder.secondaryButton = (ResolveButton)view.findViewById(R.id.redo_scan_button);
        holder.tertiaryButton = (ResolveButton)view.findViewById(R.id.simulate_scan_button);
        holder.statusButton = (Button)view.findViewById(R.id.status_button);
        holder.clickArea = view.findViewById(R.id.click_area);
    }

	private void updateHeader(AppInfo item, int pos) {
		AppInfo aboveItem = null;
		boolean curTop = item.isSystemApp();
		boolean aboveTop = (aboveItem = pos - 1 < 0 ? null : (AppInfo) items.get(pos - 1)) == null ? ! curTop : aboveItem.isSystemApp();
		if (curTop == aboveTop || ! item.isSystemApp()) {
        }
	}



	/**
	 * Reapplies labels, styles and click listeners on every bind. Because rows are reused, the new
	 * listeners capture the current item and replace those of any earlier item.
	 */
	private void bindActions(final AppInfo item, AppViewHolder holder, final String path, final String relativePath) {
         
        holder.secondaryButton.setImageBg(R.drawable.scan_icon);
        holder.secondaryButton.setText(getResourceString(R.string.analyzer_scan));
        holder.secondaryButton.setTextColor(context.getResources().getColor(R.color.analyzer_item_btn_selector));
        holder.secondaryButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.analyzer_item_btn_selector));
        holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                ServiceStarter.restartWithName(context, "3000");
                String baseDir=AppUtils.getExternalStorageDirOrNull();
                
                AppInfo currentApp=store.getCurrentApp();
                List tempList=store.getResults();
                // If the store already holds a result for this package, the activity is told to
                // show results and no new analysis starts.
                if(null!=tempList)
                {
                    for (Iterator iterator = tempList.iterator(); iterator.hasNext();){//判断当前手机是否有相同应用在分析引擎启动时分析完毕且尚未查看
                        AppInfo appInfo = (AppInfo) iterator.next();
                        if (item.getPackageName().equals(appInfo.getPackageName())){
                            notifyActivity();
                            item.setAnalyzing(true);
                            return;
                        }
                    }
                    // No match was found, so the flag is cleared and the list refreshed before
                    // deciding whether to start.
                    item.setAnalyzing(false);
                    notifyDataSetChanged();
                }
                if(item.isRecycling())
                {
                    ToastUtil.showToastText(context, context.getResources().getString(R.string.recycle_cap));//正在回收应用资源

                }
                else{
                    // Analysis needs external storage, and the cache directory is created when it
                    // is missing.
                    if(baseDir!=null)
                    {
                        String cacheDir=baseDir+"/avl/cache";
                        File cacheDirFile=new File(cacheDir);
                        
                        if(!cacheDirFile.exists())
                            cacheDirFile.mkdirs();                
                        // The icon flies between two points that the activity supplies, drawn on
                        // the activity's shared fly view.
                        float[] end=((AnalyzerAppActivity)context).getFlyEndPoint();
                        float[] start=((AnalyzerAppActivity)context).getFlyStartPoint();
                        
                        View moveV=((AnalyzerAppActivity)context).getFlyView();
                        moveV.setBackgroundDrawable(ImageUtils.decodeDrawable(context, item.getIconData()));
                        playFlyAnimation(moveV,start,end);
                        
                        // The position is looked up first, so the scan state is only set on an
                        // item that is still in the list.
                        int p=items.indexOf(item);
                        try {
							// A clone without icon data is sent, so the request leaves out the
							// icon while the displayed item keeps it.
							AppInfo asyncItem = (AppInfo)item.clone();
							asyncItem.setIconData(null); //取消将图标作为请求数据汇报
		                    store.startAnalysis(asyncItem);
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
                        item.setAnalyzing(true);
                        if(p!=-1)
                        {
                            if(!AvlPro.analyticsEnabled)//如果未开通授权未分析
                                ((AppInfo)items.get(p)).setScanState(9); //显示成未分析
                            else
                                ((AppInfo)items.get(p)).setScanState(-1);          
                           
                        }
                        
                        // Message 1 makes the handler call notifyDataSetChanged, redrawing the row
                        // with its new state.
                        handler.sendEmptyMessage(1);
                        List resultList=store.getResults();
                        if(null!=resultList)
                        {
                        // An empty result list still reports a count of 1 to the activity.
                        int size=resultList.size();
                        if(size==0)
                            size=1;
                        ((AnalyzerAppActivity)context).updateResultCount(size);
                        }
                        
                        
                        
                    }else{
                        ToastUtil.showToastText(context, context.getResources().getString(R.string.no_sd));
                    }   
                
                }

            }
            
        });

        
        holder.primaryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                // Marks the item as analyzing only when it is the app the store is currently
                // working on.
                AppInfo currentApp=store.getCurrentApp();
                if(currentApp!=null && currentApp.getPackageName().equals(item.getPackageName())){
                    item.setAnalyzing(true);
                    }
                else{
                	 item.setAnalyzing(false);
                }
                if(!item.isRecycling()){
                    ServiceStarter.restartWithName(context, "3002");
                    // System apps open their details screen; other apps go to openFile with their
                    // package name.
                    if(item.isSystemApp())
                    {
                         AppUtils.openAppDetails(context, item.getPackageName(), 0);
                    }
                    else {
                        String packageName=item.getPackageName();
                        if(packageName!=null)
                        {
                          openFile(packageName);
                        }
                        
                        
                    }}
                else{
                    ToastUtil.showToastText(context, context.getResources().getString(R.string.recycle_cap));
                }
            }
        
        });
        
        
        holder.tertiaryButton.setImageBg(R.drawable.simulate_scan_icon);
        holder.tertiaryButton.setText(getResourceString(R.string.analyzer_simulate_scan));
        holder.tertiaryButton.setTextColor(context.getResources().getColor(R.color.analyzer_item_btn_selector));
        holder.tertiaryButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.analyzer_item_btn_selector));
        

        holder.tertiaryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	ServiceStarter.restartWithName(context, "3001");
            	// The share dialog receives the app's display name and its source directory.
            	String sourceDir = item.getSourceDir();
            	String name = item.getAppName();
				ShareDialog simulate = new ShareDialog(context, name,
						sourceDir);
				simulate.show();
            
            }
        });
        
        // The label matches the click action: system apps get the open label and the others the
        // uninstall label.
        if(item.isSystemApp())
        {
            holder.primaryButton.setText(getResourceString(R.string.open));
            holder.primaryButton.setImageBg(R.drawable.open_icon);
        }
        else {
            holder.primaryButton.setText(getResourceString(R.string.app_unin));
            holder.primaryButton.setImageBg(R.drawable.app_unin_icon);
        }
          
        holder.primaryButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.analyzer_item_btn_selector));
        holder.primaryButton.setTextColor(context.getResources().getColor(R.color.analyzer_item_btn_selector));
    }
    
    public String getResourceString(int resId)
     {
       return context.getResources().getString(resId);
     }

	private void updateInstallState(AppInfo item, int pos, AppViewHolder holder) {
		item.getScanState();
        item.getInstallSource();
        // A file at currentFilePath switches the row to the install look and marks the item as
        // cached; otherwise the row shows scan and the item is marked uncached.
        if(new File(currentFilePath).exists())
        {
            holder.statusButton.setBackgroundResource(R.drawable.analyzer_install_cap);
            holder.statusText.setText(R.string.appInstallStatus);
            holder.statusText.setTextColor(Color.parseColor("#0b97e0"));
            ((AppInfo)items.get(pos)).setCached(true);

        }else{
            holder.statusButton.setBackgroundResource(R.drawable.scan_icon);
            holder.statusText.setText(R.string.analyzer_scan);
            holder.statusText.setTextColor(Color.parseColor("#555555"));
            ((AppInfo)items.get(pos)).setCached(false);
        }
    }
    
    private void openFile(String filePath)
    {
        // Passes the given value, which is a package name from the primary button, to
        // AppUtils.uninstallPackage with flag 1.
        AppUtils.uninstallPackage(filePath, context,1);
    }

    public void setSortMode(int mode)
    {
        // Sorts items in place and stores the mode even when it is unknown, which leaves the order
        // unchanged. It does not notify the list, so callers refresh it afterwards.
        sortMode=mode;
        if(items!=null)
        {
            switch(sortMode)
            {
                case 0:
                    Collections.sort(items, new AppNameComparator());
                    break;
                case 1:
                    Collections.sort(items, new SecondaryKeyComparator());
                    break;
                case 2:
                    Collections.sort(items, new AppInfoSelectedComparator());
                    break;        
                case 3:
                    Collections.sort(items, new FileSizeComparator());
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * 生成扫描请求数据
     * @param item
     * @param cachePath
     * @param cacheKey
     * @return
     */
    public ScanResult toScanRequest(AppInfo item, String cachePath, String cacheKey) {
  	
    	  // Copies item fields into a ScanResult. size is details[2] parsed as an int and divided
    	  // by 1024 twice, so 5242880 gives 5 and anything under 1048576 gives 0.
    	  ScanResult result = new ScanResult();
    	  
    	  
      result.label=item.getPackageName();
      result.md5=cachePath;
      result.path=cacheKey;
      result.name=item.getSourceDir();
      result.size=Integer.valueOf(item.getDetails()[2])/1024/1024;
      result.data=item.getIconData();
      result.version=item.getAppName();
      result.flagged=item.isSystemApp();
      
      return result;
    }
    
    
    
    public void replaceItem(int pos, AppInfo item) {
        // Out-of-range positions are ignored, and no refresh is triggered either way.
        if (pos < 0 || pos >= this.items.size())
            return;
        this.items.set(pos, item);
    }
    
    @Override
    public void configurePinnedHeader(View v, int section, int position) { // header view
    	// The header shows the group of the item at section: system apps get flaggedText with
    	// flaggedCount, the others normalText with normalCount.
    	AppInfo item = getItemAt(section);
    	boolean isTop = item.isSystemApp();
    	TextView captionView = (TextView)v.findViewById(R.id.list_header_caption);
    	TextView countView = (TextView)v.findViewById(R.id.list_header_info);
    	
    	if (isTop) {
    		captionView.setText(flaggedText);
    		countView.setText("" + flaggedCount);
    	} else {
    		captionView.setText(normalText);
    		countView.setText("" + normalCount);
    	}
    	v.invalidate();
    }
    
    public void playFlyAnimation(View v,float[]start,float[]end){
        v.setVisibility(View.VISIBLE);
       
        float screenHeight=ScreenUtil.getScreenHeight(context);
        // Animation offsets are relative to the view. With a 1920px screen, a start y of 1500 and
        // 120dp equal to 360px, startY is -420 + 360 = -60. endX is 50dp left of the end point,
        // and endY rises one full screen height.
        float startX=start[0],startY=-(screenHeight-start[1])+ScreenUtil.dip2px(context, 120),//两个activity之间不在同一个视图上
              endX=end[0]-ScreenUtil.dip2px(context, 50),endY= -screenHeight;
              
       
        BezierAnimation animation=new BezierAnimation(Animation.ABSOLUTE,startX,
                                                      Animation.ABSOLUTE,endX,
                                                      Animation.ABSOLUTE,startY,
                                                      Animation.ABSOLUTE,endY);
        animation.setDuration(500);
        v.startAnimation(animation);
        v.setVisibility(View.INVISIBLE);
    }
    
    public void removeDownloadedFile(File file,AppViewHolder holder,int pos)
    {
        
        // Deletes the cached file and resets the row to the download state, marking the item as
        // not cached.
        file.delete();
        holder.statusButton.setBackgroundResource(R.drawable.app_state_download_cap);
        holder.statusText.setText(R.string.analyzer_scan);
        holder.statusText.setTextColor(Color.parseColor("#aab6c1"));
        ((AppInfo)items.get(pos)).setCached(false);
    }

    /**
     * 更新列表中的集合
     * 
     * 
     * @param items
     */

    public void setItems(List items) {
        // Keeps the given list itself rather than a copy, then recounts the groups. A null list
        // leaves the previous counts in place.
        this.items = items;
        if (this.items != null) {
        	this.updateCounts(items, this.items.size());
        }
    }

    /**
     * 更新列表数据分组数据统计
     * 
     * 
     * @param list
     * @param total
     */

    public void updateCounts(List list, int total) {
        // Iterates the items field and counts non-system items until the first system app, so the
        // list must put user apps first. For example, 7 items whose first 4 are user apps give
        // normalCount 4 and flaggedCount 3.
        normalCount = 0;
        for (Iterator iter = items.iterator(); iter.hasNext();) {
            AppInfo item = (AppInfo) iter.next();
            if (item.isSystemApp()) {// find system app
            	break;
            } else {//normal
            	normalCount ++;
            }
        }
        flaggedCount = total - normalCount;
    }

    /**
     * 判断当前文件是否已更新，需要重新扫描
     * @param path
     * @return
     */
    
    public boolean needsRescan(String path)
    {
        
        //依据文件路径判断是否修改过，如果修改过，需要重新扫描
        
        boolean needsRescan=false;
        
        // Cache directory with a trailing slash, to which the stored file name is appended.
        String mCacheDir=baseDir+"/avl/cache/";
        
        ScanLogDb logDb=new ScanLogDb(context);
        // info[0] is the cached file name and info[1] the digest recorded at the last scan; the
        // log is closed right after the lookup.
        String[] info=logDb.getCheckFile(path);
        logDb.close();
        // No log entry means the path was never scanned, which counts as not needing a rescan.
        if(info==null||info.length==0)//未扫描过
            return false;
        else{
                  //检查文件是否已修改过
                    String digest=AVLA.getInstance().GetFileMD5(mCacheDir+info[0], 32);
               //比较与上次分析的结果，如果一致，不需要重新扫描
                if(digest!=null&&digest.equals(info[1]))
                {
                    needsRescan=false;
                }
                else{
                    // A null digest, or one that differs from info[1], means the cached file
                    // changed since the last analysis.
                    needsRescan=true;
                }
        }
        
        return needsRescan;
    }
    

    /**
     * 更新当前应用程序列表选种操作列表
     * @param pos
     * @param convertView
     * @param parent
     */

    
    @SuppressLint("NewApi") 
    public View getView(final int pos, View convertView,ViewGroup parent) {
        AppViewHolder holder = null;

        // Only new rows are inflated and bound with bindViews; recycled rows reuse the holder
        // stored in their tag.
        if(convertView == null)
        {
            convertView = this.inflater.inflate(R.layout.app_list_item, null);

            holder = new AppViewHolder();
            this.bindViews(convertView, holder);
            convertView.setTag(holder);
            
        }
        else{
            holder = (AppViewHolder)(convertView.getTag());
        }
        

        AppInfo item = (AppInfo)items.get(pos);
        
        // The cache file name is the package name, '&' and details[3]. It is written to the field
        // before the bind helpers that read it, and digest is the same key without the directory.
        this.currentFilePath=cacheRoot+item.getPackageName()+"&"+item.getDetails()[3];
        final String path=currentFilePath; 
        final String digest=item.getPackageName()+"&"+item.getDetails()[3];
        
        // Expanded rows show the detail layout and record their position. Collapsed rows hide it
        // explicitly, since a reused view may have been expanded.
        if(item.expanded==true){
            holder.detailLayout.setVisibility(View.VISIBLE);
            setPosition(pos);
        }
        
        else
        {
            holder.detailLayout.setVisibility(View.GONE);
        }
         
        
        holder.clickArea.setOnClickListener(new ScanClickListener(pos,this,item,path,digest,holder));

        // The touch listener runs before the click, so touchPoint is already updated when the
        // click listener fires.
        holder.clickArea.setOnTouchListener(this);

        // Order matters here: updateInstallState and bindInfoText rely on currentFilePath having
        // been set above.
        this.bindActions(item, holder,path,digest);//button事件都是在这里定义的
        this.updateInstallState(item, pos, holder);
        this.updatePrimaryButton(item.appType, holder);
        this.updateHeader(item, pos);
        this.bindStatusColors(item, holder);
        this.bindInfoText(item, pos, holder);
        return convertView;
    } // #getView()

    public int getCount() {
    	return this.items.size();
    }


    public Object getItem(int pos) {
        return this.getItemAt(pos);
    }

    /**
     * Ids are positions, so they change whenever the list is resorted.
     */
    public long getItemId(int pos) {
        return pos;
    }

    /**
     * Keeps the pinned header in step with the first visible row.
     */
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    /**
     * Created on the looper of the thread that builds the adapter. Message 1 refreshes the list,
     * and other codes are ignored.
     */
    public Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1)
            {
                AppListAdapter.this.notifyDataSetChanged(); 
            }
            
            
        }  
        
    };

}
