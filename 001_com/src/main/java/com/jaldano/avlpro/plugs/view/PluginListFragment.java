/*
 * Base class for the two plugin list pages of the pager. create builds the page for a position and
 * stores that position in the fragment arguments, and onCreate reads it back. onResume and onPause
 * start and stop a named service through ServiceStarter for as long as that page is in the
 * foreground. Subclasses supply refresh.
 */
package com.jaldano.avlpro.plugs.view;

import android.os.Bundle;
import android.support.v4.app.ListFragment;

import com.jaldano.avlpro.ui.InstalledPluginFragment;
import com.jaldano.avlpro.ui.NewPluginFragment;
import com.jaldano.util.ServiceStarter;

public abstract class PluginListFragment extends ListFragment {
    int position;

    public abstract void refresh();

    public int getPosition() {
        return position;
    }

    static PluginListFragment create(int pos) {

        PluginListFragment f = null;
        // Only positions 0 and 1 map to a page class.
        switch (pos) {
            case 0:
                f = new NewPluginFragment();
                break;
            case 1:
                f = new InstalledPluginFragment();
                break;
            default:
        }
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);
        return f;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored with the fragment, so the position survives recreation; without
        // arguments it falls back to 0.
        position = getArguments() != null ? getArguments().getInt("pos") : 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        switch (position) {
            case 0:
                ServiceStarter.stopWithName(getActivity(), "NewPlugFragment");
                break;
            case 1:
                ServiceStarter.stopWithName(getActivity(), "InstallPlugFragment");
                break;
            default:
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        switch (position) {
            case 0:
                ServiceStarter.startWithName(getActivity(), "NewPlugFragment");
                break;
            case 1:
                ServiceStarter.startWithName(getActivity(), "InstallPlugFragment");
                break;
            default:
        }
    }

}
