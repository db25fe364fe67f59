/*
 * Holds public references to AppUpdateDialog's views; ItemLoadTask toggles the spinner, subtitle,
 * key hint, update and later buttons and the second row through it.
 */
package com.jaldano.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class UpdateViewHolder {
  final AppUpdateDialog dialog;
  public TextView keyHintText;
  public TextView descriptionText;
  public TextView subtitle;
  public Button updateButton;
  public Button ignoreButton;
  public Button laterButton;
  public ProgressBar downloadProgress;
  public ProgressBar loadingBar;
  public TextView infoText;
  public TextView title;
  public View rowTwo;
  public View rowOne;

  public UpdateViewHolder(AppUpdateDialog dialog) {
    this.dialog = dialog;
  }
}
