package com.jaldano.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Plain holder for an AppUpdateDialog's views. ItemLoadTask reaches them through dialog.views to
 * switch their visibility.
 */
public class UpdateViewHolder {
  final AppUpdateDialog dialog;
  public TextView hintText;
  public TextView messageView;
  public TextView statusText;
  public Button skipButton;
  public Button ignoreButton;
  public Button laterButton;
  public ProgressBar progressBar;
  public ProgressBar loadingBar;
  public TextView sizeText;
  public TextView titleView;
  public View actionsView;
  public View contentView;

  public UpdateViewHolder(AppUpdateDialog dialog) {
    this.dialog = dialog;
  }
}
