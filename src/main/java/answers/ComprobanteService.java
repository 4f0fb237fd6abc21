/*
 * Maintains stored Comprobante rows through ActiveAndroid and links them to the Pedido rows that
 * point at them. Callers can purge old Comprobante rows by age, or find the order or client behind
 * a Comprobante id by scanning every stored order. They can also rewrite one row's
 * productosFacturados text in a transaction, after which the app's data sync reloads its
 * Comprobante list. The update path returns a status string instead of throwing.
 */
package answers;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Update;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.Comprobante;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.util.DateUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Calendar;
import java.util.List;

public class ComprobanteService
{
    public void deleteOldComprobantes(int dias)
    {
        // The cutoff is a Calendar from DateUtil.dayCalendar with the day count negated; for dias
        // = 30 the argument is -30. Rows whose comprobanteFecha in milliseconds is strictly
        // earlier are deleted.
        Calendar calendar = DateUtil.dayCalendar(-dias);
        new Delete().from(Comprobante.class).where("comprobanteFecha < ?", calendar.getTimeInMillis()).execute();
    }

    public Cliente findClienteByComprobante(Long comprobanteId)
    {
        if (comprobanteId == null)
            return null;

        // Every order is loaded and checked in list order, so the first order whose FAC or NDC id
        // equals the given id decides the client. The client lookup by code can itself return
        // null.
        List<Pedido> pedidos = Pedido.getAll().execute();

        for (Pedido pedido : pedidos)
            if (pedido.comprobanteFAC_ID == comprobanteId.longValue() || pedido.comprobanteNDC_ID == comprobanteId.longValue())
                return MyApp.getInstance().appPreferences.findClienteByCodigo(pedido.clienteCodigo);

        return null;
    }

    public Pedido findPedidoByComprobante(Long comprobanteId, int tipo)
    {
        if (comprobanteId == null)
            return null;

        List<Pedido> pedidos = Pedido.getAll().execute();

        for (Pedido pedido : pedidos)
        {
            // Only tipo 1, which checks the FAC id, and tipo 4, which checks the NDC id, can
            // match; any other tipo scans the whole list and returns null.
            if (tipo == 1 && pedido.comprobanteFAC_ID == comprobanteId.longValue())
                return pedido;

            if (tipo == 4 && pedido.comprobanteNDC_ID == comprobanteId.longValue())
                return pedido;
        }

        return null;
    }

    public String updateProductosFacturados(String comprobanteProductosFacturados,long comprobanteId){

        try{

            // A null text is stored as an empty string, so this method never writes null into the
            // column.
            if(comprobanteProductosFacturados == null)
            {
                comprobanteProductosFacturados = "";
            }

            ActiveAndroid.beginTransaction();
            try
            {
                new Update(Comprobante.class).set("productosFacturados=?", comprobanteProductosFacturados).where("id=?", comprobanteId).execute();
                ActiveAndroid.setTransactionSuccessful();
            }
            catch (Exception ex)
            {
                // Update failures are passed on to the outer catch, which records them and returns
                // an error. The outer catch also sees errors from the transaction calls or the
                // refresh.
                ex.printStackTrace();
                throw ex;
            }
            finally
            {
                ActiveAndroid.endTransaction();
            }

            // The reload runs only after the transaction has ended and the update did not throw,
            // so the in-memory list reflects the committed value.
            MyApp.getInstance().dataSync.loadComprobantes();

            return "ok";
        }catch (Exception e){

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            // Callers get either the literal "ok" or this prefixed message; the exception is also
            // sent to Crashlytics.
            return "Error: " + e.getMessage();
        }
    }
}
