/*
 * Shows analysis results, parsed from a JSON report, as an expandable list. Each group is a
 * ScanSummary whose results supply the child rows, and its title comes from a string array plus
 * its child count. loadData must run first: until then groups is null and the group and child
 * counts are zero. A child row uses one of two layouts, chosen by the group's total field. Values
 * 2 to 4 get the four-field detail layout and any other value gets the single-text layout. Rows
 * are recycled through a ResultViewHolder kept as the view tag, so creating a row and binding it
 * are separate steps.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.plugin.analyzer.AnalyzeResultParser;
import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.DetailEntry;
import com.jaldano.plugin.analyzer.result.ScanSummary;

import java.util.List;

import org.json.JSONObject;

public class AnalyzerResultAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	AnalyzeResultParser dataBuilder;
	AppInfo appInfo;
	String[] groupNames;
	List<ScanSummary> groups;
	Context context;

	public AnalyzerResultAdapter(final Context context, AppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Inflates the single-text row and caches its text, icon and button in the holder; the
	 * convertView argument is ignored and replaced by the new view.
	 */
	private View createPlainChildView(ResultViewHolder holder, View convertView) {
		convertView = inflater.inflate(
				R.layout.information_detail_list_item_more, null);
		holder.plainText = (TextView) convertView
				.findViewById(R.id.info_content);
		holder.plainIcon = (ImageView) convertView
				.findViewById(R.id.risk_icon_id_panel);
		holder.actionButton = (Button) convertView.findViewById(R.id.info_button);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Dispatches on the same type values as getChildView, so the binder always matches the layout
	 * inflated for that type; a null child leaves the recycled row showing its previous content.
	 */
	private void bindChildRow(ResultViewHolder holder, AnalysisItem child,
			int childType) {
		if (child != null) {
			switch (childType) {
			case 2:
			case 3:
			case 4:
				bindDetailRow(holder, child);
				break;
			default:
				bindPlainRow(holder, child);
				break;
			}
		}
	}

	/**
	 * The title joins type and name with a colon, so a type "A" and a name "B" show as "A:B"; the
	 * other three fields are copied as they are.
	 */
	private void bindDetailRow(ResultViewHolder holder, AnalysisItem child) {
		DetailEntry entry = (DetailEntry) child;
		holder.detailTitle.setText(entry.topComponentType + ":" + entry.topComponentName);
		holder.detailValue.setText(entry.topCaller);
		holder.detailExtra.setText(entry.directCaller);
		holder.detailStatus.setText(entry.bottomCallee);
	}

	/**
	 * Inflates the four-field row and caches its text views; as with the plain row, the given
	 * convertView is replaced.
	 */
	private View createDetailChildView(ResultViewHolder holder, View convertView) {
		convertView = inflater.inflate(
				R.layout.information_detail_list_item_permission, null);

		holder.detailTitle = (TextView) convertView
				.findViewById(R.id.permission_type);
		holder.detailValue = (TextView) convertView
				.findViewById(R.id.permission_name);
		holder.detailExtra = (TextView) convertView
				.findViewById(R.id.permission_info);
		holder.detailStatus = (TextView) convertView
				.findViewById(R.id.people_count);
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Only the entry's name is shown; the icon and button are hidden on every bind because this
	 * layout is reused across rows.
	 */
	private void bindPlainRow(ResultViewHolder holder, AnalysisItem child) {
		DetailEntry entry = (DetailEntry) child;
		holder.plainText.setText(entry.name);
		holder.plainIcon.setVisibility(View.GONE);
		holder.actionButton.setVisibility(View.GONE);
	}

	/**
	 * Returns null until loadData has set groupNames. Otherwise, a name "X" whose group holds 3
	 * results gives "X(3)", and groupNames must have an entry at every group position.
	 */
	public String getGroupTitle(ResultViewHolder holder, int groupPosition) {
		String title = null;
		if (groupNames != null) {
			int count = groups.get(groupPosition).results.size();
			title = groupNames[groupPosition] + "(" + count + ")";
		}
		return title;
	}

	List getGroups() {
		return groups;
	}

	/**
	 * Hides the arrow when there are no groups or this group has null or empty results, so a group
	 * with nothing to expand shows no cue.
	 */
	public void updateGroupIndicator(int groupPosition,
			ResultViewHolder holder) {
		if (groups == null || groups.size() == 0)
			holder.groupArrow.setVisibility(View.INVISIBLE);
		else {
			if (groups.get(groupPosition).results == null
					|| groups.get(groupPosition).results.size() == 0)
				holder.groupArrow.setVisibility(View.INVISIBLE);
			else
				holder.groupArrow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks the drawable by expand state; getGroupView calls this before updateGroupIndicator,
	 * which may then hide the arrow.
	 */
	public void setGroupArrow(boolean isExpanded, ResultViewHolder holder) {
		if (isExpanded) {
			holder.groupArrow.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.expand));
		} else {
			holder.groupArrow.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.colapsed));
		}
	}

	/**
	 * Starts true and is set false by loadData once any group has at least one result; nothing
	 * here sets it back to true.
	 */
	boolean allGroupsEmpty = true;

	public boolean loadData(JSONObject[] results) {
		boolean ret = true;
		// Only the third element is parsed. Input without it, or a missing AppInfo, returns false
		// and keeps the earlier groups.
		if (results == null || results.length <= 2 || results[2] == null
				|| results[2].length() == 0 || appInfo == null)
			ret = false;
		else {
			// A new parser is built on each successful call with the current appInfo, and groups
			// is replaced as a whole rather than merged.
			dataBuilder = new AnalyzeResultParser(appInfo);
			groups = dataBuilder.collectResults(results[2], this.context);
			// Group names are matched to groups by position, so the resource array's order must
			// follow the parser's group order.
			groupNames = this.context.getResources().getStringArray(
					R.array.html3);
			if (groups != null) {
				// Stops at the first group with results, since one is enough to clear
				// allGroupsEmpty.
				for (int i = 0, end = groups.size(); i < end; i++) {
					if (groups.get(i).results.size() > 0) {
						allGroupsEmpty = false;
						break;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null before loadData or when the group's results list is null.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupNames == null || groups == null)
			return null;
		List<AnalysisItem> group = groups.get(groupPosition).results;
		if (group != null) {
			return group.get(childPosition);
		} else {
			return null;
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * The group's total field serves as the view type, so every child in a group shares one
	 * layout.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		return groups.get(groupPosition).total;
	}

	/**
	 * Before loadData there are no groups, and the count falls back to 5.
	 */
	@Override
	public int getChildTypeCount() {
		return this.groups != null ? this.groups.size() : 5;
	}

	/**
	 * The type is read before inflation so a new row gets the right layout; a recycled row brings
	 * its holder back from the view tag.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int childType = getChildType(groupPosition, childPosition);
		ResultViewHolder holder;

		if (convertView == null) {
			holder = new ResultViewHolder(this);
			switch (childType) {
			case 2:
			case 3:
			case 4:
				convertView = createDetailChildView(holder, convertView);
				break;
			default:
				convertView = createPlainChildView(holder, convertView);
				break;
			}
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}
		AnalysisItem child = (AnalysisItem) getChild(groupPosition,
				childPosition);
		bindChildRow(holder, child, childType);

		return convertView;
	}

	/**
	 * A position past the last group, a null results list or unloaded data all give 0 rather than
	 * an exception.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupNames == null || groups == null)
			return 0;
		if (groupPosition >= groups.size())
			return 0;
		List<AnalysisItem> group = groups.get(groupPosition).results;
		return group != null ? group.size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups != null ? this.groups.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return this.groups != null ? this.groups.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Group rows have one layout; arrow state, visibility and title are refreshed on every call
	 * because recycled rows carry stale values.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ResultViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.categories_list_item, null);
			holder = new ResultViewHolder(this);
			holder.groupTitle = (TextView) convertView
					.findViewById(R.id.category);
			holder.groupArrow = (ImageView) convertView
					.findViewById(R.id.icon_state);
			convertView.setTag(holder);
		} else {
			holder = (ResultViewHolder) convertView.getTag();
		}
		setGroupArrow(isExpanded, holder);
		updateGroupIndicator(groupPosition, holder);
		String title = getGroupTitle(holder, groupPosition);
		holder.groupTitle.setText(title);
		return convertView;
	}

	/**
	 * IDs are plain positions, which change when the data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
