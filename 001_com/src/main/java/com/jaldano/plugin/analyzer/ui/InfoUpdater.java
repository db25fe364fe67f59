package com.jaldano.plugin.analyzer.ui;

import org.json.JSONObject;

/**
 * Passes info to the page's setInfo function. A null info arrives as the text "null".
 */
class InfoUpdater
  implements Runnable
{
  String info;
  final AppInfoFragment owner;
  
  InfoUpdater(AppInfoFragment owner)
  {
    this.owner = owner;
  }
  
  /**
   * Uses owner.webView, so it must run after onCreateView.
   */
  public void run()
  {
    // pass the text as an escaped JavaScript string literal
    this.owner.webView.loadUrl("javascript:setInfo(" + JSONObject.quote(String.valueOf(this.info)) + ")");
  }
}
