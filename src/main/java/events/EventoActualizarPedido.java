package events;

/**
 * Posted on the EventBus when the order screens must react to a data change: tipo 1 asks
 * CargaPedidos to refresh the stock (StockAutoUpdateService), tipo 2 asks ListaPedidosItems to
 * reload the order after the stock was updated (DataSync.updateStock).
 */
public class EventoActualizarPedido {

    private final int tipo;

    public EventoActualizarPedido(int tipo) {
        this.tipo = tipo;
    }

    public int getTipo() {
        return tipo;
    }
}
