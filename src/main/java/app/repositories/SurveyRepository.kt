package app.repositories

import answers.AppPreferences
import com.fenmelor.pic.model.Survey

class SurveyRepository(
    private val surveyDAO: query.SurveyRepository,
    cacheCtrl: AppPreferences
) {
    /**
     * The rate-my-app survey, whose name contains "censo nps score"; null when none is stored.
     */
    fun getNpsSurvey(): Survey? = surveyDAO.getRateMyAppSurvey()

    fun getSurvey(): Survey? = surveyDAO.getRateMyAppSurvey()

    /**
     * Null when no survey name contains "perfectstore".
     */
    fun getPerfectStoreSurvey(): Survey? = surveyDAO.getPerfectStoreSurvey()

    /**
     * Every survey whose name contains "perfectstore"; empty when none is stored.
     */
    fun getPerfectStoreSurveys(): List<Survey> = surveyDAO.getPerfectStoreSurveys()
}
