/*
 * Persists survey answers through ActiveAndroid and keeps the answer list in appPreferences in
 * step with the stored rows. saveAnswers uses mapAnswersByQuestion to see what is already stored,
 * then deletes, inserts or replaces rows in one transaction. Sent answers are purged by age, and
 * the bulk flag updates reload answers through dataSync.
 */
package answers;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Question;
import com.fenmelor.pic.model.SinCensar;
import com.fenmelor.pic.model.Survey;
import com.fenmelor.pic.model.SurveySection;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.util.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerRepository {
    // Limpieza de respuestas enviadas usando filtro de fecha, opcionalmente excluyendo una encuesta
    public void deleteSentBefore(int days, String excludedCodigo, boolean excludeActiveSurvey) {
        // The cutoff comes from DateUtil.dayCalendar with the day count negated, and only sent
        // answers dated before it are deleted.
        Calendar cal = DateUtil.dayCalendar((-days));
        long millis = cal.getTimeInMillis(); //pasado
        // excludedCodigo must be non-null when excludeActiveSurvey is true, and an empty code
        // falls back to the unfiltered delete.
        if (excludeActiveSurvey && !excludedCodigo.isEmpty()) {
            // substr from 0 for instr characters keeps the text before the first '|'. For 'E7|12',
            // instr gives 3 and the result is 'E7', the survey code.
            new Delete().from(Answer.class)
                    .where("fecha < ? and flagEnviado = '1' AND (substr(questionID, 0, instr(questionID, '|')) <> ?)", millis, excludedCodigo)
                    .execute();
        } else {
            new Delete().from(Answer.class)
                    .where("fecha < ? and flagEnviado = '1'", millis)
                    .execute();
        }
    }

    // Limpieza filtrando por codigo de encuesta específica
    public void deleteSentBeforeForSurvey(int days, String codigoEncuesta) {
        Calendar cal = DateUtil.dayCalendar((-days));
        long millis = cal.getTimeInMillis(); //pasado
        new Delete().from(Answer.class)
                .where("fecha < ? and flagEnviado = '1' AND substr(questionID, 0, instr(questionID, '|')) = ?", millis, codigoEncuesta)
                .execute();
    }

    /**
     * Gives one key per survey question, null where nothing is stored. Without census it uses
     * client code "0" and never reads cliente.
     */
    public HashMap<String, Answer> mapAnswersByQuestion(Survey survey, Cliente cliente, boolean isSinCenso) {
        String clienteCodigo = isSinCenso ? "0" : cliente.codigo;
        HashMap<String, Answer> res = new HashMap<>();
        for (SurveySection surveySection: survey.getSections()) {
            for (Question q: surveySection.getQuestions()) {
                res.put(q.getQuestionId(), null);
            }
        }
        List<Answer> clientAnswers = Answer.getAll().findByCodigoCliente(clienteCodigo).execute();

        String prefix = survey.codigo + "|";

        for (Answer ans : clientAnswers) {
            String questionID = ans.questionID;
            // The client code is checked again on each row, and a matching answer whose question
            // is not in the sections is still added.
            if (questionID.startsWith(prefix) && ans.clienteCodigo.equals(clienteCodigo)) {
                res.put(questionID, ans);
            }
        }
        return res;
    }

    public void deleteSinCensar(Cliente cliente) {
        final SinCensar sinCensar = MyApp.getInstance().appPreferences.findSinCensarByCliente(cliente);
        if (sinCensar != null) {
            sinCensar.borrar();
            MyApp.getInstance().appPreferences.saveSinCensar(sinCensar);
        }
    }

    /**
     * answers maps a questionID to its new Answer, or to null when it was cleared. An unchanged
     * text, or a clear of an already sent answer, changes nothing.
     */
    public void saveAnswers(HashMap<String, Answer> answers, Survey survey, Cliente cliente, boolean isSinCenso) {
        HashMap<String, Answer> answerMap = mapAnswersByQuestion(survey, cliente, isSinCenso);

        ActiveAndroid.beginTransaction();
        try {
            for (Map.Entry<String, Answer> entry : answers.entrySet()) {
                Answer answer = answerMap.get(entry.getKey());
                Answer newAnswer = entry.getValue();
                // The list is fetched for every entry and edited in place alongside the rows.
                List<Answer> answerList = MyApp.getInstance().appPreferences.getAnswerList();

                // Respuesta borrada y aún no enviada
                if (newAnswer == null && answer != null && answer.flagEnviado == 0) {
                    answer.borrar();
                    answerList.remove(answer);
                    continue;
                }

                // Respuesta nueva
                if (newAnswer != null && answer == null) {
                    // Without census, a new answer gets poseeCiCo whenever check-in is required.
                    // Otherwise the client also needs today's check-in or a stored check-in with a
                    // checkout time.
                    Boolean isCheckinRequired = MyApp.getInstance().appPreferences.isCheckinRequired();
                    if (isSinCenso) {
                        if (isCheckinRequired) {
                            newAnswer.poseeCiCo = true;
                        }
                    } else if (isCheckinRequired) {
                        CheckinEntity checkin = MyApp.getInstance().appPreferences.findCheckinEntity(newAnswer.clienteCodigo);
                        if (cliente.todayCheckin || (checkin != null && checkin.fechaHoraCheckout != null)) {
                            newAnswer.poseeCiCo = true;
                        }
                    }
                    newAnswer.isReadyToSend = true;
                    newAnswer.guardar();
                    answerList.add(newAnswer);
                    continue;
                }

                // Respuesta modificada
                if (newAnswer != null && answer != null && !answer.text.equals(newAnswer.text)) {
                    answer.borrar();
                    // The replacement keeps the old row's send readiness and CiCo flag.
                    newAnswer.isReadyToSend = answer.isReadyToSend;
                    newAnswer.poseeCiCo = answer.poseeCiCo;
                    newAnswer.guardar();
                    answerList.remove(answer);
                    answerList.add(newAnswer);
                }
            }
            // Only this call commits. An exception skips it, so endTransaction rolls back the row
            // changes while the list edits remain.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }


    public void applyCiCoToAll(Cliente cliente) {
        // Each answer returned by findByClienteWithoutCiCo gets poseeCiCo set and is saved before
        // the reload.
        List<Answer> answers = Answer.getAll().findByClienteWithoutCiCo(cliente).execute();
        for (Answer answer : answers) {
            answer.poseeCiCo = true;
            answer.guardar();
        }
        MyApp.getInstance().dataSync.loadAnswers();
    }

    public void updateFlagEnviado(int value) {
        try {
            final Boolean isCheckinRequired = MyApp.getInstance().appPreferences.isCheckinRequired();
            String posteoCiCo = "0";
            if (isCheckinRequired) posteoCiCo = "1";
            String tableName = Cache.getTableInfo(Answer.class).getTableName();
            // A nonzero value moves rows from 0 to value, and zero moves rows from 1 to 0. Only
            // rows whose poseeCiCo matches the check-in setting change: value 1 with check-in
            // required runs "WHERE flagEnviado=0 and poseeCiCo = 1".
            SQLiteUtils.execSql("UPDATE " + tableName + " set flagEnviado=" + value + " WHERE flagEnviado="+ (value != 0 ? "0":"1") +" and poseeCiCo = " + posteoCiCo);
            MyApp.getInstance().dataSync.loadAnswers();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }
}
