/*
 * Builds and runs queries over Pedido rows. Filter methods add a where clause to this same object
 * and return it, so a caller chains them and then executes or counts. Methods that return a
 * Pedido, list, count or flag finish the query themselves. Date filters compare fechaPedido with
 * millisecond values taken from DateUtil.dayCalendar offsets. The comprobante and zone/day lookups
 * start a fresh ActiveAndroid Select instead.
 */
package com.fenmelor.pic.data;

import com.activeandroid.query.Select;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;
import com.fenmelor.pic.model.Pedido;
import com.fenmelor.pic.util.DateUtil;
import com.fenmelor.pic.util.EntityBase;
import com.fenmelor.pic.util.ModelQuery;

import java.util.Calendar;
import java.util.List;

public class PedidoQueries extends ModelQuery<Pedido>{

    private static final String TAG = "pedidos queries";

    /**
     * Only cliente.codigo is used; a null cliente fails when the field is read.
     */
    public PedidoQueries findByCliente(Cliente cliente) {
        this.where("clienteCodigo = ?", cliente.codigo);
        return this;
    }

    /**
     * Same client filter narrowed to poseeCiCo = 1; the next method is the poseeCiCo = 0
     * counterpart.
     */
    public PedidoQueries findByClienteWithCiCo(Cliente cliente) {
        this.where("clienteCodigo = ? AND poseeCiCo = 1", cliente.codigo);
        return this;
    }

    public PedidoQueries findByClienteWithoutCiCo(Cliente cliente) {
        this.where("clienteCodigo = ? AND poseeCiCo = 0", cliente.codigo);
        return this;
    }

    public Pedido findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }

    /**
     * Leaves out a single order by id. For example, flagEnviado 0 and pedidoId 42 gives every
     * unsent order except id 42.
     */
    public PedidoQueries findByFlagEnviadoSinUltimoPedido(int flagEnviado, long pedidoId) {
        this.where("flagEnviado = ? and id <> ?", flagEnviado, pedidoId);
        return this;
    }

    public Pedido findById(long pedidoId){
        this.where("Id = ?", pedidoId);
        return this.executeSingle();
    }

    public PedidoQueries findByReadyCheckinToSendAuto() {
        this.where("flagEnviado = 0 AND isReadyToSend = 1 AND poseeCiCo = 1");
        return this;
    }

    public PedidoQueries findByReadyToSendAuto() {
        this.where("flagEnviado = 0 AND isReadyToSend = 1");
        return this;
    }

    /**
     * Uses the same filter as findByReadyToSendAuto, sorted by client and then by date, so each
     * client's orders come together in date order.
     */
    public PedidoQueries findByReadyToSendByCsv(){
        this.where("flagEnviado = 0 and isReadyToSend = 1");
        this.orderBy("clienteCodigo, fechaPedido");
        return this;
    }

    /**
     * Ignores isReadyToSend, so any unsent order with poseeCiCo = 0 matches.
     */
    public PedidoQueries findByReadyToSendPendingCheckout(){
        this.where("flagEnviado = 0 AND poseeCiCo = 0");
        return this;
    }

    public PedidoQueries findToSend(){
        this.where("flagEnviado = 0");
        return this;
    }

    public PedidoQueries findToSendWithCiCo(){
        this.where("flagEnviado = 0 AND poseeCiCo = 1");
        return this;
    }

    /**
     * Uses a new Select, so filters already added to this object do not apply. Null arguments are
     * replaced before binding. Sorting numeroComprobante descending with limit 1 gives the highest
     * number for that letra and tipoComprobante, or null when nothing matches.
     */
    public Pedido findUltimoNumeroComprobanteByTipoComprobante(String prefijo, String tipo){
        if (prefijo == null) prefijo = "";
        if (tipo == null) tipo = "";

        return new Select().from(Pedido.class)
                .where("letra=? and tipoComprobante=?", prefijo, tipo)
                .orderBy("numeroComprobante desc")
                .limit(1)
                .executeSingle();
    }

    /**
     * Both bounds are exclusive: with desde 1000 and hasta 2000, an order at exactly 1000 or 2000
     * is not counted.
     */
    public int getCount(long desde, long hasta){
        return this.where("fechaPedido > ? and fechaPedido < ? ",
                desde,
                hasta).
                count();
    }

    /**
     * Static shortcut that goes through Pedido.getAll() and runs getPedidosAntSinEnviar on what
     * that returns.
     */
    public static List<Pedido> CheckPedidosAntSinEnviar(){
        return Pedido.getAll().getPedidosAntSinEnviar();
    }

    /**
     * Sent orders strictly before DateUtil.dayCalendar(-dias); for example, dias 7 passes -7.
     */
    public List<Pedido> getPedidosAntEnviados(int dias){
        return this.where("fechaPedido < ? and flagEnviado=1",
                DateUtil.dayCalendar(-dias).getTimeInMillis()).
                execute();
    }

    /**
     * hayPedidosAntSinEnviar counts rows with this same filter instead of loading them.
     */
    public List<Pedido> getPedidosAntSinEnviar(){
        return this.where("fechaPedido < ? and flagEnviado=0",
                DateUtil.dayCalendar(0).getTimeInMillis()).
                execute();
    }

    /**
     * Range from dayCalendar(0) to dayCalendar(1), both ends inclusive. The no-argument
     * getPedidosHoy gives the same range without the client filter.
     */
    public PedidoQueries getPedidosHoy(Cliente cliente){
        this.where("clienteCodigo = ? and fechaPedido >= ? and fechaPedido<= ?",
                cliente.codigo,
                DateUtil.dayCalendar(0).getTimeInMillis(),
                DateUtil.dayCalendar(1).getTimeInMillis());
        return this;
    }

    public boolean hayPedSinEnviar(){
        return this.where("flagEnviado=0").count()>0;
    }

    public Boolean hayPedidosAntSinEnviar(){
        return this.where("fechaPedido < ? and flagEnviado=0",
                DateUtil.dayCalendar(0).getTimeInMillis()).
                count() > 0;
    }

    public Pedido last() {
        return (Pedido)this.getFrom().orderBy("Id DESC").limit(1).executeSingle();
    }

    public Pedido lastByClienteActual(Cliente cliente) {
        return (Pedido)this.getFrom().where("clienteCodigo = ?", cliente.codigo).orderBy("Id DESC").limit(1).executeSingle();
    }

    // Last order, filtered by the selected zone and/or visit day when they are set
    public Pedido lastByZona(){
        // Zone and day are read from the app preferences at call time. A day of 0 means no day
        // filter.
        EntityBase zona = MyApp.getInstance().appPreferences.getZonaSeleccionada();
        int dia = MyApp.getInstance().appPreferences.getDiaSeleccionado();

        if ((zona == null) && (dia == 0)){
            return (Pedido)this.getFrom().orderBy("Id DESC").limit(1).executeSingle();
        }else if((zona == null) && (dia != 0)){
            // Day only. The Cliente join matches a visit row by codigo when codigo is non-empty; a
            // client whose codigo is null or empty is matched by cuit instead.
            return new Select()
                    .from(Pedido.class)
                    .innerJoin(Cliente.class)
                        .on("(ifnull(length(Cliente.codigo), 0) > 0 and Cliente.codigo = ClienteDiaVisita.ClienteCodigo)" +
                            " or (ifnull(length(Cliente.codigo), 0) = 0 and Cliente.cuit=ClienteDiaVisita.cuit)")
                    .innerJoin(ClienteDiaVisita.class).on("Pedido.clienteCodigo = Cliente.codigo")
                    .where("ClienteDiaVisita.dia = ?", dia)
                    .orderBy("Id DESC")
                    .limit(1).executeSingle();
        }else if((zona != null) && (dia == 0)){
            // Zone only: same joins, filtered on codigoZona against the selected zone's codigo.
            return new Select()
                    .from(Pedido.class)
                    .innerJoin(Cliente.class)
                        .on("(ifnull(length(Cliente.codigo), 0) > 0 and Cliente.codigo = ClienteDiaVisita.ClienteCodigo)" +
                            " or (ifnull(length(Cliente.codigo), 0) = 0 and Cliente.cuit=ClienteDiaVisita.cuit)")
                    .innerJoin(ClienteDiaVisita.class).on("Pedido.clienteCodigo = Cliente.codigo")
                    .where("codigoZona = ?", zona.codigo)
                    .orderBy("Id DESC")
                    .limit(1).executeSingle();
        }else if((zona != null) && (dia != 0)){
            return new Select()
                    .from(Pedido.class)
                    .innerJoin(Cliente.class)
                        .on("(ifnull(length(Cliente.codigo), 0) > 0 and Cliente.codigo = ClienteDiaVisita.ClienteCodigo)" +
                            " or (ifnull(length(Cliente.codigo), 0) = 0 and Cliente.cuit=ClienteDiaVisita.cuit)")
                    .innerJoin(ClienteDiaVisita.class).on("Pedido.clienteCodigo = Cliente.codigo")
                    .where("codigoZona = ? and ClienteDiaVisita.dia = ?", zona.codigo, dia)
                    .orderBy("Id DESC")
                    .limit(1).executeSingle();
        }

        return (Pedido)this.getFrom().orderBy("Id DESC").limit(1).executeSingle();
    }

    /**
     * Each argument adds its condition only when it is non-null; with both null, nothing is added.
     */
    public PedidoQueries search(String codigo, String localidad){
        if(codigo!=null)
            this.where("codigo = ?", codigo);
        if(localidad!=null)
            this.where("localidad = ?", localidad);
        return this;
    }

    /**
     * Lower bound is exclusive: orders newer than dayCalendar(-ultimosDias), for this client only.
     */
    public PedidoQueries whereDesdeDias(int ultimosDias, Cliente cliente){
        this.where("fechaPedido > ? and clienteCodigo = ?",
                DateUtil.dayCalendar(-ultimosDias).getTimeInMillis(),
                cliente.codigo);
        return this;
    }

    public PedidoQueries whereEnFechas(Calendar desde, Calendar hasta){
        this.where("fechaPedido >= ? and fechaPedido<= ?",
                desde.getTimeInMillis(),
                hasta.getTimeInMillis());
        return this;
    }

    public PedidoQueries getPedidosHoy(){
        return this.whereEsHoy();
    }

    /**
     * Today is dayCalendar(0) through dayCalendar(1), both inclusive, via whereEnFechas.
     */
    public PedidoQueries whereEsHoy(){
        this.whereEnFechas(DateUtil.dayCalendar(0), DateUtil.dayCalendar(1));
        return this;
    }

    public PedidoQueries whereTipoVenta(){
        this.where("tipoOperacion IN (1,2)");
        return this;
    }
}
