package clients;

import com.fenmelor.pic.model.Articulo;
import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.MyApp;

/**
 * Helpers for the order item cards of a client.
 */
public class ClientUtils {

    /**
     * True when the server refused this client's orders for lack of stock (or a blocked article)
     * and the article of the card, whose title is "#" + article code, is one without stock.
     */
    public static boolean matches(String itemTitle, String clienteCodigo) {
        Cliente cliente = MyApp.getInstance().appPreferences.getClienteByCodigo(clienteCodigo);
        if (cliente == null || cliente.rechazadoPorFaltaStockOBloqueo != 1) {
            return false;
        }
        Articulo articulo = MyApp.getInstance().appPreferences.getArticulo(itemTitle.startsWith("#") ? itemTitle.substring(1) : itemTitle);
        return articulo != null && MyApp.getInstance().appPreferences.esArticuloFaltante(articulo);
    }
}
