package app.repositories

import answers.AppPreferences

class AnswerRepository(
    private val answerDAO: query.AnswerRepository,
    cacheCtrl: AppPreferences
) {
    /**
     * True while any stored answer is still waiting to be sent.
     */
    fun isTareasPendientes(): Boolean = answerDAO.hasUnsentAnswers()
}
