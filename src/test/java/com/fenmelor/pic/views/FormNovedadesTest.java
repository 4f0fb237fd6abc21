package com.fenmelor.pic.views;

import static com.fenmelor.encuestas.SurveyScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.fenmelor.pic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The news screen Home opens: its channel rows open their pages. */
@RunWith(RobolectricTestRunner.class)
public class FormNovedadesTest {

    @Test
    public void theFacebookRowOpensTheChannelsPage() {
        FormNovedades news = Robolectric.buildActivity(FormNovedades.class).setup().get();
        ListView rows = news.findViewById(R.id.lvCustomTema);

        rows.performItemClick(null, 0, 0);
        settle();

        // The Facebook app is not installed, so the page opens in the browser.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.facebook.com/examplepage", page.getDataString());
    }
}
