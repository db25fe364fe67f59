/*
 * Feeds the plugin pager one PluginListFragment per title in the plugin_types array and lets
 * callers find a page that has already been added. getFragment rebuilds the tag
 * FragmentPagerAdapter gives its fragments from the container id recorded in instantiateItem, so
 * it depends on instantiateItem having run at least once.
 */
package com.jaldano.avlpro.plugs.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jaldano.avlpro.R;

public class PluginPagerAdapter extends FragmentPagerAdapter {
    String[] titles;
    FragmentManager fragmentManager;
    int containerId;

    public PluginPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.fragmentManager = fm;
        titles = context.getResources().getStringArray(R.array.plugin_types);
    }

    /**
     * Matches FragmentPagerAdapter's own tag format, which combines the container view id with the
     * item id, here the position.
     */
    private String fragmentTag(long id) {
        return "android:switcher:" + containerId + ":" + id;
    }

    public PluginListFragment getFragment(int position) {
        String tag = fragmentTag(position);
        return (PluginListFragment) fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return PluginListFragment.create(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % titles.length];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        containerId = container.getId();
        return super.instantiateItem(container, position);
    }

}
