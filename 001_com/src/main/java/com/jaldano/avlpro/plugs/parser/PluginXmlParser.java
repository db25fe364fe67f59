/*
 * Reads a plugin descriptor from XML into a Plugin model in one pull-parser pass. Start tags fill
 * the plugin's simple fields, either from a name attribute or from element text, and open a new
 * feature or method. End tags attach the current method to the current feature, add the feature to
 * the list, and set the list on the plugin. Each method is added both to the plugin directly and
 * to its enclosing feature.
 */
package com.jaldano.avlpro.plugs.parser;

import android.util.Xml;

import com.jaldano.avlpro.plugs.model.FeatureInfo;
import com.jaldano.avlpro.plugs.model.MethodInfo;
import com.jaldano.avlpro.plugs.model.Plugin;
import com.jaldano.avlpro.sdk.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PluginXmlParser {

	/**
	 * nextText consumes the element's text and normally leaves the parser on its end tag. The
	 * extra nextTag only runs if it did not.
	 */
	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String text = parser.nextText();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return text;
	}

	public Plugin parse(InputStream fileInput) throws IOException,
			XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(fileInput, "utf-8");
		Plugin plugin = new Plugin();
		int eventType = parser.getEventType();
		MethodInfo methodInfo = null;
		List<FeatureInfo> features = new ArrayList<FeatureInfo>();
		FeatureInfo feature = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Set to false after readText, which has already moved to the end tag. The loop then
			// re-reads that current event instead of stepping past it, so the END_TAG case still
			// sees the closing method tag.
			boolean hasNext = true;
			switch (eventType) {
			default:
				break;
			case XmlPullParser.START_TAG:
				if("plugin".equals(parser.getName())){
					Logger.info("org.igeek.android-plugin plugin.xml document start parse");
				}else if ("id".equals(parser.getName())) {
					// Integer.valueOf throws NumberFormatException for non-numeric text, and the
					// exception reaches the caller.
					plugin.setId(Integer.valueOf(readText(parser)));
					hasNext = false;
				} else if ("taskview".equals(parser.getName())) {
					plugin.setTaskView(parser.getAttributeValue("",
							"name"));
				} else if ("action".equals(parser.getName())) {
					plugin.setAction(parser.getAttributeValue("",
							"name"));
				} else if ("log".equals(parser.getName())) {
					plugin
							.setLog(parser.getAttributeValue("",
									"name"));
				} else if ("description".equals(parser.getName())) {
					plugin
							.setDescription(parser.getAttributeValue(
									"", "name"));
				} else if ("feature".equals(parser.getName())) {
					feature = new FeatureInfo();
					feature
							.setName(parser.getAttributeValue("",
									"name"));
					// Only the exact value "true" marks the feature as an activity. A missing
					// attribute or any other text gives false.
					if ("true".equals(parser.getAttributeValue("",
							"isactivity"))) {
						feature.setActivity(true);
					} else {
						feature.setActivity(false);
					}
				} else if ("method".equals(parser.getName())) {
					methodInfo = new MethodInfo();
					methodInfo.setName(parser.getAttributeValue("",
							"name"));
					methodInfo.setMethodId(Integer
							.valueOf(parser.getAttributeValue("",
									"method-id")));
					methodInfo.setValue(readText(parser));
					plugin.addMethod(methodInfo);
					hasNext = false;
				}
				break;
			case XmlPullParser.END_TAG:
				if ("method".equals(parser.getName())) {
					// Attaches the method built at the matching start tag to the feature currently
					// open.
					feature.addMethod(methodInfo);
				} else if ("feature".equals(parser.getName())) {
					features.add(feature);
				} else if ("plugin".equals(parser.getName())) {
					// Features are only set on the plugin when the closing plugin tag is reached.
					plugin.setFeatures(features);
					Logger.info("org.igeek.android-plugin plugin.xml document parsed ok");
				}
				break;
			}
			if (hasNext) {
				eventType = parser.next();
			} else {
				eventType = parser.getEventType();
			}
		}
		// The caller's stream is closed here, after END_DOCUMENT.
		fileInput.close();
		return plugin;
	}

}
