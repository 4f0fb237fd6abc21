package app.adapters;

import com.fenmelor.pic.model.Accion;

import app.model.TextPair;

/**
 * Builds the numbered row of one commercial action: the first text is "n. name", the second its
 * detail. A null action gives null.
 */
public class AccionItemFactory {

    public static TextPair create(Accion accion, int number) {
        if (accion == null) {
            return null;
        }
        return new TextPair(number, accion.codigo, accion.nombreAccion, number + ". " + accion.nombreAccion, accion.detalle);
    }
}
