/*
 * Holds a survey's name and validity dates and gives access to its sections and conditions. Both
 * lists are loaded from the database on first use and then kept in fields. Passing recargar = true
 * to either getter drops the cached list and queries again. The setters replace the cache, so
 * later getters return the given list without a query. An unsaved survey, having no id, gets a new
 * empty list instead of a query.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.SurveyQueries;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@Table(name = "Survey")
public class Survey extends EntityBase<Survey> {
    public static final int HM_RTA          = 1;
    public static final int HM_FECHA        = 2;
    public static final int HM_ENV          = 3;
    private static final String TAG = "getRtas";
    @Column
    public String nombre;
    @Column
    public Date fechaIni;
    @Column
    public Date fechaFin;
    private List<QuestionCondition> conditions;
    private List<SurveySection> surveySections;
    /**
     * Value the no-argument getters pass on, so they reuse the cache.
     */
    private boolean defaultOptionalRecargarValue = false;

    public Survey() {
    }

    public Survey(String codigo, String nombre, Date fechaIni, Date fechaFin) {
        this.codigo = codigo;
        this.nombre = nombre;
        this.fechaIni = fechaIni;
        this.fechaFin = fechaFin;
    }

    public int Avance() {
        return 1;
    }

    /**
     * Splits the client's censoId on "|", so "C1|C2" gives [C1, C2]; an empty censoId gives null
     * rather than an empty list.
     */
    public static ArrayList<String> GetCollectionCensosId(Cliente cliente) {
        ArrayList<String> collectionListaCensos = null;
        if (!cliente.censoId.equals("")) {
            collectionListaCensos = new ArrayList<String>();
            Collections.addAll(collectionListaCensos, FormatUtil.splitByChar(cliente.censoId, '|'));
        }
        return collectionListaCensos;
    }

    public static SurveyQueries getAll() {
        return new SurveyQueries();
    }

    public Boolean esVigente(){
        return DateUtil.isTodayBetween(fechaIni, fechaFin);
    }
    public List<QuestionCondition> getConditions() {
        return getConditions(defaultOptionalRecargarValue);
    }
    public List<SurveySection> getSections() {

        return getSections(defaultOptionalRecargarValue);
    }
    public void setConditions(List<QuestionCondition> conditions) {
        this.conditions = conditions;
    }
    public void setSurveySections(List<SurveySection> sections) {
        this.surveySections = sections;
    }
    public List<QuestionCondition> getConditions(boolean recargar) {
        if (recargar)   this.conditions = null;
        // A failing query is printed and swallowed; when nothing was cached before, conditions
        // stays null and null is returned.
        try {
            if (conditions == null) {
                if (this.getId()!=null)
                    conditions = getMany(QuestionCondition.class, "survey");
                else
                    conditions = new ArrayList<QuestionCondition>();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return conditions;
    }
    public List<SurveySection> getSections(boolean recargar) {
        if (recargar)   this.surveySections = null;
        if (surveySections == null) {
            if (this.getId()!=null)
                surveySections = getMany(SurveySection.class, "survey");
            else
                surveySections = new ArrayList<SurveySection>();
        }
        return surveySections;
    }

}
