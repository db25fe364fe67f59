/*
 * Runnable posted to the UI thread that sets a loaded icon as an ImageView's background, or the
 * default_icon drawable from the owning loader's context when the icon is null.
 */
package com.jaldano.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.jaldano.avlpro.R;

class IconApplier implements Runnable {

    ImageView imageView;
    private Drawable icon;
    final IconLoader loader;

    public IconApplier(IconLoader owner,Drawable icon, ImageView view) {
    	loader=owner;
        this.icon=icon;
        this.imageView = view;
    }

    @Override
    public void run() {
    	if(null!=icon)
        imageView.setBackgroundDrawable(icon);
    	else imageView.setBackgroundDrawable(loader.context.getResources().getDrawable(R.drawable.default_icon));
    }
}
