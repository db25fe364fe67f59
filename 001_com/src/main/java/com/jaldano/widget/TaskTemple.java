/*
 * Abstract RelativeLayout base for task widgets. It holds a type, a detail Intent, click and
 * removal flags, and a LayoutInflater. Both constructors set these defaults and then call the
 * subclass's initView, and setBasic hands the subclass its data. A static helper turns a timestamp
 * into relative text.
 */
package com.jaldano.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

 public abstract   class TaskTemple extends RelativeLayout implements View.OnClickListener {
  private LayoutInflater layoutInflater;
    //小组件的类型
      int templeType;
      /**
       * Stays null until setDetailIntent is called.
       */
      Intent detailIntent;
      /**
       * Defaults to true in both constructors.
       */
      boolean clickAllow;
       //是否可移除
       boolean canRemove;
       public int getTempleType() {
        return templeType;
      }

       public void setTempleType(int templeType) {
        this.templeType = templeType;
      }

       public Intent getDetailIntent() {
        return detailIntent;
      }

       public void setDetailIntent(Intent detailIntent) {
        this.detailIntent = detailIntent;
      }

       public boolean getClickAllow() {
        return clickAllow;
      }

       public void setClickAllow(boolean clickAllow) {
        this.clickAllow = clickAllow;
      }

       public boolean getCanRemove() {
        return canRemove;
      }

       public void setCanRemove(boolean canRemove) {
        this.canRemove = canRemove;
      }
       /**
        * Always set by the time initView runs, since the constructors assign it first.
        */
       public LayoutInflater getLayoutInflater() {
        return layoutInflater;
      }

    public TaskTemple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        templeType=0;
        layoutInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        clickAllow=true;
        canRemove=true;//初始化可移除
        // Runs inside this constructor, before the subclass's own field initializers have run.
        initView();
    }

    public TaskTemple(Context context, AttributeSet attrs) {
        super(context, attrs);

        templeType=0;
        layoutInflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        clickAllow=true;
        canRemove=true;//初始化可移除
        initView();

    }
     /**
      * Called once per constructor, after the defaults and inflater are set.
      */
     protected abstract void initView();

   /**
    * Takes Object, so each subclass decides what type it accepts.
    */
   public   abstract void setBasic(Object basic);
   /**
    * Parses "yyyy/MM/dd HH:mm:ss" and returns null for null or unparseable input. Thirty hours ago
    * gives "1天前" and 3h20m gives "3小时前". Anything within an hour, future times included, returns
    * the HH:mm:ss part after index 11.
    */
   public static String formatRelativeTime(String time) {
     String result=null;
     if(time!=null) {
           SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
           try {
             Date date = format.parse(time);
             //相差的时间
             long diff = System.currentTimeMillis() - date.getTime();
             if (diff > 1000 * 60 * 60) {
               //一天
               if (diff > 1000 * 60 * 60 * 24) {
                 result = (int) (diff / (1000 * 60 * 60 * 24)) + "天前";
               } else {//小时
                 result = (int) (diff / (1000 * 60 * 60)) + "小时前";
               }
             } else {
               result=time.substring(11);//获取时分秒
             }
           } catch (ParseException e) {
             e.printStackTrace();
           }

     }
       return result;
  }
}
