/*
 * Drives a four-step progress display on a GlobleProgressbar from messages posted to this Handler.
 * Codes 1 to 3 first raise the shared stage counter, then show the earlier steps as finished
 * (spinner hidden, icon shown, text restyled) and start the next step's indeterminate bar with the
 * in-progress background. Code 0 starts the first step, 4 hides every text and bar, 5 hands off to
 * the progress bar's own text animation, and 9 completes steps one to three. showStage reads the
 * stage field, so it must be called after the counter is raised. Starting from the field's default
 * of 0, messages 1, 2 and 3 sent once each in order keep stage equal to the message code.
 */
package com.jaldano.plugin.analyzer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.jaldano.widget.GlobleProgressbar;

public class ProgressHandler extends Handler {
    /**
     * Used to load both animations and to resolve progress_text_color for code 9, so it must be
     * set before the first message is handled.
     */
    Context context;
    /**
     * Owner of every bar, icon and text view touched here; its view fields are read directly, with
     * no null checks.
     */
    GlobleProgressbar progressBar;
    /**
     * Step in progress; showStage acts on 0 to 3, and only messages 1, 2 and 3 change it, each
     * adding one and never lowering it.
     */
    int stage;

    /**
     * Makes the text of step this.stage visible. Steps 1 to 3 also fade in with deep_alpha, while
     * step 0 appears without animation, and a stage outside 0 to 3 shows nothing.
     */
    public void showStage(int stage) {
        Animation alpha = AnimationUtils.loadAnimation(this.context, R.anim.deep_alpha);
        // setFillAfter keeps the animation's end state on the view after it finishes, until
        // clearAnimation runs for code 9.
        alpha.setFillAfter(true);
        Animation setAlpha = AnimationUtils.loadAnimation(this.context, R.anim.about_show_alpha);
        setAlpha.setFillAfter(true);
        // the current stage field decides which text is shown, not the argument
        switch (this.stage) {
            case 0:
                this.progressBar.progressText1.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.progressBar.progressText2.setVisibility(View.VISIBLE);
                this.progressBar.progressText2.startAnimation(alpha);
                break;
            case 2:
                this.progressBar.progressText3.setVisibility(View.VISIBLE);
                this.progressBar.progressText3.startAnimation(alpha);
                break;
            case 3:
                this.progressBar.progressText4.setVisibility(View.VISIBLE);
                this.progressBar.progressText4.startAnimation(alpha);
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Values with no case fall to default and change nothing here; 9 is among them and is
        // handled by the separate check after the switch.
        switch (msg.what) {
            // First step starts: the stage text is shown, the first bar spins indeterminately and
            // its text gets the in-progress background with text colour -1.
            case 0:
                showStage(this.stage);
                this.progressBar.progressBar1.setIndeterminate(true);
                this.progressBar.progressBar1.setVisibility(View.VISIBLE);
                this.progressBar.progressText1.setVisibility(View.VISIBLE);
                this.progressBar.progressText1.setTextColor(-1);
                this.progressBar.progressText1.setBackgroundResource(R.drawable.analyzer_process_icon_check_ing);
                break;
            // Step one done, step two running. stage is raised before showStage so the second text
            // gets the fade; for example, from 0 it becomes 1 and progressText2 animates.
            case 1:
                this.progressBar.progressBar2.setIndeterminate(true);
                this.stage++;
                showStage(this.stage);
                this.progressBar.progressBar1.setVisibility(View.GONE);
                this.progressBar.progressIcon1.setVisibility(View.VISIBLE);
                this.progressBar.progressText1.setVisibility(View.VISIBLE);
                this.progressBar.progressText1.setBackgroundColor(-1);
                this.progressBar.progressText1.setTextColor(-15236896);
                this.progressBar.progressBar2.setVisibility(View.VISIBLE);
                this.progressBar.progressText2.setVisibility(View.VISIBLE);
                this.progressBar.progressText2.setBackgroundResource(R.drawable.analyzer_process_icon_check_ing);
                this.progressBar.progressText2.setTextColor(-1);
                break;
            // Re-applies the finished style to steps one and two rather than relying on message 1,
            // then starts step three; the text that showStage reveals still follows the counter,
            // not this code.
            case 2:
                this.progressBar.progressBar3.setIndeterminate(true);
                this.stage++;
                showStage(this.stage);
                this.progressBar.progressBar1.setVisibility(View.GONE);
                this.progressBar.progressIcon1.setVisibility(View.VISIBLE);
                this.progressBar.progressText1.setVisibility(View.VISIBLE);
                this.progressBar.progressText1.setBackgroundColor(-1);
                this.progressBar.progressText1.setTextColor(-15236896);
                this.progressBar.progressBar2.setVisibility(View.GONE);
                this.progressBar.progressText2.setBackgroundColor(-1);
                this.progressBar.progressText2.setTextColor(-15236896);
                this.progressBar.progressIcon2.setVisibility(View.VISIBLE);
                this.progressBar.progressText2.setVisibility(View.VISIBLE);
                this.progressBar.progressText3.setBackgroundResource(R.drawable.analyzer_process_icon_check_ing);
                this.progressBar.progressText3.setTextColor(-1);
                this.progressBar.progressBar3.setVisibility(View.VISIBLE);
                this.progressBar.progressText3.setVisibility(View.VISIBLE);
                break;
            // Same pattern one step further: steps one to three are shown finished and step four
            // runs with the in-progress background and colour -1.
            case 3:
                this.progressBar.progressBar4.setIndeterminate(true);
                this.stage++;
                showStage(this.stage);
                this.progressBar.progressBar1.setVisibility(View.GONE);
                this.progressBar.progressIcon1.setVisibility(View.VISIBLE);
                this.progressBar.progressText1.setVisibility(View.VISIBLE);
                this.progressBar.progressText1.setBackgroundColor(-1);
                this.progressBar.progressText1.setTextColor(-15236896);
                this.progressBar.progressBar2.setVisibility(View.GONE);
                this.progressBar.progressText2.setBackgroundColor(-1);
                this.progressBar.progressText2.setTextColor(-15236896);
                this.progressBar.progressIcon2.setVisibility(View.VISIBLE);
                this.progressBar.progressText2.setVisibility(View.VISIBLE);
                this.progressBar.progressBar3.setVisibility(View.GONE);
                this.progressBar.progressText3.setBackgroundColor(-1);
                this.progressBar.progressText3.setTextColor(-15236896);
                this.progressBar.progressIcon3.setVisibility(View.VISIBLE);
                this.progressBar.progressText3.setVisibility(View.VISIBLE);
                this.progressBar.progressText4.setBackgroundResource(R.drawable.analyzer_process_icon_check_ing);
                this.progressBar.progressText4.setTextColor(-1);
                this.progressBar.progressBar4.setVisibility(View.VISIBLE);
                this.progressBar.progressText4.setVisibility(View.VISIBLE);
                break;
            // Hides all four texts and bars; the icons keep their current visibility and stage is
            // not reset.
            case 4:
                this.progressBar.progressText1.setVisibility(View.GONE);
                this.progressBar.progressBar1.setVisibility(View.GONE);
                this.progressBar.progressText2.setVisibility(View.GONE);
                this.progressBar.progressBar2.setVisibility(View.GONE);
                this.progressBar.progressText3.setVisibility(View.GONE);
                this.progressBar.progressBar3.setVisibility(View.GONE);
                this.progressBar.progressText4.setVisibility(View.GONE);
                this.progressBar.progressBar4.setVisibility(View.GONE);
                break;
            // Hands off to the progress bar's own method; nothing in this handler changes.
            case 5:
                this.progressBar.showTextsAnimated();
                break;
            default:
                break;
        }
        // Stops the first three bars at 100, which is full when the bar keeps ProgressBar's
        // default maximum of 100. It then shows their icons, applies progress_text_color and
        // clears the text animations, which also drops any fill-after state. Step four is left as
        // it is.
        if (msg.what == 9) {
            this.progressBar.progressBar1.setIndeterminate(false);
            this.progressBar.progressBar1.setProgress(100);
            this.progressBar.progressIcon1.setVisibility(View.VISIBLE);
            this.progressBar.progressText1.setTextColor(this.context.getResources().getColor(R.color.progress_text_color));
            this.progressBar.progressText1.clearAnimation();
            this.progressBar.progressBar2.setIndeterminate(false);
            this.progressBar.progressBar2.setProgress(100);
            this.progressBar.progressIcon2.setVisibility(View.VISIBLE);
            this.progressBar.progressText2.setTextColor(this.context.getResources().getColor(R.color.progress_text_color));
            this.progressBar.progressText2.clearAnimation();
            this.progressBar.progressBar3.setIndeterminate(false);
            this.progressBar.progressBar3.setProgress(100);
            this.progressBar.progressIcon3.setVisibility(View.VISIBLE);
            this.progressBar.progressText3.setTextColor(this.context.getResources().getColor(R.color.progress_text_color));
            this.progressBar.progressText3.clearAnimation();
        }
    }
}
