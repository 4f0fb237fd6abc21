/*
 * Robolectric tests of SurveyList, the surveys shown for one downloaded client, and of the
 * progress each row reports. One test taps the survey found by a word in its title. With no
 * location available, that tap opens GeocercaErrorDialogFragment instead of the form, and the
 * dialog's main button then starts SurveyForm. The other test answers every visible question of a
 * survey and returns the form's result to the list. It then checks the row's offset and limit, in
 * that list and in a newly opened one.
 */
package com.fenmelor.encuestas;

import static com.fenmelor.encuestas.SurveyScreens.openList;
import static com.fenmelor.encuestas.SurveyScreens.openSurvey;
import static com.fenmelor.encuestas.SurveyScreens.question;
import static com.fenmelor.encuestas.SurveyScreens.save;
import static com.fenmelor.encuestas.SurveyScreens.settle;
import static com.fenmelor.encuestas.SurveyScreens.tapSurvey;
import static com.fenmelor.encuestas.SurveyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.views.GeocercaErrorDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.ItemRecord;
import app.survey.CameraPhotoQuestion;
import app.survey.QrCodeQuestion;
import app.survey.RadioQuestion;
import app.survey.TextQuestion;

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
                // The survey is picked by a word in its title, so the test does not depend on row
                // order.
                if (((ItemRecord) rows.getAdapter().getItem(i)).getTitle().contains("thomas")) thomas = i;
            }

            shadowOf(rows).performItemClick(thomas);
            settle();
            // No location fix here: the geofence dialog opens instead of the form.
            GeocercaErrorDialogFragment geofence = (GeocercaErrorDialogFragment) list.getSupportFragmentManager().findFragmentByTag("GeocercaErrorDialogFragment");
            assertNotNull(geofence);
            // No activity has been started yet: the form waits behind the dialog.
            assertNull(shadowOf(list).getNextStartedActivity());
            // Its main button opens the survey all the same.
            geofence.primaryButton.performClick();
            assertEquals(SurveyForm.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aFullyAnsweredSurveyWithASectionTitleShowsEveryQuestionAnswered() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // Camera and storage permissions let the photo question start its capture activity.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            SurveyList list = openList("1001");
            Intent formIntent = tapSurvey(list, "Relevamiento de gondola"); // S1|1 is a title
            SurveyForm form = openSurvey(list, "Relevamiento de gondola");
            ((RadioQuestion) question(form, "S1|2")).getRadioGroup().check(1); // "No" hides S1|3
            settle();
            type(((TextQuestion) question(form, "S1|4")).edit, "6");
            type(((TextQuestion) question(form, "S1|5")).edit, "1500");
            ((CameraPhotoQuestion) question(form, "S1|6")).photoView.performClick();
            // The photo and QR questions start their activities from the application, so those
            // intents are taken from its shadow and answered back to the form with a file name and
            // a code.
            shadowOf(form).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("result", "v_c1001_rS1_6.jpg").putExtra("path", ""));
            ((QrCodeQuestion) question(form, "S1|7")).qrView.performClick();
            shadowOf(form).receiveResult(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("SCAN_RESULT", "HEL0042").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
            type(((TextQuestion) question(form, "S1|8")).edit, "Ordenada");

            save(form);
            shadowOf(list).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
            ItemRecord row = (ItemRecord) ((ListView) list.findViewById(R.id.list_Survey)).getAdapter().getItem(0);
            // Of questions S1|1 to S1|8, the title S1|1 and the hidden S1|3 leave six, so offset
            // (answered) and limit (total) are both six.
            assertEquals(6, row.getOffset());
            assertEquals(6, row.getLimit());
            // A second SurveyList opened for the same client shows the same counts, so they come
            // from saved data rather than only the returned result.
            row = (ItemRecord) ((ListView) openList("1001").findViewById(R.id.list_Survey)).getAdapter().getItem(0);
            assertEquals(6, row.getOffset());
            assertEquals(6, row.getLimit());
        }
    }
}
