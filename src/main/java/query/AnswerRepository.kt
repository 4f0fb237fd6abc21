/*
 * Returns Answer.getAll().hayRespuestasSinEnviar() through a single call.
 */
package query

import com.fenmelor.pic.model.Answer

class AnswerRepository {
    fun hasUnsentAnswers(): Boolean = Answer.getAll().hayRespuestasSinEnviar()
}
