/*
 * Robolectric tests of SurveyForm, opened from SurveyList for a downloaded client, using the
 * SurveyScreens helpers to find questions by ids such as S1|2 that begin with their survey's id.
 * The tests also use those helpers to type, save and settle the main looper. Each test downloads
 * with ServerStandIn and then fills or changes answers. It then checks what the form refuses,
 * namely mandatory and out-of-range values, or what string assertAnswer finds stored for each
 * question family. One test follows the saved answers into the list's progress count and on to the
 * server through SyncTasks.uploadAnswers.
 */
package com.fenmelor.encuestas;

import static com.fenmelor.encuestas.SurveyScreens.assertAnswer;
import static com.fenmelor.encuestas.SurveyScreens.errorText;
import static com.fenmelor.encuestas.SurveyScreens.openList;
import static com.fenmelor.encuestas.SurveyScreens.openSurvey;
import static com.fenmelor.encuestas.SurveyScreens.question;
import static com.fenmelor.encuestas.SurveyScreens.save;
import static com.fenmelor.encuestas.SurveyScreens.settle;
import static com.fenmelor.encuestas.SurveyScreens.tapSurvey;
import static com.fenmelor.encuestas.SurveyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.fenmelor.encuestas.QuestionFragments.TriStateQuestionFragment;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.send.SendActivity;
import com.fenmelor.pic.services.SyncTasks;
import com.fenmelor.pic.views.SavedOperations;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.model.ItemRecord;
import app.survey.CheckBoxQuestion;
import app.survey.DateQuestion;
import app.survey.GpsLocationQuestion;
import app.survey.QrCodeQuestion;
import app.survey.QuadAnswerQuestion;
import app.survey.RadioQuestion;
import app.survey.RatingQuestion;
import app.survey.SwitchQuestion;
import app.survey.TextQuestion;
import app.survey.ThreeEditTextQuestion;
import app.survey.TimeQuestion;
import app.survey.ToggleQuestion;
import app.survey.TwoEditTextQuestion;

/** Surveys downloaded by the update, filled from a client's operations menu. */
@RunWith(RobolectricTestRunner.class)
public class SurveyFormTest {

    @Test
    public void mandatoryQuestionLeftEmptyIsRefusedThenTheAnswersAreSavedAndSent() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            SurveyList list = openList("1001");
            // The intent the list starts is kept so the form's result can be delivered back to the
            // list below.
            Intent formIntent = tapSurvey(list, "Relevamiento de gondola");
            SurveyForm form = openSurvey(list, "Relevamiento de gondola");

            // With the mandatory S1|2 still empty, saving is refused with a toast, the form stays
            // open and that question shows its error.
            type(((TextQuestion) question(form, "S1|8")).edit, "Gondola ordenada");
            save(form);
            assertEquals("Tiene Preguntas obligatorias sin responder!", ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
            assertEquals("Obligatoria", errorText(question(form, "S1|2")));

            ((RadioQuestion) question(form, "S1|2")).getRadioGroup().check(0);
            settle();
            // 4 lies inside that question's 0 to 10 range, so the save goes through.
            type(((TextQuestion) question(form, "S1|3")).edit, "4");
            save(form);
            assertTrue(form.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

            shadowOf(list).receiveResult(formIntent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
            ItemRecord row = (ItemRecord) ((ListView) list.findViewById(R.id.list_Survey)).getAdapter().getItem(0);
            // The row's offset counts answered questions: S1|8, S1|2 and S1|3 make three.
            assertEquals(3, (int) row.getOffset());
            List<Answer> waiting = Answer.getAll().execute();
            // Each stored answer is ready to send and still has flagEnviado 0.
            assertEquals(3, waiting.size());
            for (Answer answer : waiting) {
                assertTrue(answer.isReadyToSend);
                assertEquals(0, answer.flagEnviado);
            }

            shadowOf((LocationManager) list.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // Menu item 11 on the list starts SendActivity with pantalla 4; the test then runs the
            // upload itself rather than driving SendActivity.
            shadowOf(list).clickMenuItem(11);
            Intent send = shadowOf(list).getNextStartedActivity();
            assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
            assertEquals(4, send.getIntExtra("pantalla", 0));
            SyncTasks.uploadAnswers();
            JsonObject received = server.received();
            // The server acknowledges three answer items and records client 1001 as surveyed,
            // after which the first stored answer has flagEnviado 1.
            assertEquals(3, received.getAsJsonObject("received").getAsJsonObject("respuestas").get("items").getAsInt());
            assertTrue(received.getAsJsonArray("surveyedClients").toString().contains("1001"));
            assertEquals(1, Answer.getAll().execute().get(0).flagEnviado);
        }
    }

    @Test
    public void conditionsShowAndHideQuestionsWarnAndBlockOutOfRangeNumbers() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            SurveyForm form = openSurvey(openList("1001"), "Relevamiento de gondola");
            QuestionFragment temperature = question(form, "S1|3");
            // S1|3 starts hidden because its condition depends on the answer to S1|2.
            assertTrue(temperature.isHidden());

            RadioQuestion fridge = (RadioQuestion) question(form, "S1|2");
            fridge.getRadioGroup().check(0);
            settle();
            assertFalse(temperature.isHidden());
            // 25 is outside the 0 to 10 range that the error text shows, so saving is blocked with
            // an error toast.
            type(((TextQuestion) temperature).edit, "25");
            save(form);
            assertEquals("ERROR: Valor fuera de rango", ShadowToast.getTextOfLatestToast());
            assertEquals("ERROR: Valor fuera de rango (0/10)", errorText(temperature));
            assertFalse(form.isFinishing());

            type(((TextQuestion) question(form, "S1|4")).edit, "30");
            // S1|4 only warns: 30 exceeds 1 to 20, its message starts ATENCION rather than ERROR,
            // and the later save still finishes the form.
            assertEquals("ATENCION: Valor fuera de rango (1/20)", errorText(question(form, "S1|4")));
            // The second option hides S1|3 again, and its hidden out-of-range value no longer
            // blocks saving.
            fridge.getRadioGroup().check(1);
            settle();
            assertTrue(temperature.isHidden());
            save(form);
            assertTrue(form.isFinishing());
            // The second option is stored as its text.
            assertAnswer("No", "S1|2");
            assertAnswer("30", "S1|4");
        }
    }

    @Test
    public void qrQuestionSavesTheCodeTheScannerHandsBack() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            SurveyForm form = openSurvey(openList("1001"), "Relevamiento de gondola");
            QrCodeQuestion qr = (QrCodeQuestion) question(form, "S1|7");
            // TYPE_NULL keeps the keyboard from editing the field; a click starts the scanner
            // instead.
            assertEquals(InputType.TYPE_NULL, qr.qrView.getInputType());

            qr.qrView.performClick();
            // The scan intent is taken from the application's shadow, where the started SCAN
            // action is recorded.
            Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
            shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent()
                    .putExtra("SCAN_RESULT", "HEL,0042|A").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
            settle();

            // The code is stored altered: the comma is percent-encoded as %2C and the vertical bar
            // becomes #, the separator multi-field answers also use.
            assertEquals("HEL%2C0042#A", qr.qrView.getText().toString());
            assertAnswer("HEL%2C0042#A", "S1|7");
        }
    }

    @Test
    public void storedChoiceMatchingNoOptionReopensTheFormWithNothingChecked() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // Saved when the channel's options were named otherwise.
            SavedOperations.answer("1002", "S2", "S2|1", "Almacen");

            SurveyForm form = openSurvey(openList("1002"), "Relevamiento de tipos de pregunta");

            // A stored value matching no option leaves the group at -1, no button checked, while
            // assertAnswer shows the stored text is kept unchanged.
            assertEquals(-1, ((RadioQuestion) question(form, "S2|1")).getRadioGroup().getCheckedRadioButtonId());
            assertAnswer("Almacen", "S2|1");
        }
    }

    @Test
    public void everyQuestionFamilySavesItsAnswer() throws Exception {
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // Fine location and an enabled GPS provider let the location question accept the
            // simulated position later.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            SurveyForm form = openSurvey(openList("1002"), "Relevamiento de tipos de pregunta");

            ((RadioQuestion) question(form, "S2|1")).getRadioGroup().check(1);
            ((CheckBoxQuestion) question(form, "S2|2")).checkBoxes.get(0).setChecked(true);
            ((CheckBoxQuestion) question(form, "S2|2")).checkBoxes.get(2).setChecked(true);
            ((CheckBoxQuestion) question(form, "S2|3")).checkBoxes.get(0).setChecked(true);
            ((RatingQuestion) question(form, "S2|4")).ratingBar.setRating(4);
            SwitchQuestion open = (SwitchQuestion) question(form, "S2|5");
            // The checked state is set between a touch down and a cancel event on the switch; the
            // stored answer for on is 1.
            open.switchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            open.switchView.setChecked(true);
            open.switchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
            ((ToggleQuestion) question(form, "S2|6")).toggle.performClick();
            ((TimeQuestion) question(form, "S2|7")).timeView.performClick();
            settle();
            // Clicking the time field opened a TimePickerDialog; 9 and 5 are stored as 09:05:00.
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(9, 5);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((DateQuestion) question(form, "S2|8")).dateView.performClick();
            settle();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePickerDialog months count from zero, so the month index passed here is one below
            // the month in the stored day-month-year answer.
            date.updateDate(2024, 2, 5);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ((TriStateQuestionFragment) question(form, "S2|9")).button.performClick();
            TwoEditTextQuestion two = (TwoEditTextQuestion) question(form, "S2|10");
            type(two.firstField, "3");
            type(two.secondField, "1.5");
            ThreeEditTextQuestion three = (ThreeEditTextQuestion) question(form, "S2|11");
            type(three.firstField, "1");
            type(three.secondField, "2");
            type(three.thirdField, "3");
            QuadAnswerQuestion four = (QuadAnswerQuestion) question(form, "S2|12");
            type(four.firstEdit, "10");
            type(four.secondEdit, "20");
            type(four.thirdEdit, "30");
            type(four.fourthEdit, "40");
            // A negative decimal is stored exactly as typed.
            type(((TextQuestion) question(form, "S2|14")).edit, "-2.5");

            GpsLocationQuestion gps = (GpsLocationQuestion) question(form, "S2|13");
            // The first click starts the location request, the simulated position below arrives
            // while it listens, and the second click opens a confirmation whose positive button
            // stores the position.
            gps.locationView.performClick();
            settle();
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(-32.9468);
            here.setLongitude(-60.6393);
            here.setAccuracy(5);
            // Current wall-clock and elapsed-realtime stamps date the position to now, like one
            // from a real receiver.
            here.setTime(System.currentTimeMillis());
            here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locations).simulateLocation(here);
            settle();
            gps.locationView.performClick();
            settle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();

            assertAnswer("Kiosco", "S2|1");
            // Several checked boxes are joined with ||, in option order: the first and third give
            // two names.
            assertAnswer("Cola||Naranja", "S2|2");
            assertAnswer("Si", "S2|3");
            assertAnswer("4.0", "S2|4");
            assertAnswer("1", "S2|5");
            assertAnswer("Vertical", "S2|6");
            assertAnswer("09:05:00", "S2|7");
            assertAnswer("05-03-2024", "S2|8");
            assertAnswer("Si", "S2|9");
            assertAnswer("3#1.5", "S2|10");
            assertAnswer("1#2#3", "S2|11");
            assertAnswer("10#20#30#40", "S2|12");
            // The stored position equals the field's text, which the next line checks contains the
            // latitude set above.
            assertAnswer(gps.locationView.getText().toString(), "S2|13");
            assertTrue(gps.locationView.getText().toString(), gps.locationView.getText().toString().contains("-32.9468"));
            assertAnswer("-2.5", "S2|14");
        }
    }
}
