/*
 * Caches the child views of one ResultListAdapter row and is stored as the row's tag. Group rows
 * fill groupTitle and indicator; child rows fill either the simple fields or the detail fields.
 */
package com.jaldano.plugin.analyzer.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class ItemViewHolder
{
  TextView groupTitle;
  ImageView indicator;
  TextView summary;
  TextView label;
  ImageView icon;
  Button actionButton;
  TextView nameView;
  TextView valueView;
  TextView caption1;
  TextView caption2;
  TextView caption3;
  TextView detailView;
  final ResultListAdapter owner;
  
  ItemViewHolder(ResultListAdapter owner)
  {
    this.owner = owner;
  }
}
