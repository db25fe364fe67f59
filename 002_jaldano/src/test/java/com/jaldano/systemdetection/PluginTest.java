package com.jaldano.systemdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

/** What the main app's plugin manager reads from this package. */
@RunWith(RobolectricTestRunner.class)
public class PluginTest {

	@Test
	public void pluginXmlNamesLaunchableFeature() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(app.getAssets().open("plugin.xml"), "utf-8");
		String id = null;
		String feature = null;
		String isActivity = null;
		for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
			if (e == XmlPullParser.START_TAG && "id".equals(parser.getName())) {
				id = parser.nextText();
			} else if (e == XmlPullParser.START_TAG && "feature".equals(parser.getName()) && feature == null) {
				feature = parser.getAttributeValue("", "name");
				isActivity = parser.getAttributeValue("", "isactivity");
			}
		}
		Integer.parseInt(id);
		assertEquals("true", isActivity);
		assertNotNull(app.getPackageManager().resolveActivity(
				new Intent().setClassName(app.getPackageName(), feature), 0));

		PlugDescript descript = new PlugDescript();
		assertEquals("System Detection", app.getString(descript.getTitleResId()));
		assertNotNull(app.getResources().getDrawable(descript.getIconResId()));
	}
}
