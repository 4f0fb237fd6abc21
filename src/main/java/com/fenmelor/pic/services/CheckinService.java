/*
 * Sends check-ins that are ready to send as JSON with the SubirCheckinCheckout command. The HTTP
 * status is not checked: an empty response body counts as success, which calls
 * checkinController.updateFlagEnviado(1) and builds a count message. Any non-empty body is
 * returned as the failure message.
 */
package com.fenmelor.pic.services;

import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import app.network.ServiceResult;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.List;

public class CheckinService extends BaseApiService {

    public HttpRequest.UploadProgress listener;

    public ServiceResult uploadCheckins(String vendorId) {

        String pet = "" + System.currentTimeMillis();

        List<CheckinEntity> NewCheckins = CheckinEntity.getAll().findByReadyToSend().execute();

        if (NewCheckins.size() > 0) {
            String checkins = MyApp.buildGson().toJson(NewCheckins);

            String result = postBodyWithListener("controllerjme.aspx", "cmd=SubirCheckinCheckout&Vend=" + vendorId + "&pet=" + pet, checkins, listener).body();

            Boolean success = false;
            String msg = "";

            // An empty response body means the server accepted the checkins
            if (result.equalsIgnoreCase("")) {

                success = true;

                MyApp.getInstance().checkinController.updateFlagEnviado(1);

                // With 3 check-ins the message reads "3 Checkin enviados con éxito!".
                msg = NewCheckins.size() + " Checkin enviados con éxito!";
            } else {

                if (result.length() == 0)
                    result = "Error de envío";

                msg = result;
            }

            return new ServiceResult(success, msg);

        } else {
            return new ServiceResult();
        }
    }


}
