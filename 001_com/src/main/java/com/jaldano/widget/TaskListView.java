/*
 * Drag-to-reorder for a list of tasks. A long press on a row copies the row's image into a
 * floating ImageView added through the WindowManager. Each move then shifts that overlay to the
 * finger, swaps adapter items as the finger crosses rows, and scrolls near the list's edges. On up
 * or cancel the overlay is removed and endDrag(true) tells the adapter about the row again.
 * lastPosition tracks where the dragged item now sits in the adapter, and dropPosition tracks the
 * row under the finger.
 */
package com.jaldano.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaldano.avlpro.TaskListAdapter;
import com.jaldano.util.DensityUtil;
import com.jaldano.widget.slidingmenu.CustomViewAbove;

public class TaskListView extends ListView {

  private boolean pendingDrag = false;
  /**
   * Recomputed only on ACTION_DOWN; later events in the same gesture return that stored value.
   */
  private boolean intercepted;
  boolean dragActive = false;//是否开始拖动
  private WindowManager windowManager;
  private WindowManager.LayoutParams layoutParams;
  private ImageView dragImage;
  int touchSlop;
  int downPosition;
  int touchOffsetY;
  int rawYOffset;
  /**
   * Adapter index the dragged item occupies right now; it is moved after every swap so the next
   * swap carries the same item onward.
   */
  int lastPosition;
  /**
   * Row under the finger; while it is -1, onTouchEvent falls back to normal ListView handling.
   */
  int dropPosition;
  /**
   * Finger y values above this line scroll the list one way; y values below downScrollEdge scroll
   * it the other way.
   */
  int upScrollEdge;
  int downScrollEdge;



  public TaskListView(final Context context, final AttributeSet attrs) {
    super(context, attrs);

    // 用于判断是触摸操作还是滑动操作
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  public TaskListView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);

    // 用于判断是触摸操作还是滑动操作
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }

  /**
   * Can be called repeatedly, because the null check makes a second call skip the window removal.
   */
  private void removeDragView() {
    if (dragImage != null) {
        windowManager.removeView(dragImage);
        dragImage = null;
    }
    CustomViewAbove.a = true;
  }

 /**
  * Passes the flag together with lastPosition, so it targets the item's position after all swaps;
  * the drag calls it with false at start and true on up or cancel.
  */
 final void endDrag(boolean install) {
    TaskListAdapter taskListAdapter=(TaskListAdapter)getAdapter();
    taskListAdapter.setItemVisible(install,lastPosition);
  }

  /**
   * Removes any earlier overlay first so only one exists; FLAG_NOT_TOUCHABLE lets touches fall
   * through to the list beneath.
   */
  public final void showDragView(Bitmap bitmapmove, int trueY) {
    removeDragView();
    CustomViewAbove.a = false;
    layoutParams = new WindowManager.LayoutParams();
    layoutParams.gravity = Gravity.TOP;
    layoutParams.x = 0;
    layoutParams.y = trueY;
    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    layoutParams.format = PixelFormat.TRANSLUCENT;
    layoutParams.windowAnimations = 0;
    layoutParams.alpha = 1.0f;
    ImageView dragImageView = new ImageView(getContext());
    dragImageView.setImageBitmap(bitmapmove);
    windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
    windowManager.addView(dragImageView, layoutParams);
    dragImage = dragImageView;
  }

  @Override
  public boolean onInterceptTouchEvent(final MotionEvent event) {
    switch (event.getAction()) {
    case MotionEvent.ACTION_DOWN:
        // A new listener is installed on every down, so the long click reads this gesture's down
        // event.
        this.setOnItemLongClickListener(new OnItemLongClickListener(){
            private final MotionEvent e = event;

            public final boolean onItemLongClick(AdapterView parent, View view, int itemPosition, long id) {
              int touchX = (int)e.getX();
              int touchY = (int)e.getY();
              // All three positions start at the pressed item, so no swap happens until the finger
              // reaches another row.
              dropPosition = downPosition = lastPosition = itemPosition;

              int position = dropPosition;
              ViewGroup selectedView =
                  (ViewGroup) getChildAt(dropPosition - getFirstVisiblePosition());
              touchOffsetY =  touchY - selectedView.getTop();
              rawYOffset = (int) (e.getRawY() - touchY);

              if (selectedView != null) {
                // 开始拖拽
                int width = selectedView.getLeft() - 20;
                // With a row whose left edge is 0, the bound is -20, so any touch x passes.
                if (touchX > width) {
                  // 触发拖拽

                  upScrollEdge = Math.min(touchY - touchSlop, getHeight() / 3);
                  downScrollEdge = Math.max(touchY + touchSlop, getHeight() * 2 / 3);

                  // 设置拖动的View的图像
                  selectedView.setDrawingCacheEnabled(true);
                  // Copies the drawing cache into a separate bitmap for the overlay.
                  Bitmap bitmap =
                      Bitmap.createBitmap(selectedView
                          .getDrawingCache());
                  // Converts 42dp to pixels and adds it to the row's top to place the overlay
                  // vertically.
                  showDragView(bitmap, (int) (selectedView.getTop()+DensityUtil.dip2px(getContext(),42.0F)));

                  // 开始拖动
                  endDrag(false);
                }
              }
              // Returning true consumes the long click.
              return true;
            }
          });
      intercepted = super.onInterceptTouchEvent(event);
      break;
    default:
      break;
    }
    return intercepted;
  }

  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    boolean result = false;

    // No overlay means no drag is in progress.
    if (dragImage == null || dropPosition == -1) {
      result = super.onTouchEvent(event);
    } else {
      switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        final int y = (int) event.getY();

        if (dragImage != null) {
          // 设置透明度并移动拖动图像
          layoutParams.alpha = 1.0f;
          layoutParams.y = y;
          windowManager.updateViewLayout(dragImage, layoutParams);
        }
        //pointToPosition　根据屏幕点击的坐标看看在哪一行
        int p = pointToPosition(0, y);
        if (p != -1) {
          //记录当前拖动元素将要停留的位置
          dropPosition = p;
        }
        // Above the first row or below the last one, the first or last visible row: the scroll
        // below needs that row's view. -1为无效位置
        if (y < getChildAt(0).getTop()) {
          dropPosition = getFirstVisiblePosition();
        } else if (y > getChildAt(getChildCount() - 1).getBottom()) {
          dropPosition = getLastVisiblePosition();
        }

        if (dropPosition < getAdapter().getCount()) {
          TaskListAdapter adapter = (TaskListAdapter) getAdapter();
          // Dragging from 2 to 4 passes row 3: swap(2,3) sets lastPosition to 3, then swap(3,4)
          // sets it to 4.
          if (dropPosition != lastPosition) {
            adapter.swapItems(lastPosition, dropPosition);
            //交换后，当前position记录dropPosition
            lastPosition = dropPosition;
            // update the list
            adapter.notifyDataSetChanged();
          }
        }

        // 当快拖动到界面头或底部时进行滚动
        int step = 0;
        // Near the top, the target row is re-placed 8px lower (a top of 100 becomes 108); near the
        // bottom, it moves 8px higher.
        if (y < upScrollEdge) {
          step = 8;
        } else if (y > downScrollEdge) {
          step = -8;
        }
        // 第一个参数传递拖拽的元素位置，第二个传递要滚动的偏移位置
        if (step != 0) {
          // The clamping above keeps dropPosition on a visible row, so this child lookup has a
          // view.
          View v = getChildAt(dropPosition - getFirstVisiblePosition());
          setSelectionFromTop(dropPosition, v.getTop() + step);
        }

        break;
      case MotionEvent.ACTION_UP:
        final int finalY = (int) event.getY();
        removeDragView();

        int  q= pointToPosition(0, finalY);
        if (q != -1) {
          //记录当前拖动元素将要停留的位置
          dropPosition = q;
        }
        //若往上拖动的位置不在范围内，设置为0，-1为无效位置
        if (finalY < getChildAt(0).getTop()) {
          dropPosition = 0;
          //若往下拖动的位置不在范围内，设置为末尾
        } else if (finalY > getChildAt(getChildCount() - 1).getBottom()) {
          dropPosition = getAdapter().getCount() - 1;
        }



        // Swaps already happened during the moves, so on up only a refresh is needed.
        if(dropPosition>=0&&dropPosition<getAdapter().getCount()){
          TaskListAdapter taskListAdapter=(TaskListAdapter)getAdapter();
          taskListAdapter.notifyDataSetChanged();

        }
        endDrag(true);




        break;
      case MotionEvent.ACTION_CANCEL:
        // the gesture was taken away: the overlay goes and the dragged row shows again
        removeDragView();
        endDrag(true);
        break;
      }
    }
    // On the drag branch the result stays false; only the fallback returns super's value.
    return result;
  }





}
