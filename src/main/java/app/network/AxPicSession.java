/*
 * Holds the lists downloaded in a sync session, one field per kind of data. Each list is stored
 * under a wildcard element type. Only setters exist, so the lists are written here but read
 * nowhere in this class, and a null argument simply replaces the stored list.
 */
package app.network;

import java.util.List;

/**
 * The lists a sync session downloaded; MyApp.clearSyncCaches empties them when the app state is
 * reset.
 */
public class AxPicSession {

    /**
     * The setters store the caller's list reference without copying it, so later changes the
     * caller makes to that list are visible through this field.
     */
    private List<?> clientes;
    private List<?> articulos;
    private List<?> pedidos;
    private List<?> zonas;
    private List<?> rubros;
    private List<?> lineas;
    private List<?> vendedores;
    private List<?> formasDePago;
    private List<?> motivos;
    private List<?> encuestas;
    private List<?> objetivos;
    private List<?> percepciones;

    public void setClientes(List<?> clientes) { this.clientes = clientes; }

    public void setArticulos(List<?> articulos) { this.articulos = articulos; }

    public void setPedidos(List<?> pedidos) { this.pedidos = pedidos; }

    public void setZonas(List<?> zonas) { this.zonas = zonas; }

    public void setRubros(List<?> rubros) { this.rubros = rubros; }

    public void setLineas(List<?> lineas) { this.lineas = lineas; }

    public void setVendedores(List<?> vendedores) { this.vendedores = vendedores; }

    public void setFormasDePago(List<?> formasDePago) { this.formasDePago = formasDePago; }

    public void setMotivos(List<?> motivos) { this.motivos = motivos; }

    public void setEncuestas(List<?> encuestas) { this.encuestas = encuestas; }

    public void setObjetivos(List<?> objetivos) { this.objetivos = objetivos; }

    public void setPercepciones(List<?> percepciones) { this.percepciones = percepciones; }
}
