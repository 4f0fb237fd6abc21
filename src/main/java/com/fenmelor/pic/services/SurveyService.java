/*
 * Downloads surveys and missing-product lists as raw GET requests and uploads unsent survey
 * answers as a plain-text body. The answer query depends on the check-in/checkout requirement.
 * Success is judged by the lower-cased response starting with the answer count, after which
 * answerRepository.updateFlagEnviado(1) is called.
 */
package com.fenmelor.pic.services;

import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.DateUtil;
import app.network.ServiceResult;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.IOException;
import java.util.List;

public class SurveyService extends BaseApiService {

    public HttpRequest.UploadProgress listener;

    /**
     * Both fetch methods return the request after a 200 check, and callers read and parse the
     * body.
     */
    public HttpRequest fetchSurveys(String vendorId) throws IOException {
        String params = "cmd=B_RelevamientosPIC&vend=" + vendorId + "&clave=";
        return getWithListener("controllerjme.aspx", params, listener);
    }

    public HttpRequest fetchMissingProducts(String vendorId) throws IOException {
        String params = "cmd=B_FaltantesPIC&vend=" + vendorId + "&clave=";
        return getWithListener("controllerjme.aspx", params, listener);
    }

    public SurveyService setListener(HttpRequest.UploadProgress listener) {
        this.listener = listener;
        return this;
    }

    public ServiceResult sendAnswers(String vendorId) {
        Boolean failSilently = MyApp.getInstance().dataManager.isCheckinCheckoutRequired();
        // This setting matters only when no answers are found.
        Boolean showAlertOnEmpty = MyApp.getInstance().dataManager.isAutoSendEnabled();

        List<Answer> answers = null;

        // Without check-in/checkout, every answer with flagEnviado 0 is taken; otherwise
        // findReadyToSendWithCiCo picks them.
        if (!failSilently)
            answers = Answer.getAll().findByFlagEnviado(0).execute();
        else answers = Answer.getAll().findReadyToSendWithCiCo().execute();

        String pet = "" + System.currentTimeMillis();

        if (answers.size() > 0) {
            StringBuffer tabAnswers = new StringBuffer();

            // The first line is the vendor ID up to its first '.', so "12.3" becomes "12" and "12"
            // stays "12".
            int idx = vendorId.indexOf('.');

            if (idx == -1)
                tabAnswers.append(vendorId);
            else tabAnswers.append(vendorId.substring(0, idx));

            tabAnswers.append("\r\n");

            // Each line holds client, timestamp, question, text and client-code type,
            // comma-separated and ended by CRLF. Lines are written only for answers whose
            // flagEnviado is 0, while the check below uses the size of the whole list.
            for (Answer ans : answers) {
                if (ans.flagEnviado == 0) {
                    tabAnswers.append(ans.clienteCodigo);
                    tabAnswers.append(",");
                    tabAnswers.append(DateUtil.formatTimestamp(ans.fecha.getTime(), true));
                    tabAnswers.append(",");
                    tabAnswers.append(ans.questionID);
                    tabAnswers.append(",");
                    tabAnswers.append(ans.text);
                    tabAnswers.append(",");
                    tabAnswers.append(ans.tipoCodigoCliente);
                    tabAnswers.append("\r\n");
                }
            }

            String rawAnswers = tabAnswers.toString();

            String responseMessage = postBodyWithListener(
                    "controllerjme.aspx",
                    "cmd=S_RespuestasPIC&Vend=" + vendorId + "&pet=" + pet,
                    rawAnswers, listener).body();

            // With 4 answers, the response must start with "4 relevamientos han sido enviados con
            // exito", ignoring case.
            Boolean success = responseMessage.toLowerCase().startsWith(
                    answers.size() + " relevamientos han sido enviados con exito");

            if (success) {
                MyApp.getInstance().answerRepository.updateFlagEnviado(1);
            }
            return new ServiceResult(success, responseMessage, answers.size());
        } else {
            // When nothing is found and auto-send is on, an explicit failure with a message and
            // count 0 is returned; otherwise the default result is returned.
            if (showAlertOnEmpty)
                return new ServiceResult(false, "No hay respuestas para enviar.", 0);
            else return new ServiceResult();
        }
    }
}
