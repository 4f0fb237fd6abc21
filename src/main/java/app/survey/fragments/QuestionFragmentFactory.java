/*
 * Maps a survey Question to the Fragment that renders and answers it, choosing by the question's
 * type. The type is turned into a string and compared with the string form of each
 * Question.QuestionType constant. Several types share one screen: FREE_RESPONSE and TEXTO both
 * give a text question, DECIMAL_NUMBER and PRECIO a range question, INTEGER and CANTIDAD a number
 * question, and SELECT_MULTIPLE and OPCIONES_MULTIPLES a checkbox question. The fragment is
 * returned bare, with no arguments, so the caller must still supply the question data.
 */
package app.survey.fragments;

import androidx.fragment.app.Fragment;

import com.fenmelor.encuestas.QuestionFragment;
import com.fenmelor.encuestas.QuestionFragments.TriStateQuestionFragment;
import com.fenmelor.pic.model.Question;

import app.survey.CameraPhotoQuestion;
import app.survey.CheckBoxQuestion;
import app.survey.CheckQuestion;
import app.survey.DateQuestion;
import app.survey.GpsLocationQuestion;
import app.survey.NumberQuestion;
import app.survey.OptionsQuestion;
import app.survey.QrCodeQuestion;
import app.survey.QuadAnswerQuestion;
import app.survey.RadioQuestion;
import app.survey.RangeQuestionFragment;
import app.survey.RatingQuestion;
import app.survey.SwitchQuestion;
import app.survey.TextQuestion;
import app.survey.ThreeEditTextQuestion;
import app.survey.TimeQuestion;
import app.survey.ToggleQuestion;
import app.survey.TwoEditTextQuestion;

public class QuestionFragmentFactory {

    /**
     * Returns the fragment matching the question's type, or null for an unknown type.
     */
    public static Fragment createFragment(Question question) {

        // A null question or a null type throws NullPointerException here; the comparisons below
        // never see a null.
        String type = question.getType().toString();
        // The fragment stays null when no branch matches, which produces the null result for
        // unknown types.
        QuestionFragment fragment = null;

        // The checks are independent ifs rather than else-ifs, so each one runs every time and a
        // later match would overwrite an earlier one; they give a single result only because each
        // type string matches one branch.
        if (Question.QuestionType.FREE_RESPONSE.toString().equals(type) ||
                Question.QuestionType.TEXTO.toString().equals(type)) {
            fragment = new TextQuestion();
        }
        if (Question.QuestionType.DECIMAL_NUMBER.toString().equals(type) ||
                Question.QuestionType.PRECIO.toString().equals(type)) {
            // Prices share the decimal range screen, so a PRECIO question and a DECIMAL_NUMBER
            // question look the same to the user.
            fragment = new RangeQuestionFragment();
        }
        if (Question.QuestionType.INTEGER.toString().equals(type) ||
                Question.QuestionType.CANTIDAD.toString().equals(type)) {
            fragment = new NumberQuestion();
        }
        if (Question.QuestionType.OPCIONES.toString().equals(type)) {
            fragment = new OptionsQuestion();
        }
        if (Question.QuestionType.SELECT_ONE.toString().equals(type)) {
            fragment = new RadioQuestion();
        }
        if (Question.QuestionType.SELECT_MULTIPLE.toString().equals(type) ||
                Question.QuestionType.OPCIONES_MULTIPLES.toString().equals(type)) {
            fragment = new CheckBoxQuestion();
        }
        if (Question.QuestionType.UBICACION.toString().equals(type)) {
            fragment = new GpsLocationQuestion();
        }
        if (Question.QuestionType.FOTO.toString().equals(type)) {
            fragment = new CameraPhotoQuestion();
        }
        if (Question.QuestionType.FECHA.toString().equals(type)) {
            fragment = new DateQuestion();
        }
        if (Question.QuestionType.HORA.toString().equals(type)) {
            fragment = new TimeQuestion();
        }
        if (Question.QuestionType.LLAVE.toString().equals(type)) {
            fragment = new SwitchQuestion();
        }
        if (Question.QuestionType.RATING.toString().equals(type)) {
            fragment = new RatingQuestion();
        }
        if (Question.QuestionType.BOTON2ESTADOS.toString().equals(type)) {
            fragment = new ToggleQuestion();
        }
        if (Question.QuestionType.TEXTO2.toString().equals(type)) {
            fragment = new TwoEditTextQuestion();
        }
        if (Question.QuestionType.TEXTO3.toString().equals(type)) {
            fragment = new ThreeEditTextQuestion();
        }
        if (Question.QuestionType.TEXTO4.toString().equals(type)) {
            // TEXTO4 maps to QuadAnswerQuestion, whereas TEXTO2 and TEXTO3 map to the two- and
            // three-field edit text questions.
            fragment = new QuadAnswerQuestion();
        }
        if (Question.QuestionType.TEXTOQR.toString().equals(type)) {
            fragment = new QrCodeQuestion();
        }
        if (Question.QuestionType.CHECK.toString().equals(type)) {
            fragment = new CheckQuestion();
        }
        // This is the only branch that returns at once, and the variable is never assigned a
        // TriStateQuestionFragment, so this return is the only place that type comes from.
        if (Question.QuestionType.BOTON3ESTADOS.toString().equals(type)) {
            return new TriStateQuestionFragment();
        }
        return fragment;
    }
}
