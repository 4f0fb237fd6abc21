/*
 * Static entry points that gather local data and hand it to the service instances held by
 * dataManager, using the vendor from dataManager. Every upload except uploadPhotos runs in a
 * synchronized block on a per-kind lock from dataManager. So two calls through here for the same
 * kind never overlap, and the query, the request and the flag update stay under one lock. Each
 * method returns the service's ServiceResult, or a default one when there is nothing to send.
 */
package com.fenmelor.pic.services;

import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.util.NetworkUtil;
import app.network.ServiceResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SyncTasks {

    public static ServiceResult uploadCheckins() {

        // The lock is held for the whole network call, so a second caller waits until the first
        // upload finishes.
        synchronized (MyApp.getInstance().dataManager.getCheckinLock()) {

            return MyApp.getInstance().dataManager.getCheckinService().uploadCheckins(
                    MyApp.getInstance().dataManager.getVendedor()
            );
        }
    }

    public static ServiceResult uploadCallLogs() {

        synchronized (MyApp.getInstance().dataManager.getLlamadasLock()) {
            return MyApp.getInstance().dataManager.getCallLogService()
                    .uploadCallLogs(MyApp.getInstance().dataManager.getVendedor());
        }

    }

    public static ServiceResult uploadPhotos() {
        final List<String> files = new ArrayList<String>();

        List<String> allFiles = new ArrayList<>();

        // Lists the image files in the survey-photo directory; a null list counts as zero files.
        allFiles = MyApp.listImageFiles(MyApp.getFotosCensosDir());

        int total = 0;

        if (allFiles != null) {
            total = allFiles.size();
        }

        if (total > 0) {

            // Without a fast connection only the first 10 photos are sent
            if (!NetworkUtil.isWifiConnected() && total > 10) {
                files.clear();

                // For example, 25 files without Wi-Fi send the first 10 in list order; on Wi-Fi,
                // or with 10 or fewer files, all of them are sent.
                for (int i = 0; i < 10; i++) {
                    files.add(allFiles.get(i));
                }
            }

            // files stays empty unless it was trimmed above, in which case the full list goes out.
            return (MyApp.getInstance().dataManager.getPhotoService().uploadPhotos(
                    files.size() > 0 ? files : allFiles
            ));
        } else {
            return new ServiceResult();
        }
    }

    public static ServiceResult uploadClients() {

        synchronized (MyApp.getInstance().dataManager.getClientesLock()) {

            // The new-or-modified list is passed as is; an empty one makes uploadClients return
            // (false, "") without a request.
            List<Cliente> allClients = Cliente.getAll().findClientesAltaOModificado();

            return MyApp.getInstance().dataManager.getClientService().uploadClients(allClients);
        }
    }

    public static ServiceResult uploadVisitDays() {

        synchronized (MyApp.getInstance().dataManager.getDiasVisitaLock()) {

            // Only visit days with an unsent order change are copied, each into a VisitDayEntry
            // carrying just client code, day and order.
            List<ClienteDiaVisita> visitDaysList = ClienteDiaVisita.getAll().findClientesConCambiosEnOrdenNoEnviados();

            ClientService.VisitDaysPayload visitDayPayload = new ClientService.VisitDaysPayload();

            List<ClientService.VisitDayEntry> visitDays = new ArrayList<>();

            if (visitDaysList != null && visitDaysList.size() > 0) {
                for (int i = 0; i < visitDaysList.size(); i++) {
                    ClientService.VisitDayEntry visitDay = new ClientService.VisitDayEntry();

                    visitDay.clienteCodigo = visitDaysList.get(i).clienteCodigo;
                    visitDay.dia = visitDaysList.get(i).dia;
                    visitDay.orden = visitDaysList.get(i).orden;

                    visitDays.add(visitDay);
                }

                String vendedorId = MyApp.getInstance().dataManager.getVendedor();

                visitDayPayload.visitDays = visitDays;

                return (MyApp.getInstance().dataManager.getClientService().uploadVisitDays(visitDayPayload));

            } else {
                return new ServiceResult();
            }
        }
    }

    public static ServiceResult uploadOrders(boolean isUserSend) throws IOException {

        // IOException from the order upload propagates to the caller, and isUserSend is passed
        // through unchanged.
        synchronized (MyApp.getInstance().dataManager.getPedidosLock()) {

            return MyApp.getInstance().dataManager.getOrderService()
                    .uploadOrders(MyApp.getInstance().dataManager.getVendedor(), isUserSend);
        }
    }

    public static ServiceResult uploadAnswers() {

        // Answers are read, sent and flagged under this lock.
        synchronized (MyApp.getInstance().dataManager.getAnswersLock()) {

            return MyApp.getInstance().dataManager.getSurveyService()
                    .sendAnswers(MyApp.getInstance().dataManager.getVendedor());
        }
    }
}
