/*
 * Lists the installed plugins under the host PluginManagementActivty. onCreate takes the host's
 * PluginManager and builds the adapter, and onCreateView inflates the layout and finds the empty
 * view. onActivityCreated then attaches both to the list. That lifecycle order is what makes
 * adapter and emptyView non-null when they are used. refresh reloads the items from the host's
 * manager.
 */
package com.jaldano.avlpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaldano.avlpro.PluginAdapter;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.plugs.PluginManager;
import com.jaldano.avlpro.plugs.view.PluginManagementActivty;
import com.jaldano.avlpro.plugs.view.PluginListFragment;

public class InstalledPluginFragment extends PluginListFragment implements AdapterView.OnItemClickListener
{
	PluginAdapter adapter;
	ListView listView ;
	RelativeLayout emptyView;
	PluginManager manager;

	@Override
	public void refresh()
	{
		// While detached there is no host to take the manager from, so refresh does nothing.
		if (getActivity() != null)
		{
			adapter.setItems(((PluginManagementActivty) getActivity()).getPluginManager());
			adapter.notifyDataSetChanged();
		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.listView = getListView();
		// Both the adapter from onCreate and the empty view from onCreateView exist by now.
		this.listView.setAdapter(this.adapter);
		this.listView.setEmptyView(emptyView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1, the host restarts its plugins and selects this fragment's page
		// through getPosition().
		if ((requestCode == 1) && (getActivity() != null))
		{
			PluginManagementActivty activty = (PluginManagementActivty) getActivity();
			activty.startPlugins();
			activty.onIndex(getPosition());
		}

	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a PluginManagementActivty. The same manager is kept in
		// the field and given to the adapter.
		manager = ((PluginManagementActivty) getActivity()).getPluginManager();
		adapter = new PluginAdapter(this, manager);
	}
	
	/**
	 * Tapping a row does nothing.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflating with a null parent means the XML root's layout params are not applied.
		View view = inflater.inflate(R.layout.plug_installed, null);
		emptyView = (RelativeLayout) view.findViewById(R.id.empty_view);
		return view;
	}

	
}
