package answers;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.checkin.CheckinEntity;
import com.fenmelor.pic.util.DateUtil;

/**
 * Stores the check-ins and check-outs of client visits and keeps the table that CheckinService
 * uploads. Every change reloads the check-in cache of AppPreferences.
 */
public class CheckinController {

    /**
     * Returns "ok" once the check-in is stored, otherwise the reason.
     */
    public String saveCheckin(CheckinEntity checkin) {
        checkin.flagEnvio = 0;
        return store(checkin);
    }

    /**
     * Stores the changed check-in (its check-out); "ok" or the reason it failed.
     */
    public String updateCheckin(CheckinEntity checkin) {
        return store(checkin);
    }

    private String store(CheckinEntity checkin) {
        try {
            if (checkin.guardar() <= 0)
                return "No se pudo guardar el checkin";
            MyApp.getInstance().dataSync.loadCheckins();
            return "ok";
        } catch (Exception e) {
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    /**
     * 1 marks the check-ins ready to send as sent, 0 marks the sent ones as pending again. Open
     * check-ins (no check-out) are never marked sent.
     */
    public void updateFlagEnviado(int value) {
        try {
            String tableName = Cache.getTableInfo(CheckinEntity.class).getTableName();
            if (value != 0)
                SQLiteUtils.execSql("UPDATE " + tableName + " set flagEnvio = ? WHERE flagEnvio = 0 AND fechaHoraCheckout IS NOT NULL AND fechaHoraCheckout <> ''", new Object[]{value});
            else
                SQLiteUtils.execSql("UPDATE " + tableName + " set flagEnvio = 0 WHERE flagEnvio = 1");
            MyApp.getInstance().dataSync.loadCheckins();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Sent check-ins made more than the given number of days ago are deleted.
     */
    public void deleteOlds(int dias) {
        new Delete().from(CheckinEntity.class)
                .where("flagEnvio = 1 AND fechaHoraCheckin < ?", DateUtil.dayCalendar(-dias).getTimeInMillis())
                .execute();
    }
}
