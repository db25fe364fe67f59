/*
 * Shows a parsed analysis report as an expandable list, where each group is a ScanSummary and each
 * child is one of its AnalysisItem results. loadData parses the report with MainReportParser and
 * loads the labels array. Until loadData runs, groups and labels stay null and the adapter reports
 * no groups or children. A group's total field picks both its title logic in buildGroupTitle and
 * the child layout in getChildView, while each item's own type field picks its bind method.
 * Several bind paths look up descriptions in local databases and pass them through HexXorDecoder
 * before display.
 */
package com.jaldano.plugin.analyzer.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.avlpro.data.PackDescDb;
import com.jaldano.avlpro.data.PaywareDescDb;
import com.jaldano.avlpro.sdk.ThreatClassifier;
import com.jaldano.plugin.analyzer.MainReportParser;
import com.jaldano.plugin.analyzer.result.AnalysisItem;
import com.jaldano.plugin.analyzer.result.FileItem;
import com.jaldano.plugin.analyzer.result.ScanSummary;
import com.jaldano.plugin.analyzer.result.SingleValueItem;
import com.jaldano.plugin.analyzer.result.TripleValueItem;
import com.jaldano.plugin.analyzer.result.ValueItemType3;
import com.jaldano.plugin.analyzer.result.ValueItemType4;
import com.jaldano.plugin.analyzer.result.ValueItemType5;
import com.jaldano.util.AppUtils;
import com.jaldano.util.HexXorDecoder;
import com.jaldano.util.SignatureVerifier;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * ScanSummary objects from MainReportParser, in report order; null until loadData succeeds.
	 * bindSignature reads group 0 directly.
	 */
	List groups;

	Context context;

	AppInfo appInfo;

	/**
	 * Passed to ThreatClassifier.classify for the total-5 group title; it starts out null.
	 */
	String packageSignature = null;

	private LayoutInflater inflater;

	/**
	 * The generic child layout with text, icon and button, used for every group total other than
	 * 0, 1 and 5.
	 */
	private View inflateItemView(ViewHolder holder, View view) {
		view = inflater.inflate(R.layout.result_entry_child, null);

		holder.itemText = (TextView) view.findViewById(R.id.item_text);
		holder.itemIcon = (ImageView)view.findViewById(R.id.item_icon);
		holder.itemButton = (Button) view.findViewById(R.id.item_button);
        
		view.setTag(holder);
		return view;
	}

	/**
	 * Dispatches on the item's type field, not the group total. A null item, or a type outside 0
	 * to 5, leaves the view as it was last bound.
	 */
	private void bindItem(ViewHolder holder, AnalysisItem item) {
		if (item != null) {
			switch (item.type) {
				case 0 :
					bindSignature(holder, item);
					break;
				case 1 :
					bindAppInfo(holder, item);
					break;
				case 2 :
					bindPayItem(holder, item);
					break;
				case 3 :
					bindServiceItem(holder, item);
					break;
				case 4 : 
					bindComponentName(holder, item);
					break;
				case 5 : 
					bindTextItem(holder, item);
					break;
			}
		}
	}

	private View inflateSignatureView(ViewHolder holder, View view) {
		view = inflater.inflate(R.layout.result_entry_signature, null);

		holder.titleText = (TextView) view.findViewById(R.id.title_text);
		holder.titleColon = (TextView) view.findViewById(R.id.colon_detail);
		holder.detailText1 = (TextView) view.findViewById(R.id.detail_text1);
		holder.detailText2 = (TextView) view.findViewById(R.id.detail_text2);
		holder.debugLayout = (RelativeLayout) view.findViewById(R.id.layout_debug_certificate);
		holder.debugText = (TextView) view.findViewById(R.id.debug_detail);
		holder.safeLayout = (LinearLayout) view.findViewById(R.id.layout_certification_details);
		view.setTag(holder);
		return view;
	}

	private void bindSignature(ViewHolder holder, AnalysisItem item) {
		TripleValueItem signature = (TripleValueItem) item;
		if (signature != null) {
			// Visibility follows group 0's first result rather than the item passed in; when group
			// 0 has no results, nothing is updated.
			if (((ScanSummary)groups.get(0)).results.size() != 0) {
				if (((TripleValueItem)((ScanSummary) groups.get(0)).results.get(0)).title.startsWith("Debug")) {
					holder.debugLayout.setVisibility(View.GONE);
					holder.debugText.setVisibility(View.VISIBLE);
				} else {
					holder.debugLayout.setVisibility(View.VISIBLE);
					holder.debugText.setVisibility(View.GONE);
				}

				// Only failed == 1 shows the certificate title and its colon; any other value
				// hides both.
				if (((ScanSummary) groups.get(0)).failed == 1) {
					holder.titleText.setText(":" + signature.title);
					holder.titleText.setVisibility(View.VISIBLE);
					holder.titleColon.setVisibility(View.VISIBLE);
				} else {
					holder.titleText.setVisibility(View.GONE);
					holder.titleColon.setVisibility(View.GONE);
				}

				holder.detailText1.setText(":" + signature.subtitle);
				holder.detailText2.setText(":" + signature.detail);

				// safeLayout appears when SignatureVerifier does not report valid signatures for
				// the package.
				if (!checkSafePath(appInfo.getPackageName())) {
					holder.safeLayout.setVisibility(View.VISIBLE);
				} else {
					holder.safeLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The layout for group total 5; only textValue is looked up, and bindTextItem fills it.
	 */
	private View inflateHeaderView(ViewHolder holder, View view) {
		view = inflater.inflate(R.layout.result_entry_footer, null);

		holder.textValue = (TextView) view.findViewById(R.id.text_value);

		view.setTag(holder);
		return view;
	}

	/**
	 * Fills the views from inflateSizeView using the FileItem fields and appInfo; nothing changes
	 * when appInfo is null. The total is the sum of internal, data and cache sizes, formatted by
	 * AppUtils.formatFileSize.
	 */
	private void bindAppInfo(ViewHolder holder, AnalysisItem item) {
		if (appInfo != null) {
			FileItem app = (FileItem)item;
			if (appInfo.getLabel() == null) {
				holder.appLabelText.setVisibility(View.GONE);
			}else {
				holder.appLabelText.setVisibility(View.GONE);
			}
			// The badge needs both the debuggable flag and an installed app.
			if (appInfo.isDebuggable() && appInfo.isInstalled()) {
				holder.debugBadge.setVisibility(View.VISIBLE);
			} else {
				holder.debugBadge.setVisibility(View.GONE);
			}
			holder.appLabelText.setText(appInfo.getLabel());
			holder.nameText.setText(app.modifiedTime);
			holder.versionText.setText(app.path);

			long total = appInfo.getInternalSize() + appInfo.getDataSize() + appInfo.getCacheSize();
			holder.totalSizeText.setText(context.getString(R.string.size, AppUtils.formatFileSize(total)));
			holder.internalSizeText.setText(AppUtils.formatFileSize(appInfo.getInternalSize()));
			holder.dataSizeText.setText(AppUtils.formatFileSize(appInfo.getDataSize()));
			holder.cacheSizeText.setText(AppUtils.formatFileSize(appInfo.getCacheSize()));
			holder.extraText.setText(app.totalSize);
		}
	}

	/**
	 * The layout for group total 1. The details button is wired once at inflation, so recycled
	 * views keep that listener.
	 */
	private View inflateSizeView(ViewHolder holder, View view) {
		view = inflater.inflate(R.layout.result_entry_app, null);

		holder.totalSizeText = (TextView) view.findViewById(R.id.total_size);
		holder.nameText = (TextView) view.findViewById(R.id.app_name);
		holder.versionText = (TextView) view.findViewById(R.id.file_path);
		holder.internalSizeText = (TextView) view.findViewById(R.id.size_internal);
		holder.dataSizeText = (TextView) view.findViewById(R.id.size_data);
		holder.cacheSizeText = (TextView) view.findViewById(R.id.size_cache);
		holder.extraText = (TextView) view.findViewById(R.id.path_title);
		holder.appLabelText = (TextView) view.findViewById(R.id.text_app_label);
		holder.debugBadge = (TextView) view.findViewById(R.id.text_debug_badge);
		holder.detailButton = (Button) view.findViewById(R.id.btn_details);
		setupDetailButton(holder);
		view.setTag(holder);
		return view;
	}

	/**
	 * The item value is a JSON object of localized texts. When pickLocalizedText returns null, the
	 * view keeps whatever text it had before.
	 */
	private void bindTextItem(ViewHolder holder, AnalysisItem item) {
		ValueItemType5 valueItem = (ValueItemType5) item;
		String desc = pickLocalizedText(valueItem.value);
		if(desc != null) {
			holder.textValue.setText(desc);
		}
	}

	/**
	 * The description is looked up under one fixed key rather than the item value; the raw item
	 * value is shown only when that lookup returns null. The database is opened and closed on
	 * every bind.
	 */
	private void bindComponentName(ViewHolder holder, AnalysisItem item) {
		HexXorDecoder decoder = new HexXorDecoder();
		ValueItemType4 valueItem = (ValueItemType4) item;

		PaywareDescDb paywareDescDb = new PaywareDescDb(context);
		String paywareDesc = paywareDescDb.getDescription("PayWare/Android.Multipay.a[pay]");
		paywareDescDb.close();

		if (paywareDesc != null) {
			holder.itemText.setText(decoder.decodeHexXor(paywareDesc));
		} else {
			holder.itemText.setText(valueItem.value);
		}
	}

	/**
	 * A value starting with "PayWare" is looked up by the part before the first '['; for example,
	 * "PayWare/X[pay]" is looked up as "PayWare/X", and the result is decoded before display.
	 * Other values are shown as they are, and the item button is hidden either way.
	 */
	private void bindPayItem(ViewHolder holder, AnalysisItem item) {
		SingleValueItem valueItem = (SingleValueItem) item;

		if (valueItem.value != null && valueItem.value.startsWith("PayWare"))	{
			HexXorDecoder decoder = new HexXorDecoder();

			PaywareDescDb paywareDescDb = new PaywareDescDb(context);
			String paywareDesc = paywareDescDb.getDescription(valueItem.value.split("\\[")[0]);
			paywareDescDb.close();

			holder.itemText.setText(decoder.decodeHexXor(paywareDesc));
		} else {
			holder.itemText.setText(valueItem.value);
		}

		holder.itemButton.setVisibility(View.GONE);
	}

	/**
	 * Uses the same pattern against PackDescDb, keyed by the value up to the first '['; a value
	 * with no '[' is used whole as the key. Falls back to the raw value when nothing is found.
	 */
	private void bindServiceItem(ViewHolder holder, AnalysisItem item) {
		HexXorDecoder decoder = new HexXorDecoder();
		ValueItemType3 valueItem = (ValueItemType3) item;

		PackDescDb packDescDb = new PackDescDb(context);
		String packDesc = packDescDb.getDescription(valueItem.value.split("\\[")[0]);
		packDescDb.close();

		if (packDesc != null) {
			holder.itemText.setText(decoder.decodeHexXor(packDesc));
		} else {
			holder.itemText.setText(valueItem.value);
		}
		holder.itemButton.setVisibility(View.GONE);
	}

	/**
	 * The inflater is fetched once here and reused by every inflate method.
	 */
	public ResultExpandableAdapter(Context context, AppInfo appInfo) {
		this.context = context;
		this.appInfo = appInfo;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Groups from the report's MAppInfo section (reports[0]) through MainReportParser, and their
	 * labels. Without that section or an appInfo the list stays empty.
	 */
	public void loadData(JSONObject[] reports) {
		if (reports != null && reports.length > 0 && reports[0] != null && appInfo != null) {
			groups = new MainReportParser(appInfo).parse(reports[0], context);
			labels = context.getResources().getStringArray(R.array.html1);
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * All children of a group share one view type, the group's total, so the list recycles only
	 * views of the matching layout. Returns -1 before loadData.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		Log.d("test", "break");
		return groups != null ? ((ScanSummary) groups.get(groupPosition)).total : -1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		int type = getChildType(groupPosition, childPosition);

		// A new holder and layout are created only when there is no recycled view; a recycled view
		// already matches this type, so its tagged holder is reused.
		if (view == null) {
			holder = new ViewHolder(this);
			switch (type) {
				case 0 :
					view = inflateSignatureView(holder, view);
					break;
				case 1 :
					view = inflateSizeView(holder, view);
					break;
				case 5 :
					view = inflateHeaderView(holder, view);
					break;
				default :
					view = inflateItemView(holder, view);
					break;
			}
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Binding runs for new and recycled views alike, so each bind method has to set every view
		// state it depends on.
		bindItem(holder, this.getItemAt(groupPosition, childPosition));
		return view;
	}

	/**
	 * getChildType values (group totals 0 to 5) have to stay below this count.
	 */
	@Override
	public int getChildTypeCount() {
		Log.d("test", "break");
		return 6;
	}

	@Override
	public int getGroupCount() {
		return groups != null ? groups.size() : 0;
	}

	@Override
	public Object getGroup(int position) {
		return groups != null ? groups.get(position) : null;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Returns zero until loadData has set both groups and labels, and for positions past the end.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if (labels != null && groups != null && groupPosition < groups.size()) {
			List results = ((ScanSummary) groups.get(groupPosition)).results;
			if (results != null) {
				count = results.size();
			}
		}
		return count;
	}

	/**
	 * Returns null when labels or groups are unset or the group has no result list; bindItem then
	 * skips binding.
	 */
	public AnalysisItem getItemAt(int groupPosition, int childPosition) {
			Log.d("test", "break");
		if (labels != null && groups != null) {
			List results = ((ScanSummary) groups.get(groupPosition)).results;
			if (results != null) {
				return (AnalysisItem) results.get(childPosition);
			}
		}
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getItemAt(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Only a total-1 group is measured: its first result's path is read as a file, and the time
	 * since its last modification is turned into days, months or years. Examples: 45 days gives
	 * 45/30 = 1, so "1 month"; 400 days gives 13 months, then 13/12 = 1, so "1 year"; 800 days
	 * gives 26 months, then 2 years; 20 days stays "20 days". Under one day, or for any other
	 * group, it returns null.
	 */
	public String formatFileAge(int groupPosition) {
		// check file age
		long time = 0;
		boolean isFileAge = false;
		if (((ScanSummary)groups.get(groupPosition)).total == 1) {
			List results = ((ScanSummary) groups.get(groupPosition)).results;
			if (results != null && results.size() != 0) {
				String path = ((FileItem) results.get(0)).path;
				File file = new File(path);
				isFileAge = true;
				time = System.currentTimeMillis() - file.lastModified();
			}
		}

		if (isFileAge) {
			// Converts milliseconds to whole days. A month is taken as 30 days and a year as 12
			// such months, so a year here is 360 days.
			time = time/1000/60/60/24;
			if (time >= 30) {
				time = time/30;
				if (time == 1) {
					return time + " " + context.getString(R.string.result_month);
				} else if (time >= 12) {
					time = time/12;
					if (time == 1) {
						return time + " " + context.getString(R.string.result_year);
					}else {
						return time + " " + context.getString(R.string.result_years);
					}
				}else {
					return time + " " + context.getString(R.string.result_months);
				}
			}else if (time == 1) {
				return time + " " + context.getString(R.string.result_day);
			}else if (time != 0) {
				return time + " " + context.getString(R.string.result_days);
			}
		}
		return null;
	}

	/**
	 * Chooses the group's title and sets its text color by group total. Returns null when labels
	 * is unset, and some branches leave the title null.
	 */
	public String buildGroupTitle(ViewHolder holder, int groupPosition) {

		String title = null;

		if (labels != null) {
			int count = countChildren(groupPosition);
			String fileAgeString = formatFileAge(groupPosition);
			switch (((ScanSummary) groups.get(groupPosition)).total) {
				// The checks run in order: a failed signature check wins over a debug certificate,
				// and only after both does the failure hint or the default label apply.
				case 0 : // Path group
					holder.groupTitle.setTextColor(Color.parseColor("#1377d2"));
					if (!checkSafePath(appInfo.getPackageName())) {
						title = context.getString(R.string.result_danger_path);
						holder.groupTitle.setTextColor(Color.parseColor("#fa3838"));
					} else if (isDebugGroup(groupPosition)) {
						title = context.getString(R.string.result_debug);
						holder.groupTitle.setTextColor(Color.parseColor("#ffa201"));
					} else {
						holder.groupTitle.setTextColor(Color.parseColor("#1377d2"));
						if (getGroupHint(groupPosition).equals("")) {
							title = labels[((ScanSummary) groups.get(groupPosition)).total];
						} else {
							title = getGroupHint(groupPosition);
						}
					}
					break;
				// Installed apps whose path starts with /data/app are labeled internal and other
				// installed paths external; an app that isn't installed gets the package title.
				// The age suffix is added only when formatFileAge returned text.
				case 1 : // Installation file group
					if (((ScanSummary) groups.get(groupPosition)).results.size() != 0) {
						holder.groupTitle.setTextColor(Color.parseColor("#1377d2"));
						String path = ((FileItem) ((ScanSummary) groups.get(groupPosition)).results.get(0)).path;
						if (appInfo != null && appInfo.isInstalled()) {
							if (path.startsWith("/data/app")) {
								title = context.getString(R.string.result_installation_group_title)
											+"(" + context.getString(R.string.result_internal) + ")"
											+ (fileAgeString == null ? "" : "  "+context.getString(R.string.result_last_have_change, fileAgeString));

							}else {
								title = context.getString(R.string.result_installation_group_title)
											+"(" + context.getString(R.string.result_external) + ")"
											+ (fileAgeString == null ? "" : "  "+context.getString(R.string.result_time_start, fileAgeString));
							}
						} else {
							title = context.getString(R.string.result_package_group_title)
										+ (fileAgeString == null ? "" : "  "+context.getString(R.string.result_time_start, fileAgeString));
						}
					}
					break;
				// count comes from countChildren, which gives the result count for this total; 0,
				// 1 and more each pick a different string.
				case 2 : // Native group
					if (count == 0) {
						title = context.getString(R.string.result_native_missing);
						holder.groupTitle.setTextColor(Color.parseColor("#1377d2"));
					} else if (count == 1){
						title = context.getString(R.string.result_native_fragile_single, count == 0 ? "" : count)
								+ (fileAgeString == null ? "" : "  "+context.getString(R.string.result_time_start, fileAgeString));
						holder.groupTitle.setTextColor(Color.parseColor("#ffa201"));
					}else{
						title = context.getString(R.string.result_native_fragile, count == 0 ? "" : count)
								+ (fileAgeString == null ? "" : "  "+context.getString(R.string.result_time_start, fileAgeString));
						holder.groupTitle.setTextColor(Color.parseColor("#ffa201"));
					}
					break;
				// With results, the fixed service title is used; otherwise the label at index 3.
				case 3 : // Service group
					holder.groupTitle.setTextColor(Color.parseColor("#1377d2"));
					if (((ScanSummary) groups.get(groupPosition)).results.size() != 0) {
						ValueItemType3 pack = (ValueItemType3) ((ScanSummary) groups.get(groupPosition)).results.get(0);
						title = context.getString(R.string.result_service_into);
					} else {
						title = labels[((ScanSummary) groups.get(groupPosition)).total];
					}
					break;
				case 4 : // Payware group
					if (((ScanSummary) groups.get(groupPosition)).results.size() != 0) {
						holder.groupTitle.setTextColor(Color.parseColor("#ffa201"));
						SingleValueItem payware = (SingleValueItem) ((ScanSummary) groups.get(groupPosition)).results.get(0);
						title = context.getString(R.string.result_payware_into);
					} else {
						holder.groupTitle.setTextColor(Color.parseColor("#1377d2"));
						title = labels[((ScanSummary) groups.get(groupPosition)).total];
					}
					break;
				// classify gets the install flag and packageSignature. A result of 1 picks the
				// orange warning title, 2 picks the red label, and anything else picks the blue
				// title. A null appInfo leaves the title null.
				case 5 : // Installation summary group
					if(appInfo != null) {
						int type = ThreatClassifier.classify(appInfo.isInstalled(), packageSignature);
						if(type == 1) {
							holder.groupTitle.setTextColor(Color.parseColor("#ffa201"));
							title = context.getString(R.string.result_summary_warning);
						} else if(type == 2) {
							holder.groupTitle.setTextColor(Color.parseColor("#fa3838"));
							title = labels[((ScanSummary) groups.get(groupPosition)).total];
						} else {
							holder.groupTitle.setTextColor(Color.parseColor("#1377d2"));
							title = context.getString(R.string.result_summary_security);
						}
					}
					break;
				// Totals outside 0 to 5 index labels directly, so labels needs an entry for every
				// total that occurs.
				default :
					holder.groupTitle.setTextColor(Color.parseColor("#1377d2"));
					title = labels[((ScanSummary) groups.get(groupPosition)).total] + (count == 0 ? "" : count);
					break;
			}
		}

		return title;
	}

	/**
	 * Parses a JSON object and returns its "zh" entry when DescLocale is zh/cn, otherwise its "en"
	 * entry. For example, {"en":"A","zh":"B"} gives "A" outside zh/cn. Null input, a parse error
	 * or a missing key yields null, and the error is printed.
	 */
	public String pickLocalizedText(String jsonLang) {
		if(jsonLang != null) {
			JSONObject langObj = null;
			try {
				langObj = new JSONObject(jsonLang);

				// locale language
				String lang = "en";
				if(DescLocale.language.equals("zh") && DescLocale.country.equals("cn")) {
					lang = "zh";
				}

				return langObj.getString(lang);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Shows the expand icon only for groups with at least one result; INVISIBLE keeps the icon's
	 * space in the row.
	 */
	public void updateExpandIcon(int groupPosition, ViewHolder holder) {
		if (groups.size() != 0
				&& ((ScanSummary) groups.get(groupPosition)).results != null
				&& ((ScanSummary) groups.get(groupPosition)).results.size() != 0) {
			holder.expandIcon.setVisibility(View.VISIBLE);
		} else {
			holder.expandIcon.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The listener reads appInfo when the button is clicked and opens the details for its package
	 * name.
	 */
	public void setupDetailButton(ViewHolder holder) {
		holder.detailButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (appInfo != null) {
					AppUtils.openAppDetails(context, appInfo.getPackageName(), 0);
				}
			}
		});
	}

	/**
	 * Sets the icon background from the expanded state; updateExpandIcon then decides whether the
	 * icon is visible.
	 */
	public void setExpandIconState(boolean isExpanded, ViewHolder holder) {
		if (isExpanded) {
			holder.expandIcon.setBackgroundResource(R.drawable.timeline_menu_close);
		} else {
			holder.expandIcon.setBackgroundResource(R.drawable.timeline_menu_open);
		}
	}

	/**
	 * Counts results only for total-2 groups; any other group gives 0.
	 */
	public int countChildren(int groupPosition) {
		return ((ScanSummary) groups.get(groupPosition)).total == 2 ? ((ScanSummary) groups.get(groupPosition)).results.size() : 0;
	}

	/**
	 * Callers pass the package name; the result is whatever SignatureVerifier.hasValidSignatures
	 * reports for it.
	 */
	public boolean checkSafePath(String path) {
		SignatureVerifier verifier = new SignatureVerifier();
		return verifier.hasValidSignatures(context, path);
	}

	/**
	 * Only total-0 groups get a hint, chosen by the failed code: 1, -1 and -2 each map to a
	 * string, and the HTML string is flattened to plain text. Anything else returns the empty
	 * string, which buildGroupTitle treats as no hint.
	 */
	public String getGroupHint(int groupPosition) {
		int reason = ((ScanSummary) groups.get(groupPosition)).failed;
		String hint = "";

		if (((ScanSummary) groups.get(groupPosition)).total == 0) {
			switch (reason) {
				case 1 :
					hint = Html.fromHtml(context.getString(R.string.result_path_group_tips_unknown_source)).toString();
					break;
				case -1 :
					hint = context.getString(R.string.result_path_group_missing_app_dir);
					break;
				case -2 :
					hint = context.getString(R.string.result_path_group_missing_signature_dir);
					break;
				default :
					hint = "";
					break;
			}
		}
		return hint;
	}

	/**
	 * Reads the first result as a TripleValueItem and returns true only for a total-0 group whose
	 * title starts with "Debug".
	 */
	public boolean isDebugGroup(int groupPosition) {
		boolean isDebug = false;
		if (((ScanSummary) groups.get(groupPosition)).results.size() != 0) {
			TripleValueItem item = (TripleValueItem) ((ScanSummary) groups.get(groupPosition)).results.get(0);
			if (((ScanSummary) groups.get(groupPosition)).total == 0) {
				isDebug = item.title.startsWith("Debug");
			}
		}
		return isDebug;
	}

	@Override
	public View getGroupView(
			int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.result_entry_group, null);

			holder = new ViewHolder(this);
			holder.groupTitle = (TextView) view.findViewById(R.id.group_title);
			holder.expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The icon state is set before its visibility. buildGroupTitle then sets the title color
		// on the same holder before the text is applied.
		setExpandIconState(isExpanded, holder);
		updateExpandIcon(groupPosition, holder);
		String title = buildGroupTitle(holder, groupPosition);
		holder.groupTitle.setText(title);
		return view;
	}

	/**
	 * Group titles from R.array.html1, indexed by group total. It is set together with groups in
	 * loadData, and the child methods check it before reading groups.
	 */
	String[] labels;
}
