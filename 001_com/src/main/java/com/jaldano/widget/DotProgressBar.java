/*
 * Shows progress as a row of ten image dots, each drawn with either an idle or an active drawable.
 * init inflates the layout into this view, keeps the ten ImageViews in left-to-right order in
 * dotViews, and gives each its idle image. setProgress rounds the value to a number of lit dots,
 * and updateDot lights each dot whose index is below that number. setColorDrawableIds swaps in a
 * different set of active drawables, and the change shows only on the next setProgress.
 */
package com.jaldano.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaldano.avlpro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A progress bar represented by dots. It consists of 10 dots and each dot
 * represents 10%.
 */
public class DotProgressBar extends LinearLayout {

    private Context context;

    private ImageView dotView1;
    private ImageView dotView2;
    private ImageView dotView3;
    private ImageView dotView4;
    private ImageView dotView5;
    private ImageView dotView6;
    private ImageView dotView7;
    private ImageView dotView8;
    private ImageView dotView9;
    private ImageView dotView10;


    /**
     * Index i in this list is dot i; it is paired with defaultDotIds[i] and activeDotIds[i]. The
     * list is raw, so elements are cast back to ImageView when read.
     */
    private List dotViews = new ArrayList();

    /**
     * Reference id for default idle icon and active icon.
     */
    private static int defaultDotIds[] = { R.drawable.dot_idle_1,
            R.drawable.dot_idle_2, R.drawable.dot_idle_3,
            R.drawable.dot_idle_4, R.drawable.dot_idle_5, R.drawable.dot_idle_6,
            R.drawable.dot_idle_7, R.drawable.dot_idle_8, R.drawable.dot_idle_9,
            R.drawable.dot_idle_10 };

    /**
     * This set belongs to each instance and can be replaced. updateDot reads positions 0 to 9, so
     * any replacement needs at least ten entries.
     */
    private int[] activeDotIds = new int[]{R.drawable.dot_active_1,
            R.drawable.dot_active_2, R.drawable.dot_active_3,
            R.drawable.dot_active_4, R.drawable.dot_active_5, R.drawable.dot_active_6,
            R.drawable.dot_active_7, R.drawable.dot_active_8, R.drawable.dot_active_9,
            R.drawable.dot_active_10};

    public DotProgressBar(Context context) {
        super(context);
        init(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DotProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Layout 10 dots.
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout's children to this LinearLayout, so the
        // findViewById calls below search those children.
        View v = LayoutInflater.from(this.context).inflate(
                R.layout.dot_progress_bar_layout, this);
        dotView1 = (ImageView) v.findViewById(R.id.progress_dot_1);
        dotView2 = (ImageView) v.findViewById(R.id.progress_dot_2);
        dotView3 = (ImageView) v.findViewById(R.id.progress_dot_3);
        dotView4 = (ImageView) v.findViewById(R.id.progress_dot_4);
        dotView5 = (ImageView) v.findViewById(R.id.progress_dot_5);
        dotView6 = (ImageView) v.findViewById(R.id.progress_dot_6);
        dotView7 = (ImageView) v.findViewById(R.id.progress_dot_7);
        dotView8 = (ImageView) v.findViewById(R.id.progress_dot_8);
        dotView9 = (ImageView) v.findViewById(R.id.progress_dot_9);
        dotView10 = (ImageView) v.findViewById(R.id.progress_dot_10);

        // The order of these add calls decides which dot is position 0, 1, … 9 in setProgress.
        dotViews.add(dotView1);
        dotViews.add(dotView2);
        dotViews.add(dotView3);
        dotViews.add(dotView4);
        dotViews.add(dotView5);
        dotViews.add(dotView6);
        dotViews.add(dotView7);
        dotViews.add(dotView8);
        dotViews.add(dotView9);
        dotViews.add(dotView10);
        dotView1.setImageResource(defaultDotIds[0]);
        dotView2.setImageResource(defaultDotIds[1]);
        dotView3.setImageResource(defaultDotIds[2]);
        dotView4.setImageResource(defaultDotIds[3]);
        dotView5.setImageResource(defaultDotIds[4]);
        dotView6.setImageResource(defaultDotIds[5]);
        dotView7.setImageResource(defaultDotIds[6]);
        dotView8.setImageResource(defaultDotIds[7]);
        dotView9.setImageResource(defaultDotIds[8]);
        dotView10.setImageResource(defaultDotIds[9]);
    }

    /**
     * Update state of a dot.
     */
    private void updateDot(ImageView view, int position, int progress) {
        // A dot is active when its zero-based position is below the lit count; with progress 3,
        // positions 0, 1 and 2 are active and 3 to 9 are idle.
        if (progress > position) {
            view.setImageResource(activeDotIds[position]);
        } else {
            view.setImageResource(defaultDotIds[position]);
        }
    }

    /**
     * Setter method to customize icon.
     */
    public void setColorDrawableIds(int[] activeDotIds) {
        // A null array or one with fewer than ten ids is ignored, and the previous set stays. A
        // longer array is accepted, but only its first ten ids are read. Only the reference is
        // stored, and no dot is redrawn until setProgress runs.
        if (activeDotIds == null || activeDotIds.length < 10) {
            return;
        }
        this.activeDotIds = activeDotIds;
    }

    /**
     * Update the whole progress bar according to given progress value.
     */
    public void setProgress(int progress) {
        // Adding 0.5 and truncating rounds half up: 34 gives 3.9, so 3 dots; 35 gives 4.0, so 4
        // dots; 100 gives 10 dots. A value of -4 gives 0.1, which truncates to 0, so every dot is
        // idle. Any value of 95 or more lights all ten.
        int dotProgress = (int) ((float) progress / 10f + .5);
        for (int i = 0; i < dotViews.size(); i++) {
            ImageView iv = (ImageView) dotViews.get(i);
            updateDot(iv, i, dotProgress);
        }

    }
}
