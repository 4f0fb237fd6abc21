/*
 * Treats a question as obligatory when its rules text contains "obl", ignoring letter case.
 */
package com.fenmelor.pic.util

import com.fenmelor.pic.model.Question
import java.util.Locale

object QuestionRules {
    fun isObligatory(pregunta: Question): Boolean {
        return pregunta.rules.lowercase(Locale.getDefault()).contains("obl")
    }
}
