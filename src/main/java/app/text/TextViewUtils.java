package app.text;

import android.text.Spanned;
import android.widget.TextView;

/**
 * Utilidad para asignar texto a un TextView evitando relayouts
 * cuando el nuevo contenido es idéntico al actual.
 *
 * Con esta guarda, solo se llama a setText() cuando el texto realmente cambia.
 */
public class TextViewUtils {

    /**
     * Igual que textView.setText(newText) pero sin relayout si newText == oldText.
     */
    public static void setTextIfChanged(TextView textView, CharSequence newText) {
        CharSequence current = textView.getText();
        if (newText == current) return;           // misma referencia (más rápido)
        if (newText == null && current.length() == 0) return;  // ambos vacíos
        // Para Spanned, comparamos con equals
        if (newText instanceof Spanned) {
            if (newText.equals(current)) return;
        } else {
            // Comparación char a char sin allocation (evita toString())
            if (!textDiffers(newText, current)) return;
        }
        textView.setText(newText);
    }

    /**
     * Compara dos CharSequence char a char sin crear Strings.
     * Retorna true si son diferentes.
     */
    public static boolean textDiffers(CharSequence a, CharSequence b) {
        if ((a == null) != (b == null)) return true;
        if (a == null) return false;
        int len = a.length();
        if (len != b.length()) return true;
        for (int i = 0; i < len; i++) {
            if (a.charAt(i) != b.charAt(i)) return true;
        }
        return false;
    }
}
