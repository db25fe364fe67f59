/*
 * Wraps another ExpandableListAdapter so that each child row can slide a content view open or
 * shut, with at most one row tracked as open at a time. getChildView turns the group and child
 * indexes into a flat position, setupChildView measures the content view, and bindItem restores
 * that row's look from expandStates and contentHeights and installs the click handler that toggles
 * it. expandedView, expandedItemView and expandedPosition are shared by every bound row, so
 * expanding one row collapses the row tracked before it. Subclasses supply the slide and content
 * views and receive the expand and slide-click callbacks. SavedState carries an expanded position
 * and a bit set through a Parcel.
 */
package com.jaldano.widget;

import android.os.Parcel;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;

import com.jaldano.animation.SlideAnimation;
import com.jaldano.avlpro.R;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSlideExpandableListAdapter extends ExpandableListAdapterWrapper {

    /**
     * The content view and item view of the row recorded as open, or null; bindItem clears them
     * when a recycled content view is rebound to another position.
     */
    View expandedView = null;
    View expandedItemView = null;
    /**
     * Flat position of the open row, or -1 when none; each bound position is compared against it
     * to re-attach expandedView.
     */
    int expandedPosition = -1;

    /**
     * Milliseconds handed to each SlideAnimation through getAnimationDuration.
     */
    private int animationDuration = 330;
    /**
     * Raw map from an Integer flat position to a Boolean; applyExpandedState treats a missing key
     * as collapsed.
     */
    Map expandStates = new HashMap(); // position -> expanded
    /**
     * Content height per flat position, measured on the first bind of that position and reused
     * afterwards; a negative bottom margin of this size hides the content.
     */
    private final SparseIntArray contentHeights = new SparseIntArray(10); // position -> measured content height

    public abstract View getSlideView(View base);
    public abstract View getContentView(View base);
    public abstract void onItemExpanded(int position);
    public abstract void onSlideClicked();

    // type 0 slides the view open, 1 slides it closed
    final void animateContent(View target, int type) {
        // The duration is read through the public getAnimationDuration, so an override there
        // changes every slide.
        Animation animation = new SlideAnimation(target, type);
        animation.setDuration(getAnimationDuration());
        target.startAnimation(animation);
    }

    /**
     * Sets visibility and bottom margin from the stored state alone, with no animation. Open hides
     * the down_view slide view and shows the content with margin 0. Closed shows the slide view,
     * hides the content and sets the margin to minus the stored height, so 120 px becomes -120.
     * The cast needs the content view to sit in a LinearLayout.
     */
    private void applyExpandedState(View slideView, View contentView, int position){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // The stored Boolean is unboxed, and only an explicit true counts as expanded.
        if (expandStates.containsKey(position) && (Boolean)expandStates.get(position) == true) {
            if (slideView != null){
                slideView.setVisibility(View.GONE);
            }
            contentView.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
        } else {
            if (slideView != null){
                slideView.setVisibility(View.VISIBLE);
            }
            contentView.setVisibility(View.GONE);
            params.bottomMargin = 0 - contentHeights.get(position);
        }
    }

    /**
     * Here itemView is the view getSlideView returned in setupChildView; position is the flat
     * index from getChildView, while childPosition is what onItemExpanded later receives.
     */
    private void bindItem(View itemView, View contentView, int childPosition, int groupPosition, int position){
        // A recycled content view that still holds the open row's reference but now shows another
        // position is dropped from tracking, so a later collapse does not animate the wrong row.
        if (contentView == expandedView && position != expandedPosition) {
            expandedView = null;
            expandedItemView = null;
        }

        // Rebinding the open position re-attaches the tracking fields to whichever views now show
        // it.
        if ( position == expandedPosition ) {
            expandedView = contentView;
            expandedItemView = itemView;
        }

        View slideView = itemView.findViewById(R.id.down_view);

        //initialize expanded state
        if ( contentHeights.get(position, -1) == -1) {
            contentHeights.put(position, contentView.getMeasuredHeight());
            applyExpandedState(slideView, contentView, position);
        } else {
            applyExpandedState(slideView, contentView, position);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A click toggles the content only while the item's up_view is not visible;
                // otherwise it goes to onSlideClicked.
                if (itemView.findViewById(R.id.up_view).getVisibility() != View.VISIBLE) {
                    Animation animation = contentView.getAnimation();

                    // While a slide is still running, the click is deferred: a listener replays it
                    // with performClick when the animation ends, replacing any listener already on
                    // that animation.
                    if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                view.performClick();
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {}

                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                        });
                    } else {
                        // Drops the content view's old animation before a new one is started on
                        // it.
                        contentView.setAnimation(null);

                        // Visible content means this click collapses (type 1), and hidden content
                        // means it expands (type 0). The new state is stored before animating, so
                        // a rebind during the slide already shows the target state.
                        int animationType = contentView.getVisibility() == View.VISIBLE ? 1 : 0;

                        if (animationType == 0){
                            expandStates.put(position, true);
                        } else {
                            expandStates.put(position, false);
                        }

                        if (animationType == 0) {
                            //expanding
                            if (itemView != null) {
                                View slideView = itemView.findViewById(R.id.down_view);
                                if (slideView != null) {
                                    slideView.setVisibility(View.GONE);
                                }
                            }
                            // When another row is open, its slide view is shown again, its content
                            // is animated shut if its view is still tracked, and its state is set
                            // to false, keeping one row open.
                            if (expandedPosition != -1 && expandedPosition != position) {
                                //not collapsed
                                if (expandedItemView != null) {
                                    View slideView = expandedItemView.findViewById(R.id.down_view);
                                    if (slideView != null) {
                                        slideView.setVisibility(View.VISIBLE);
                                    }
                                }
                                if (expandedView != null) {
                                    //collapse it
                                    animateContent(expandedView, 1);
                                }
                                expandStates.put(expandedPosition, false);
                            }
                            // This row becomes the tracked open row; the subclass is told the
                            // child index within its group, not the flat position.
                            expandedView = contentView;
                            expandedItemView = itemView;
                            expandedPosition = position;
                            onItemExpanded(childPosition);
                        } else {
                            //collapsing
                            if( expandedPosition == position) {
                                if (itemView != null) {
                                    View slideView = itemView.findViewById(R.id.down_view);
                                    if (slideView != null) {
                                        slideView.setVisibility(View.VISIBLE);
                                    }
                                }
                                expandedPosition = -1;
                            }
                        }
                        animateContent(contentView, animationType);
                    }
                } else {
                    onSlideClicked();
                }
            }
        });
    }

    /**
     * Reads the layout writeBitSet produces: a count followed by that many set-bit indexes.
     */
    private static BitSet readBitSet(Parcel src){
        int cardinality = src.readInt();
        BitSet set = new BitSet();
        for (int i = 0; i < cardinality; i++)
            set.set(src.readInt());
        return set;
    }

    /**
     * Writes the count of set bits, then each index in ascending order, so bits {2, 5} become 2,
     * 2, 5. Nothing is written when either argument is null.
     */
    static void writeBitSet(Parcel dest, BitSet bits){
        if(dest == null || bits == null)
            return;
        dest.writeInt(bits.cardinality());
        // Starting at -1 makes the first nextSetBit call search from 0; the loop stops when it
        // returns -1.
        for(int i = -1; (i = bits.nextSetBit(i+1)) != -1;){
            dest.writeInt(i);
        }
    }

    /**
     * Measuring first gives bindItem a measured height to store for a position seen for the first
     * time.
     */
    public void setupChildView(View childView, int childPosition, int groupPosition, int position) {
        View slideView = getSlideView(childView);
        View contentView = getContentView(childView);
        contentView.measure(childView.getWidth(), childView.getHeight());
        bindItem(slideView, contentView, childPosition, groupPosition, position);
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public AbstractSlideExpandableListAdapter(ExpandableListAdapter wrapped) {
        super(wrapped);
    }

    /**
     * Example: with 3 children in group 0 and 2 in group 1, child 1 of group 2 gets position 3 + 2
     * + 1 = 6.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View childView = wrapped.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // The position key is the row's place among all children, so expand state follows the
        // group and child indexes rather than a recycled view.
        int position = childPosition;
        for (int group = 0; group < groupPosition; group++) {
            position += wrapped.getChildrenCount(group);
        }
        setupChildView(childView, childPosition, groupPosition, position);
        return childView;
    }

    /**
     * The Parcel order is the superclass state, then expandedPosition, then the bit set; the
     * Parcel constructor reads them back in that same order.
     */
    static class SavedState extends View.BaseSavedState {
        public BitSet expandedPositions = null;
        public int expandedPosition = -1;

        SavedState(Parcel in) {
            super(in);
            expandedPosition = in.readInt();
            expandedPositions = readBitSet(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(expandedPosition);
            writeBitSet(dest, expandedPositions);
        }

        /**
         * Raw Creator whose createFromParcel and newArray delegate to the typed helpers below.
         */
        public static final Creator CREATOR = new Creator() {

            public SavedState newSavedState(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public Object createFromParcel(Parcel source) {
                return newSavedState(source);
            }

            @Override
            public Object[] newArray(int size) {
                return newSavedStateArray(size);
            }

            public SavedState[] newSavedStateArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
