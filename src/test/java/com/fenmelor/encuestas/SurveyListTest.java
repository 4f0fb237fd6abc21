package com.fenmelor.encuestas;

import static com.fenmelor.encuestas.SurveyScreens.openList;
import static com.fenmelor.encuestas.SurveyScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.views.GeocercaErrorDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ItemRecord;

@RunWith(RobolectricTestRunner.class)
public class SurveyListTest {

    @Test
    public void listsTheClientsSurveysAndChecksTheGeofenceBeforeAThomasSurvey() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            SurveyList list = openList("1002");
            ListView rows = list.findViewById(R.id.list_Survey);
            // Its census ids name four surveys.
            assertEquals(4, rows.getAdapter().getCount());
            int thomas = -1;
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                if (((ItemRecord) rows.getAdapter().getItem(i)).getTitle().contains("thomas")) thomas = i;
            }

            shadowOf(rows).performItemClick(thomas);
            settle();
            // No location fix here: the geofence dialog opens instead of the form.
            GeocercaErrorDialogFragment geofence = (GeocercaErrorDialogFragment) list.getSupportFragmentManager().findFragmentByTag("GeocercaErrorDialogFragment");
            assertNotNull(geofence);
            assertNull(shadowOf(list).getNextStartedActivity());
            // Its main button opens the survey all the same.
            geofence.primaryButton.performClick();
            assertEquals(SurveyForm.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
