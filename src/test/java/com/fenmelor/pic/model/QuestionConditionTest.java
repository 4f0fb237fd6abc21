/*
 * Evaluates `QuestionCondition` rules of several kinds against a single answer. `eval()` resets
 * the survey and question codes, stores one answer (or a null) under the watched code, and returns
 * what the rule decides.
 */
package com.fenmelor.pic.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** The rule kinds of a question's seventh field, as the update stores them and the form evaluates them. */
@RunWith(RobolectricTestRunner.class)
public class QuestionConditionTest {

    /**
     * These fields are reused by every `eval()` call. `answers` is cleared each time, so only one
     * entry is ever present.
     */
    private final Survey survey = new Survey();
    private final Question question = new Question();
    private final HashMap<String, Answer> answers = new HashMap<>();

    private boolean eval(String rule, String watched, String text) {
        survey.codigo = "S9";
        question.codigo = "S9|3";
        answers.clear();
        // A null text stores a null `Answer` under the key, which stands for a question left
        // unanswered.
        answers.put(watched, text == null ? null : new Answer("dev", "1001", "codigo", "S9", watched, text));
        return new QuestionCondition(question, rule, survey).eval(answers);
    }

    @Test
    public void eachRuleKindJudgesTheAnswer() {
        // The "v>2=Si" rule passes for "No|Si", and fails for "No" and for no answer.
        assertTrue(eval("v>2=Si", "S9|2", "No|Si"));
        assertFalse(eval("v>2=Si", "S9|2", "No"));
        assertFalse(eval("v>2=Si", "S9|2", null));
        assertTrue(eval("obl>si", "S9|3", "4"));
        assertFalse(eval("obl>si", "S9|3", null));
        // With "numero_err>0/10", 10 passes and 10.5 fails. With "numero_adv>1/20", no answer
        // passes and -1 fails.
        assertTrue(eval("numero_err>0/10", "S9|3", "10"));
        assertFalse(eval("numero_err>0/10", "S9|3", "10.5"));
        assertTrue(eval("numero_adv>1/20", "S9|3", null));
        assertFalse(eval("numero_adv>1/20", "S9|3", "-1"));
    }
}
