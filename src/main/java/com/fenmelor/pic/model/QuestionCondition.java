/*
 * Turns one rule of a question into a stored condition and evaluates it against a set of answers.
 * The constructor reads rule text from the question import and picks one of four rule kinds. It
 * then fills questionToCheck, plus choice or ruleArguments. eval later looks up the answer to
 * questionToCheck and returns whether the rule holds.
 */
package com.fenmelor.pic.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fenmelor.pic.data.QuestionConditionQueries;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.FormatUtil;

import java.util.HashMap;
import java.util.List;

@Table(name = "QuestionCondition")
public class QuestionCondition extends EntityBase<QuestionCondition> {
    @Column
    public Survey survey;
    @Column
    public Question question;
    @Column
    public String choice;
    @Column
    public String ruleArguments;
    @Column
    public TYPEOFRULES typeOfRule;
    @Column
    public String questionToCheck;
    public QuestionCondition() {
    }
    /**
     * Interpreta una regla con formato "tipo>argumentos":
     * "v>pregunta=opcion", "obl>...", "numero_adv>min/max" o "numero_err>min/max".
     */
    public QuestionCondition(Question pQuestion, String eachRule, Survey pSurvey ) {
        question = pQuestion;
        survey = pSurvey;
        String[] strings = FormatUtil.splitByChar(eachRule, '>');
        // A rule without exactly one ">" keeps typeOfRule null, and eval then returns false for
        // it; an unknown prefix has the same result.
        if (strings.length != 2) {
            return;
        }
        if ( strings[0].toLowerCase().equals("v")) {
            typeOfRule = TYPEOFRULES.VISIBILIDAD;
        }
        else if ( strings[0].toLowerCase().equals("obl")) {
            typeOfRule = TYPEOFRULES.OBLIGATORIA;
        }
        else if ( strings[0].toLowerCase().equals("numero_adv")) {
            typeOfRule = TYPEOFRULES.NUMERO_RANGO_ADVERTIR;
        }
        else if ( strings[0].toLowerCase().equals("numero_err") ) {
            typeOfRule = TYPEOFRULES.NUMERO_RANGO_ERROR;
        }
        if (typeOfRule == TYPEOFRULES.VISIBILIDAD) {
            String[] tmp =  FormatUtil.splitByChar( strings[1], '=');
            // Visibility points at another question of the same survey, using the survey code,
            // "|", question part form of Question.codigo: in survey S1, "v>3=Si" gives
            // questionToCheck "S1|3" and choice "Si".
            questionToCheck = survey.codigo + "|" + tmp[0].trim();
            choice = tmp[1].trim();
        }
        else if (typeOfRule == TYPEOFRULES.OBLIGATORIA) {
            // Mandatory and range rules check the answer to the question that owns the rule.
            questionToCheck = question.codigo;
        }
        else if (typeOfRule == TYPEOFRULES.NUMERO_RANGO_ADVERTIR) {
            questionToCheck = question.codigo;
            ruleArguments = strings[1];
        }
        else if (typeOfRule == TYPEOFRULES.NUMERO_RANGO_ERROR) {
            questionToCheck = question.codigo;
            ruleArguments = strings[1];
        }
    }
    private String findAnswerText(List<Answer> answers, String questionId) {
        for (Answer each:answers) {
            if (each.questionID.equals(questionToCheck)) {
                return each.text;
            }
        }
        return null;
    }
    public boolean eval(HashMap<String,Answer> answers) {
        boolean isValid = false;
        String answer = null;
        // Answers are looked up by question codigo; a missing entry and a null text both count as
        // no answer.
        if (answers.get(questionToCheck)!= null) {
            answer = answers.get(questionToCheck).text;
        }
        if ( answer != null && typeOfRule == TYPEOFRULES.VISIBILIDAD){
            // The answer is split on "|" and visibility holds when any piece equals choice;
            // otherwise it falls through and returns false.
            for ( String eachChoice :  FormatUtil.splitByChar( answer, '|')  ) {
                if ( eachChoice.equals(choice) ) {
                    return  true;
                }
            }
        }
        // A mandatory rule holds whenever an answer exists, even an empty text; a range rule holds
        // when the question is unanswered.
        if (answer == null && (typeOfRule == TYPEOFRULES.OBLIGATORIA) ) {
            isValid = false;
        }
        else if (answer != null && (typeOfRule == TYPEOFRULES.OBLIGATORIA) ) {
            isValid = true;
        }
        else if (answer == null && (typeOfRule == TYPEOFRULES.NUMERO_RANGO_ERROR || typeOfRule == TYPEOFRULES.NUMERO_RANGO_ADVERTIR)) {
            isValid = true;
        }
        if ( answer != null && (typeOfRule == TYPEOFRULES.NUMERO_RANGO_ERROR || typeOfRule == TYPEOFRULES.NUMERO_RANGO_ADVERTIR) ) {
            String[] rangos = null;
            if (ruleArguments != null) rangos =FormatUtil.splitByChar(ruleArguments, '/');
            if (rangos != null && rangos.length > 1) {
                // Bounds are inclusive: with "numero_err>1/10" an answer of "10" passes and "10.5"
                // fails. Arguments without a "/" leave the rule false, and non-numeric text makes
                // parseFloat throw NumberFormatException.
                float minRange = Float.parseFloat(rangos[0]);
                float maxRange = Float.parseFloat(rangos[1]);
                float value = Float.parseFloat(answer);
                if ( value >= minRange && value <= maxRange) {
                    isValid = true;
                }
            }

        }
        return isValid;
    }
    public QuestionConditionQueries getAll() {
        return new QuestionConditionQueries();
    }
    public enum TYPEOFRULES {
        VISIBILIDAD,OBLIGATORIA,NUMERO_RANGO_ADVERTIR,NUMERO_RANGO_ERROR
    }
}
