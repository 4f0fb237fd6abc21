package com.fenmelor.encuestas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmelor.pic.R;
import com.fenmelor.pic.model.MyApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import answers.AppPreferences;
import app.model.ItemRecord;

/**
 * The survey screens as a user reaches them behind the operations menu, on the data the update
 * downloaded: the client picked in the client list, the survey list opened with the menu's extras,
 * a row tapped.
 */
public final class SurveyScreens {

    private SurveyScreens() {
    }

    /** The device's id (the surveyor of the answers), read as the splash reads it on a device that has one. */
    public static void readDeviceId() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "android_id", "a1b2c3");
        MyApp.getInstance().dataSync.loadAndroidId(RuntimeEnvironment.getApplication());
    }

    /** The survey list of the client, started as the operations menu starts it. */
    public static SurveyList openList(String clientCode) {
        AppPreferences prefs = MyApp.getInstance().appPreferences;
        prefs.setClienteSeleccionado(prefs.findClientePorCodigo(clientCode));
        Intent menuExtras = new Intent().putExtra("I_CodClienteActual", clientCode);
        return Robolectric.buildActivity(SurveyList.class, menuExtras).setup().get();
    }

    /** Taps the row of the survey named title; returns the form's intent. */
    public static Intent tapSurvey(SurveyList list, String title) {
        ListView rows = list.findViewById(R.id.list_Survey);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((ItemRecord) rows.getAdapter().getItem(i)).getTitle().equals(title)) {
                shadowOf(rows).performItemClick(i);
                settle();
                return shadowOf(list).peekNextStartedActivityForResult().intent;
            }
        }
        throw new AssertionError("no row " + title);
    }

    public static SurveyForm openSurvey(SurveyList list, String title) {
        SurveyForm form = Robolectric.buildActivity(SurveyForm.class, tapSurvey(list, title)).setup().get();
        settle();
        return form;
    }

    public static QuestionFragment question(SurveyForm form, String questionId) {
        QuestionFragment question = (QuestionFragment) form.getSupportFragmentManager().findFragmentByTag(questionId);
        assertNotNull(questionId, question);
        return question;
    }

    /** Types into a field of a question and waits out its save delay. */
    public static void type(EditText field, String text) {
        field.setText(text);
        settle();
    }

    /** The form's "Guardar" in its toolbar menu. */
    public static void save(SurveyForm form) {
        form.toolbar.getMenu().performIdentifierAction(R.id.menu_guardar, 0);
        settle();
    }

    public static String errorText(QuestionFragment question) {
        return ((TextView) question.getView().findViewById(R.id.error_text)).getText().toString();
    }

    /** Lets the fields' typing timers and the screens' delayed posts run out. */
    public static void settle() {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    public static void assertAnswer(String expected, String questionId) {
        assertEquals(questionId, expected, MyApp.getInstance().appPreferences.getAnswerList().stream()
                .filter(a -> a.questionID.equals(questionId)).map(a -> a.text).findFirst().orElse(null));
    }
}
