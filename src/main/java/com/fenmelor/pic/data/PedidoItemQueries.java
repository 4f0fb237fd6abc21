/*
 * Queries PedidoItem rows. Some methods return results directly; others return this query so the
 * caller can keep chaining. Several filters reach into Pedido through a subquery on Pedido id,
 * which means the item's pedido column is compared against its order's id.
 */
package com.fenmelor.pic.data;

import com.fenmelor.pic.model.PedidoItem;
import com.fenmelor.pic.util.ModelQuery;

import java.util.List;

public class PedidoItemQueries extends ModelQuery<PedidoItem> {

    public PedidoItem findByCodigo(String codigo){
        this.where("codigo = ?", codigo);
        return this.executeSingle();
    }

    public PedidoItemQueries findByFlagEnviado(int flagEnviado){
        this.where("flagEnviado = ?", flagEnviado);
        return this;
    }

    /**
     * Keeps items already flagged as sent whose order has isReadyToSend = 1.
     */
    public PedidoItemQueries findByFlagEnviadoYCerrado(){
        this.where("flagEnviado = 1 and pedido in (Select id from Pedido where Pedido.isReadyToSend = 1)");
        return this;
    }

    public List<PedidoItem> findByPedido(long pedidoId){
        this.where("pedido = ?", pedidoId);
        return this.execute();
    }

    public PedidoItemQueries findReadyToSendWithCiCo(){
        // The sent flag is bound as 0, so this picks unsent items of orders with poseeCiCo = 1.
        this.where("flagEnviado = ? and pedido in (Select id from Pedido where Pedido.poseeCiCo = 1)", 0);
        return this;
    }

    public int getCountPedidosItemsListosParaEnviar() {
        // Counts items of orders with isReadyToSend = 1, whatever the item's own flagEnviado.
        return this.getFrom().where("pedido in (Select id from pedido where Pedido.isReadyToSend = 1)").count();
    }

    public PedidoItem last() {
        // Sorts by Id descending and keeps one row, which is the item with the largest Id.
        return (PedidoItem)this.getFrom().orderBy("Id DESC").limit(1).executeSingle();
    }
}
