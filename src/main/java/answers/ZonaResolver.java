/*
 * Chooses the Zona to work in from the client handled most recently today, and updates flag
 * columns on Cliente rows. getUltimoCodigoCliente compares today's last order with today's last
 * answer and keeps the later one's client code. getZonaActual looks that code up through
 * appPreferences and passes the client to getZonaOrFirst, which falls back to the first configured
 * zone only when there is no client. The flag setters build raw SQL against the Cliente table and
 * print and swallow any exception.
 */
package answers;

import app.prefs.Preferences2;
import com.activeandroid.Cache;
import com.activeandroid.util.SQLiteUtils;
import com.fenmelor.pic.model.Answer;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.model.Zona;

import java.util.Date;
import java.util.List;

public class ZonaResolver
{
    // region/manejar zona actual
    /* Devuelve la zona del último cliente visitado, o la primera zona si no se encuentra el último cliente visitado, o la primera zona por defecto.
    Si la preferencia de agrupación vale 2, devuelve null
    * */
    public Zona getZonaActual() {
        Zona zona;

        String ultimoCliente = getUltimoCodigoCliente();
        // If no order or answer exists today the code is null, the client is null, and
        // getZonaOrFirst returns the first zone.
        Cliente cliente = ultimoCliente != null ? MyApp.getInstance().appPreferences.findClienteByCodigo(ultimoCliente) : null;
        zona = this.getZonaOrFirst(cliente);

        // A grouping preference of 2 discards whatever zone was found, so callers then get null.
        int pref_agrupacion = Preferences2.getIntegerPreference(MyApp.getInstance().getApplicationContext(), "pref_filtro_clientes_agrupacion_key");
        if(pref_agrupacion == 2)
        {
            zona =null;
        }

        return zona;
    }
    // endregion

    // region/zona seleccionada
    public Zona findZonaByCliente(Cliente cliente) {
        Zona zona;

        if (cliente == null)
            return null;

        String codigoCliente = cliente.codigo;
        // The client is fetched again by code so the zone comes from the stored record; with a
        // null code the passed object is used as is.
        Cliente clienteEnBd = codigoCliente != null ? MyApp.getInstance().appPreferences.findClienteByCodigo(codigoCliente) : cliente;

        zona = this.getZonaOrFirst(clienteEnBd);

        return zona;
    }

    public final Zona getZonaOrFirst(Cliente cliente)
    {
        Zona zona;
        List<Zona> zonas = MyApp.getInstance().appPreferences.getZonas();

        if (cliente != null) {
            // A client whose zone is null yields null; only a null client triggers the first-zone
            // fallback.
            zona = cliente.getZona();
        } else {
            // A null or empty zone list gives null.
            zona = zonas != null && zonas.size() > 0 ? zonas.get(0) : null;
        }

        return zona;
    }
    // endregion

    public boolean hasClienteFoco() {

        List<Cliente> clientes = MyApp.getInstance().appPreferences.getClientes();
        boolean tieneFoco = false;

        // The loop stops at the first client with esFoco set; an empty list gives false.
        for(Cliente cliente : clientes)
        {
            if(cliente.esFoco == true)
            {
                tieneFoco = true;
                break;
            }
        }

        return tieneFoco;
    }

    // ultimo cliente
    public String getUltimoCodigoCliente() {
        String clienteCodigo = null;
        String clienteCodigoPedido = null;
        String clienteCodigoRta = null;

        Date fechaRta = null;
        Date fechaPedido = null;

        Pedido pedido = Pedido.getAll().getPedidosHoy().last();
        Answer rta = Answer.getAll().getRespuestasHoy().last();

        if(pedido != null){
            fechaPedido = pedido.fechaPedido;
            clienteCodigoPedido = pedido.clienteCodigo;
        }

        if(rta != null){
            fechaRta =rta.fecha;
            clienteCodigoRta = rta.clienteCodigo;
        }

        // When only one of today's order or answer exists, its client wins; when neither exists,
        // the result is null.
        if(fechaPedido != null && fechaRta == null){
            clienteCodigo = clienteCodigoPedido;
        }else if(fechaPedido == null && fechaRta != null){
            clienteCodigo = clienteCodigoRta;
        }else if(fechaPedido != null && fechaRta != null)
        {
            // The comparison is strict, so equal times go to the answer. For example, an order at
            // 10:05 and an answer at 10:05 return the answer's client.
            if(fechaPedido.after(fechaRta)){
                clienteCodigo = clienteCodigoPedido;
            }else{
                clienteCodigo = clienteCodigoRta;
            }
        } else {
            clienteCodigo = null;
        }

        return clienteCodigo;
    }

    public String getUltimoCodigoClientePorZona() {
        String clienteCodigo = null;
        String clienteCodigoPedido = null;
        String clienteCodigoRta = null;

        Date fechaRta = null;
        Date fechaPedido = null;

        // Same decision as getUltimoCodigoCliente, but the order side comes from lastByZona while
        // the answer side is still the overall last answer today.
        Pedido pedido = Pedido.getAll().getPedidosHoy().lastByZona();
        Answer rta = Answer.getAll().getRespuestasHoy().last();

        if(pedido != null){
            fechaPedido = pedido.fechaPedido;
            clienteCodigoPedido = pedido.clienteCodigo;
        }

        if(rta != null){
            fechaRta =rta.fecha;
            clienteCodigoRta = rta.clienteCodigo;
        }

        if(fechaPedido != null && fechaRta == null){
            clienteCodigo = clienteCodigoPedido;
        }else if(fechaPedido == null && fechaRta != null){
            clienteCodigo = clienteCodigoRta;
        }else if(fechaPedido != null && fechaRta != null)
        {
            if(fechaPedido.after(fechaRta)){
                clienteCodigo = clienteCodigoPedido;
            }else{
                clienteCodigo = clienteCodigoRta;
            }
        } else {
            clienteCodigo = null;
        }

        return clienteCodigo;
    }

    public void setDirtyCliente(int dirty, Cliente cliente)
    {
        try
        {
            // Only rows in the opposite state are changed: dirty = 0 gives "set dirty=0 WHERE
            // dirty=1", and any other value uses WHERE dirty=0. The code is matched with LIKE, and
            // the client list is reloaded afterwards.
            String sql = "UPDATE " + Cache.getTableInfo(Cliente.class).getTableName() + " set dirty=" + dirty + " WHERE dirty=" + (dirty == 0 ? "1" : "0") + " and codigo like ?";
            SQLiteUtils.execSql(sql, new Object[]{cliente.codigo});
            MyApp.getInstance().dataSync.loadClientes();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void setFlagEnviadoByCodigo(int flagEnviadoEntero, String codigo) {
        try {
            // Unlike setDirtyCliente, the code is matched exactly and no reload follows.
            String sql = "UPDATE " + Cache.getTableInfo(Cliente.class).getTableName()
                    + " set flagEnviado = " + flagEnviadoEntero + " WHERE codigo = ?";
            SQLiteUtils.execSql(sql, new Object[]{codigo});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void setFlagEnviadoDirty(int flagEnviadoEntero) {
        try {
            // Sets flagEnviado on every client currently marked dirty = 1, without touching dirty
            // itself.
            String sql = "UPDATE " + Cache.getTableInfo(Cliente.class).getTableName()
                    + " set flagEnviado = " + flagEnviadoEntero + " WHERE dirty = 1";
            SQLiteUtils.execSql(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    public void setFlagEnviadoDirtyAlt(int flagEnviadoEntero) {
        try {
            // Runs the same statement as setFlagEnviadoDirty.
            String sql = "UPDATE " + Cache.getTableInfo(Cliente.class).getTableName()
                    + " set flagEnviado = " + flagEnviadoEntero + " WHERE dirty = 1";
            SQLiteUtils.execSql(sql);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
