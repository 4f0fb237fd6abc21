/*
 * Builds a progress summary, with the number of questions and the number answered, for the first
 * current survey whose name matches a filter. findSurveySummary chooses the allowed survey codes,
 * scans the stored surveys, and returns a SurveySummary, or null when none match.
 */
package com.fenmelor.pic.util.perfectstore;

import android.os.Bundle;

import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Survey;

import java.util.ArrayList;
import java.util.HashMap;

import app.repositories.SurveyRepository;

public class RelevamientoDataUtils {

    public static SurveySummary findSurveySummary(Cliente cliente, String filter, boolean perfectStore) {

        ArrayList<String> censosId = new ArrayList<>();
        // A filter mentioning the NPS census switches to the single NPS survey; otherwise the
        // allowed codes are the client's census ids. If no NPS survey is found the list stays
        // empty, so nothing matches and the method returns null.
        boolean nps = filter.toLowerCase().contains("censo nps score");
        if (nps) {
            Survey surveyDelegate = new SurveyRepository(new query.SurveyRepository(), MyApp.getInstance().appPreferences)
                    .getNpsSurvey();
            if (surveyDelegate != null)
                censosId = new ArrayList<String>() {{
                    add(surveyDelegate.codigo);
                }};

        } else
            censosId = Survey.GetCollectionCensosId(cliente);

        for (Survey su : MyApp.getInstance().appPreferences.getSurveys()) {
            String surveyId = su.codigo;
            String name = su.nombre;
            // The first survey that is allowed, current, and whose lowercased name contains filter
            // as passed wins; later matches are never looked at.
            if (name != null && censosId != null && censosId.contains(surveyId)
                    && su.esVigente() && name.toLowerCase().contains(filter)) {

                // The NPS survey's answers are stored without a client (SurveyForm's rate-my-app
                // mode), so cliente may then be null.
                HashMap<String, Answer> respuestasTotales = MyApp.getInstance()
                        .appPreferences.getAnswers(su, cliente, nps);
                // Question counting gets the perfect-store flag only when perfectStore is set and
                // the filter text itself mentions perfectstore.
                int totales = MyApp.getInstance().appPreferences.countQuestions(su, perfectStore && filter.toLowerCase().contains("perfectstore"));
                int answered = MyApp.getInstance().appPreferences.countAnswered(su, respuestasTotales, totales);

                Bundle extras = new Bundle();
                extras.putInt("pantalla", 7);
                // The key is the survey code with a RELEV prefix; for example, code 15 gives
                // RELEV15.
                String key = "RELEV" + surveyId;

                return new SurveySummary(key, surveyId, name, totales, answered);
            }
        }
        return null;
    }

    /**
     * Plain holder for one survey's progress; its fields are public and are set only by the
     * constructor.
     */
    public static class SurveySummary {
        public SurveySummary(String key, String code, String name, int total, int done) {
            this.key = key;
            this.code = code;
            this.name = name;
            this.total = total;
            this.done = done;
        }

        public int total;
        public int done;
        public String name;

        public int getTotal() {
            return total;
        }

        public int getDone() {
            return done;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getKey() {
            return key;
        }

        public String key;
        public String code;
    }
}
