/*
 * Checks two informational screens built through Robolectric. The about screen fills its engine
 * and library version lines by asking the engine when no versions are stored in the "setting"
 * preferences. The special-thanks pager's translators page is found by its adapter type, and its
 * first row is read directly from that adapter.
 */
package com.jaldano.avlpro.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void aboutShowsTheEngineVersions() {
        // Without stored versions the screen asks the engine (the stand-in reads the files that
        // the start unpacked: conf/avleng.conf and conf/avllib.conf).
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().remove("EngVersion").remove("LibVersion").commit();
        // The preference removals are committed synchronously before the activity is built, so its
        // creation finds no stored versions.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Engine version:1.0.0 (Build 1)",
                ((TextView) activity.findViewById(R.id.engine_verison_tv)).getText().toString());
        assertEquals("Virus library version:1",
                ((TextView) activity.findViewById(R.id.signature_verison_tv)).getText().toString());
    }

    @Test
    public void specialThanksListsUsersAndTranslators() {
        SpecialThanksActivity activity = Robolectric.buildActivity(SpecialThanksActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.thanks_pager);
        assertEquals("Translators", pager.getAdapter().getPageTitle(1).toString());
        // The test does not rely on child order; the list whose adapter is a ThanksListAdapter is
        // taken as the translators page.
        ListView translators = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.thanks_list);
            if (list.getAdapter() instanceof ThanksListAdapter) {
                translators = list;
            }
        }
        TextView row = (TextView) translators.getAdapter().getView(0, null, translators);
        assertEquals("Maria Rossi (Italian)", row.getText().toString());
    }
}
