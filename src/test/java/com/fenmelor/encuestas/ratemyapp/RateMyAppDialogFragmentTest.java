/*
 * Checks the NPS survey loop that starts on Home. ServerStandIn is running and the update has
 * downloaded its data, and the device id is read. Home then adds its rateMyAppDialogFragment,
 * whose start button launches SurveyForm flagged as the rate-my-app survey. The form is filled,
 * saved and its result handed back to Home, and the dialog's send button posts the answers to the
 * server. A second Home then adds no dialog. After every step, settle() lets the typing timers and
 * delayed posts run before anything is read.
 */
package com.fenmelor.encuestas.ratemyapp;

import static com.fenmelor.encuestas.SurveyScreens.assertAnswer;
import static com.fenmelor.encuestas.SurveyScreens.question;
import static com.fenmelor.encuestas.SurveyScreens.readDeviceId;
import static com.fenmelor.encuestas.SurveyScreens.save;
import static com.fenmelor.encuestas.SurveyScreens.settle;
import static com.fenmelor.encuestas.SurveyScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenmelor.encuestas.SurveyForm;
import com.fenmelor.pic.R;
import com.fenmelor.pic.ServerStandIn;
import com.fenmelor.pic.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.survey.RatingQuestion;
import app.survey.TextQuestion;

/** The NPS survey ("Censo NPS Score") asked from Home until its answers are all sent. */
@RunWith(RobolectricTestRunner.class)
public class RateMyAppDialogFragmentTest {

    @Test
    public void homeAsksForTheNpsSurveyUntilItsAnswersAreSent() throws Exception {
        // try-with-resources stops the server and deletes its work dir even when an assertion
        // fails partway.
        try (ServerStandIn server = ServerStandIn.start()) {
            server.update();
            // The answers carry the device id as their surveyor, so it is read before the survey
            // is answered.
            readDeviceId();

            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            // Home adds the dialog fragment through the main looper, so nps() only finds it after
            // this settle.
            settle();
            View dialog = nps(home).getView();
            // With nothing answered yet, the dialog offers the start button.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonEmpecemos).getVisibility());
            dialog.findViewById(R.id.buttonEmpecemos).performClick();
            settle();
            // Robolectric records the activity Home started without running it, so the form is
            // built from this captured intent.
            Intent survey = shadowOf(home).getNextStartedActivity();
            assertTrue(survey.getBooleanExtra("isRateMyAppSurvey", false));

            SurveyForm form = Robolectric.buildActivity(SurveyForm.class, survey).setup().get();
            settle();
            ((RatingQuestion) question(form, "NPS1|1")).ratingBar.setRating(5);
            // type() waits out the field's save delay, so the text is stored before the save
            // below.
            type(((TextQuestion) question(form, "NPS1|2")).edit, "Nada");
            save(form);
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            // The rating of 5 is stored as the text "5.0", as assertAnswer reads it from the
            // preferences' answer list.
            assertAnswer("5.0", "NPS1|1");

            // Results are not delivered automatically; receiveResult hands Home the form's result
            // intent for the same request intent.
            shadowOf(home).receiveResult(survey, Activity.RESULT_OK, shadowOf(form).getResultIntent());
            settle();
            dialog = nps(home).getView();
            // Once an answer exists, the dialog shows the send button instead.
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.buttonEnviar).getVisibility());
            dialog.findViewById(R.id.buttonEnviar).performClick();
            // Sending goes over HTTP, so this settles up to 40 times (about 10 seconds of sleeps)
            // until the exit button shows.
            for (int i = 0; i < 40 && dialog.findViewById(R.id.buttonSalir).getVisibility() != View.VISIBLE; i++) {
                settle();
            }
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_my_app_dialog_thanks_message),
                    ((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString());
            // The server counts 2 received answer items, one each for NPS1|1 and NPS1|2.
            assertEquals(2, server.received().getAsJsonObject("received").getAsJsonObject("respuestas").get("items").getAsInt());

            // Answered and sent: Home asks no more.
            HomeActivity next = Robolectric.buildActivity(HomeActivity.class).setup().get();
            settle();
            // A fresh Home finds no fragment under the tag, since all the answers were sent.
            assertNull(next.getSupportFragmentManager().findFragmentByTag("rateMyAppDialogFragment"));
        }
    }

    /**
     * Returns null if Home did not add the dialog.
     */
    private static RateMyAppDialogFragment nps(HomeActivity home) {
        return (RateMyAppDialogFragment) home.getSupportFragmentManager().findFragmentByTag("rateMyAppDialogFragment");
    }
}
