/*
 * Turns an analyzer JSON report into a list of five ScanSummary objects, one per category:
 * possibly used URLs, SMS numbers, and privacy, premium and location API detections.
 * collectResults calls the five add methods in a fixed order. Each one reads one JSON array and
 * appends a summary to the shared results list, so a summary's position in the list matches the
 * category number stored in its total field. Name lists go through parseNameList, which filters
 * and drops duplicate names; API lists go through parseComponents, which keeps every element.
 */
package com.jaldano.plugin.analyzer;

import android.content.Context;

import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.plugin.analyzer.result.DetailEntry;
import com.jaldano.plugin.analyzer.result.ScanSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyzeResultParser {
	AppInfo appInfo;
	/**
	 * Filled by collectResults and never cleared here, so calling collectResults twice on the same
	 * parser appends a second set of five summaries.
	 */
	List results = new ArrayList();

	public AnalyzeResultParser(AppInfo app){
		appInfo = app;
	}


	/**
	 * Appends one DetailEntry per array element, including entries whose parsing failed partway,
	 * because the add sits in finally. A null array adds nothing. Always returns 0.
	 */
	private int parseComponents(List list, JSONArray resultsArray) {

		if (resultsArray != null) {
			int count = resultsArray.length();
			for (int i = 0; i < count; i++) {
				DetailEntry de = new DetailEntry();
				try {

					JSONObject inner = resultsArray.getJSONObject(i);

					// fields are filled one by one so a partly parsed entry is still added
					de.topComponentType = inner.getString("TopComponentType");
					de.topComponentName = inner.getString("TopComponentName");
					de.topCaller = inner.getString("TopCaller");
					de.directCaller = inner.getString("DirectCaller");
					de.bottomCallee = inner.getString("BottomCallee");

					int detail = 0;
					de.detail = detail;
					de.threat = inner.getString("Threat");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				finally{
					list.add(de);
				}
			}
		}
		return 0;
	}

	/**
	 * Appends one DetailEntry per distinct name. Unlike parseComponents, an element that fails to
	 * parse is skipped entirely, since the add only happens after all four strings are read.
	 * Always returns 0.
	 */
	private int parseNameList(List list, JSONArray resultsArray, boolean isSMS) {

		if (resultsArray != null) {
			int count = resultsArray.length();
			for (int i = 0; i < count; i++) {
				DetailEntry de = new DetailEntry();
				try {

					JSONObject inner = resultsArray.getJSONObject(i);
					String name = inner.getString("name");

					// for SMS only service numbers, 11-digit mobile numbers and +86 numbers are kept
					if (isSMS &&
							!(name.startsWith("106")
									|| (name.startsWith("1") && name.length() == 11)
									|| name.startsWith("+86"))) {
						// For example "10690000", "12345678901" and "+8612345" pass the filter,
						// while "95555" and "1234567" are dropped.
						continue;
					}
					String type = inner.getString("type");
					String tag = inner.getString("tag");
					String alert = inner.getString("alert");

					int detail = 0;
					de.type = type;
					de.name = name;
					de.tag = tag;
					de.detail = detail;
					de.alert = alert;
					// A linear search over the entries already in list, so the first element with
					// a given name wins. Later duplicates are dropped even if their type, tag or
					// alert differ, and the cost grows with the square of the array size.
					boolean bContains = false;
					for (Object entryItem : list) {
						DetailEntry entry = (DetailEntry) entryItem;
						if(entry.name.equals(name)) {
							bContains = true;
							break;
						}
					}
					if (!bContains) {
						list.add(de);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * Returns the parser's own results list, not a copy, with the summaries in category order 0 to
	 * 4.
	 */
	public List collectResults(JSONObject jsonObject, Context context) {
		addUsedUrls(jsonObject, results, context);
		addSmsNumbers(jsonObject, results, context);
		addPrivacyApis(jsonObject, results, context);
		addPremiumApis(jsonObject, results, context);
		addLocationApis(jsonObject, results, context);
		return results;
	}

	public void addUsedUrls(JSONObject jsonObject, List results,
			Context context) {
		List list = new ArrayList();
		ScanSummary summary = new ScanSummary();
		summary.total = 0;
		// A missing key makes getJSONArray throw, and the catch still lets the summary be added
		// with an empty list. This keeps every category at its fixed position in results.
		try {
			parseNameList(list, jsonObject.getJSONArray("MMMayUsedURL"),
					false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		summary.results = list;
		results.add(summary);
	}


	public void addSmsNumbers(JSONObject jsonObject, List results,
			Context context) {
		List list = new ArrayList();
		ScanSummary summary = new ScanSummary();
		// total carries the category index, 1 for SMS numbers, rather than a count; the true
		// argument turns on the phone-number filter.
		summary.total = 1;
		try {
			parseNameList(list, jsonObject
					.getJSONArray("MMMayUsedSMSNumbers"), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		summary.results = list;
		results.add(summary);
	}

	public void addPrivacyApis(JSONObject jsonObject, List results,
			Context context) {
		List list = new ArrayList();
		ScanSummary summary = new ScanSummary();
		summary.total = 2;
		try {
			parseComponents(list, jsonObject
					.getJSONArray("MMPrivacyRelatedAPIDetect"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		summary.results = list;
		results.add(summary);
	}

	public void addPremiumApis(JSONObject jsonObject, List results,
			Context context) {
		List list = new ArrayList();
		ScanSummary summary = new ScanSummary();
		summary.total = 3;
		try {
			parseComponents(list, jsonObject
					.getJSONArray("MMPremiumRelatedAPIDetect"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		summary.results = list;
		results.add(summary);
	}

	public void addLocationApis(JSONObject jsonObject, List results,
			Context context) {
		List list = new ArrayList();
		ScanSummary summary = new ScanSummary();
		summary.total = 4;
		try {
			parseComponents(list, jsonObject
					.getJSONArray("MMLocationRelatedAPIDetect"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		summary.results = list;
		results.add(summary);
	}
}
