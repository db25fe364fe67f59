/*
 * A composite view that inflates a list-item layout into itself and keeps direct references to its
 * children: four progress bars, four icons, four text labels, five step icons, a task count label
 * and a container. showTextsAnimated runs one shared animation on the four labels and hides them
 * when it ends. The other public methods store a decoded icon, a ProgressHandler and a multiples
 * factor, or write the task count.
 */
package com.jaldano.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.plugin.analyzer.ProgressHandler;
import com.jaldano.util.ImageUtils;

public class GlobleProgressbar extends RelativeLayout {

	/**
	 * These public fields are filled by findViews; any id missing from the layout leaves its field
	 * null.
	 */
	public ProgressBar progressBar1;
	public ProgressBar progressBar2;
	public ProgressBar progressBar3;
	public ProgressBar progressBar4;
	Context context;
	public ImageView progressIcon1;
	public ImageView progressIcon2;
	public ImageView progressIcon3;
	public ImageView progressIcon4;
	public TextView taskCountView;
	public TextView progressText1, progressText2, progressText3, progressText4;
	public ImageView stepIcon1;
	public ImageView stepIcon2;
	public ImageView stepIcon3;
	public ImageView stepIcon4;
	public ImageView stepIcon5;
	Drawable analyzerIcon;
	ProgressHandler analyzerHandler;
	LinearLayout container;
	LayoutInflater inflater;
	/**
	 * multiples starts at 1 and changes only through setMultiples.
	 */
	int multiples = 1;
	int spareCount = 0;

	public GlobleProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the layout here, so findViews must run after it.
		inflater.inflate(R.layout.privacy_category_list_item, this);
		findViews();
	}

	public void findViews() {
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);

		progressIcon1 = (ImageView) findViewById(R.id.progressIcon1);
		progressIcon2 = (ImageView) findViewById(R.id.progressIcon2);
		progressIcon3 = (ImageView) findViewById(R.id.progressIcon3);
		progressIcon4 = (ImageView) findViewById(R.id.progressIcon4);

		progressText1 = (TextView) findViewById(R.id.progressText1);
		progressText2 = (TextView) findViewById(R.id.progressText2);
		progressText3 = (TextView) findViewById(R.id.progressText3);
		progressText4 = (TextView) findViewById(R.id.progressText4);

		stepIcon1 = (ImageView) findViewById(R.id.step1Image);
		stepIcon2 = (ImageView) findViewById(R.id.step2Image);
		stepIcon3 = (ImageView) findViewById(R.id.step3Image);
		stepIcon4 = (ImageView) findViewById(R.id.step4Image);
		stepIcon5 = (ImageView) findViewById(R.id.step5Image);
		taskCountView = (TextView) findViewById(R.id.taskCountView);
		container = (LinearLayout) findViewById(R.id.analyzerListContainer);
	}

	public void showTextsAnimated() {
		// One Animation instance is shared by all four labels, so they start and end together.
		Animation animation = AnimationUtils.loadAnimation(context,
				2130968578);
		// Fill-after keeps the final animated state, and the start is delayed by 100 ms.
		animation.setFillAfter(true);
		animation.setStartOffset(100);
		// The labels are made visible on a white background before the animation starts, because
		// onAnimationEnd hides them again.
		progressText1.setVisibility(View.VISIBLE);
		progressText2.setVisibility(View.VISIBLE);
		progressText3.setVisibility(View.VISIBLE);
		progressText4.setVisibility(View.VISIBLE);
		progressText1.setBackgroundColor(Color.WHITE);
		progressText2.setBackgroundColor(Color.WHITE);
		progressText3.setBackgroundColor(Color.WHITE);
		progressText4.setBackgroundColor(Color.WHITE);
		progressText1.startAnimation(animation);
		progressText2.startAnimation(animation);
		progressText3.startAnimation(animation);
		progressText4.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			// GONE hides the labels and also takes them out of the layout.
			public void onAnimationEnd(Animation animation) {
				progressText1.setVisibility(View.GONE);
				progressText2.setVisibility(View.GONE);
				progressText3.setVisibility(View.GONE);
				progressText4.setVisibility(View.GONE);
			}
		});
	}

	public void setAnalyzerIcon(byte[] value) {
		// Decodes the byte array through ImageUtils and keeps the resulting Drawable in
		// analyzerIcon.
		analyzerIcon = ImageUtils.decodeDrawable(this.context, value);
	}

	public void setHandler(ProgressHandler value) {
		analyzerHandler = value;
	}

	public void setMultiples(int multiples) {
		this.multiples = multiples;
	}

	public void setTaskCount(int count) {
		// Appending "" turns the count into text; passing the int directly would call
		// setText(int), which treats it as a string resource id.
		taskCountView.setText(count + "");
	}

}
