/*
 * Groups a survey's questions under a title and a numeric code, with the question list loaded
 * lazily by getQuestions. addQuestion and getCount read the list field directly, so it must first
 * be filled by getQuestions or setQuestionList. While it is null, both throw NullPointerException.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.fenmelor.pic.data.SurveySectionQueries;
import com.fenmelor.pic.util.EntityBase;

import java.util.ArrayList;
import java.util.List;

public class SurveySection extends EntityBase<SurveySection> {
    @Column
    private String title = "";
    @Column
    private int avance;
    @Column
    private Survey survey;
    private List<Question> questions;

    public SurveySection() {
    }

    public SurveySection(String pCodigo, Survey pSurvey, String pTitle) {
        codigo = pCodigo;
        survey = pSurvey;
        title = pTitle;
        questions = null;
    }

    public static SurveySectionQueries getAll() {
        return new SurveySectionQueries();
    }

    public void addQuestion(Question p) {
        questions.add(p);
    }

    public int getAvance() {
        return avance;
    }

    public int getCount() {
        return questions.size();
    }

    public List<Question> getQuestions() {
        return getQuestions(false);
    }

    public String getTitle() {
        return this.title;
    }

    public void setCodigo(String pCodigo) {
        codigo = pCodigo;
    }

    public void setQuestionList(List<Question> questionList) {
        questions = questionList;
    }

    public void setSurvey(Survey survey) {
        this.survey = survey;
    }

    public void setTitle(String pTitle) {
        title = pTitle;
    }

    /**
     * Loads the questions if needed and returns true at the first one whose date window includes
     * today; an empty section gives false.
     */
    public Boolean tienePreguntasVigentes() {

        for (Question q : getQuestions()) {
            if (q.esVigente()) {
                return true;
            }

        }
        return false;
    }

    public List<Question> getQuestions(boolean recargar) {
        if (recargar)   this.questions = null;
        if (questions == null) {
            // Saved sections query questions whose surveySection column points here; an unsaved
            // one gets an empty list that addQuestion can then fill.
            if (this.getId()!=null)
                questions = getMany(Question.class, "surveySection");
            else
                questions = new ArrayList<Question>();
        }
        return questions;
    }
}
