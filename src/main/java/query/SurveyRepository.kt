/*
 * Each method returns the result of one query on Survey.getAll().
 */
package query

import com.fenmelor.pic.model.Survey

class SurveyRepository {
    fun getPerfectStoreSurvey(): Survey? = Survey.getAll().findPerfectStoreSurvey()
    fun getRateMyAppSurvey(): Survey? = Survey.getAll().findRateMyAppSurvey()
    fun getPerfectStoreSurveys(): List<Survey> = Survey.getAll().findPerfectStoreSurveys()
}
