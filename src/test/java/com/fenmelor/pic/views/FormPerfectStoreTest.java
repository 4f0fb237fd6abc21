/*
 * Checks that the Perfect Store orders button, opened with TIPOOP 1 for client 1002, first sends
 * the user to the perfect-store SurveyForm, and opens ListaPedidosItems only once that survey's
 * result has come back. The survey activity is built by hand from the intent the button started.
 * Its PS1|1 and PS1|2 questions are answered through SurveyScreens helpers, and its result intent
 * is handed back to the store screen before the button is pressed a second time.
 */
package com.fenmelor.pic.views;

import static com.fenmelor.encuestas.SurveyScreens.question;
import static com.fenmelor.encuestas.SurveyScreens.readDeviceId;
import static com.fenmelor.encuestas.SurveyScreens.save;
import static com.fenmelor.encuestas.SurveyScreens.settle;
import static com.fenmelor.encuestas.SurveyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fenmelor.encuestas.SurveyForm;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.survey.RadioQuestion;
import app.survey.TextQuestion;

/** The Perfect Store form of the operations menu, on the perfect store survey the update downloaded. */
@RunWith(RobolectricTestRunner.class)
public class FormPerfectStoreTest {

    @Test
    public void ordersWaitForThePerfectStoreSurveyWhichIsFilledAndSaved() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            readDeviceId();
            // The form works on the selected client, so client 1002 is selected before it opens.
            MyApp.getInstance().appPreferences.setClienteSeleccionado(MyApp.getInstance().appPreferences.findClientePorCodigo("1002"));
            FormPerfectStore store = Robolectric.buildActivity(FormPerfectStore.class, new Intent().putExtra("TIPOOP", 1)).setup().get();
            settle();

            store.findViewById(R.id.btPerfectStorePedidos).performClick();
            // The first press starts the survey, not the order list.
            Intent survey = shadowOf(store).getNextStartedActivity();
            assertEquals(SurveyForm.class.getName(), survey.getComponent().getClassName());
            assertTrue(survey.getBooleanExtra("isPerfectStoreSurvey", false));
            // Robolectric only records a started intent, so the survey activity is built here from
            // that intent.
            SurveyForm form = Robolectric.buildActivity(SurveyForm.class, survey).setup().get();
            settle();
            ((RadioQuestion) question(form, "PS1|1")).getRadioGroup().check(0);
            settle();
            save(form);
            // PS1|2 is still unanswered, so the save is refused and the survey stays open.
            assertEquals("Tiene Preguntas obligatorias sin responder!", ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
            type(((TextQuestion) question(form, "PS1|2")).edit, "6");
            save(form);
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            // One answer is stored for each of the two questions.
            assertEquals(2, Answer.getAll().execute().size());

            // Delivering the survey's result to the store screen is what unlocks the orders
            // button.
            shadowOf(store).receiveResult(survey, Activity.RESULT_OK, shadowOf(form).getResultIntent());
            store.findViewById(R.id.btPerfectStorePedidos).performClick();
            assertEquals(ListaPedidosItems.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
