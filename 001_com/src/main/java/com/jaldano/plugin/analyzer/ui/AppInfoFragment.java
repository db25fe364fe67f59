/*
 * Reads its position in onCreate, then onCreateView either returns a panel from
 * AnalyzerDetailActivity.createPage or inflates a web layout. For a web layout, onActivityCreated
 * enables JavaScript, loads a bundled HTML asset and installs a JsAlertClient. When loading
 * finishes, that client posts infoUpdater on handler, so the page receives infoText through its
 * setInfo script. onResume and onPause start and stop services named in actionNames, and onDestroy
 * removes any still-pending infoUpdater post. onCreate must run before the view callbacks, since
 * they read position and infoUpdater.
 */
package com.jaldano.plugin.analyzer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jaldano.avlpro.R;
import com.jaldano.util.ServiceStarter;

import org.json.JSONObject;

/**
 * Shows one page chosen by the "pos" argument. On the result screen the positions it has panels
 * for show those; positions 0 to 2 skip web view setup; positions 1 to 3 start and stop a named
 * service.
 */
public class AppInfoFragment
  extends Fragment
{
  /**
   * Created only when a web page is loaded; JsAlertClient and onDestroy both check it for null
   * before use.
   */
  Handler handler;
  String infoText;
  InfoUpdater infoUpdater;
  int position;
  private String[] tabNames;
  private String[] hints;
  private String[] descriptions;
  /**
   * Service names from R.array.analyzer_content; entries 0, 1 and 2 serve positions 1, 2 and 3.
   */
  private String[] actionNames;
  ImageView overlayImage;
  WebView webView;
  
  private void setupPage()
  {
    getActivity().getResources();
    switch (position)
    {
    default: 
      return;
    }
  }
  
  /**
   * Returns an empty object for any position, so infoText becomes "{}".
   */
  public JSONObject createInfo(int position)
  {
    return new JSONObject();
  }
  
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Positions 0, 1 and 2 leave the web view empty and handler null. This runs after
    // onCreateView, which sets webView on every page but the result screen's panels.
    if ((this.position != 0) && (this.position != 1) && (this.position != 2)
        && (this.webView != null))
    {
      JSONObject o = createInfo(this.position);
      if (o != null) {
        this.infoText = o.toString();
      }
      // JsAlertClient posts it once the page has loaded.
      this.infoUpdater.info = this.infoText;
      this.handler = new Handler();
      this.webView.getSettings().setJavaScriptEnabled(true);
      this.webView.getSettings().setBuiltInZoomControls(false);
      this.webView.setWebChromeClient(new JsAlertClient(this));
      // The asset number is the position plus one, e.g. position 3 loads app4.html.
      String url = "file:///android_asset/html/app" + (this.position + 1) + ".html";
      this.webView.loadUrl(url);
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.actionNames = getResources().getStringArray(R.array.analyzer_content);
    this.tabNames = getResources().getStringArray(R.array.installInfo);
    this.hints = getResources().getStringArray(R.array.certificateArr);
    this.descriptions = getResources().getStringArray(R.array.dataUsageInfoArr);
    
    // Position 0 is used when there are no arguments, and Bundle.getInt also gives 0 when "pos" is
    // absent.
    this.position = (getArguments() != null ? getArguments().getInt("pos") : 0);
    this.infoUpdater = new InfoUpdater(this);
    setupPage();
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    if ((getActivity() instanceof AnalyzerDetailActivity))
    {
      // A non-null panel is returned as is and webView stays null, which makes onActivityCreated
      // skip loading.
      View panel = ((AnalyzerDetailActivity)getActivity()).createPage(this.position);
      if (panel != null) {
        return panel;
      }
    }
    View root = inflater.inflate(R.layout.analyzer_web, null);
    this.webView = ((WebView)root.findViewById(R.id.analyzer_web_view));
    this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    this.overlayImage = ((ImageView)root.findViewById(R.id.analyzer_web_overlay));
    
    return root;
  }
  
  public void onDestroy()
  {
    // removeCallbacks drops a setInfo post that has not run yet, so it cannot reach this
    // fragment's web view after destruction.
    if ((this.handler != null) && (this.infoUpdater != null)) {
      this.handler.removeCallbacks(this.infoUpdater);
    }
    super.onDestroy();
  }
  
  public void onDetach()
  {
    super.onDetach();
  }
  
  public void onPause()
  {
    super.onPause();
    switch (this.position)
    {
    case 1: 
      ServiceStarter.stopWithName(getActivity(), this.actionNames[0]);
      break;
    case 2: 
      ServiceStarter.stopWithName(getActivity(), this.actionNames[1]);
      break;
    case 3: 
      ServiceStarter.stopWithName(getActivity(), this.actionNames[2]);
      break;
    case 0: 
    default: 
      return;
    }
  }
  
  public void onResume()
  {
    super.onResume();
    // Position 3 reads actionNames[2], so the array needs at least three entries; onPause stops
    // the same name that this starts.
    switch (this.position)
    {
    case 1: 
      ServiceStarter.startWithName(getActivity(), this.actionNames[0]);
      break;
    case 2: 
      ServiceStarter.startWithName(getActivity(), this.actionNames[1]);
      break;
    case 3: 
      ServiceStarter.startWithName(getActivity(), this.actionNames[2]);
      break;
    case 0: 
    default: 
      return;
    }
  }
}
