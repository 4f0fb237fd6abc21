/*
 * Looks up Survey rows by codigo, or by fixed name patterns matched with SQL LIKE.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.Survey;
import com.fenmelor.pic.util.ModelQuery;

public class SurveyQueries extends ModelQuery<Survey> {

    public Survey findByCodigo(String codigo) {
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }

    public Survey findPerfectStoreSurvey() {
        // When several names match, executeSingle yields just one of them; findPerfectStoreSurveys
        // returns them all.
        return (Survey)this.getFrom().where("nombre like '%perfectstore%'").executeSingle();
    }

    /**
     * Every survey whose name contains "perfectstore", in any case.
     */
    public java.util.List<Survey> findPerfectStoreSurveys() {
        return this.getFrom().where("nombre like '%perfectstore%'").execute();
    }

    public Survey findRateMyAppSurvey() {
        // The % wildcards let the text appear anywhere in nombre.
        return (Survey)this.getFrom().where("nombre like '%censo nps score%'").executeSingle();
    }
}
