package app.network;

import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.prefs.ServerEntry;

/**
 * Looks up a client from the text of a scanned QR code, which holds the address of the
 * taxpayer's public data page. The page is fetched and read for its CUIT, name and address. The
 * result carries the name as code, the address as name and the CUIT (11 digits) as url, the way
 * the new-client form reads it; null when the page cannot be read or shows no CUIT.
 */
public class ClientLookupTask extends AsyncTask<String, Void, ServerEntry> {

    private static final Pattern CUIT = Pattern.compile("\\b(\\d{2})[- ]?(\\d{8})[- ]?(\\d)\\b");

    @Override
    protected ServerEntry doInBackground(String... params) {
        String page;
        try {
            page = HttpRequest.get(params[0]).body();
        } catch (HttpRequest.HttpRequestException | IllegalArgumentException e) {
            return null;
        }
        // Block-level tags end a line, every other tag is dropped.
        String[] lines = page.replaceAll("(?i)<br\\s*/?>|</(p|div|tr|td|th|li|dt|dd|h\\d)>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .split("\n");

        Matcher cuit = CUIT.matcher(page.replaceAll("<[^>]*>", " "));
        if (!cuit.find())
            return null;

        String nombre = valueAfter(lines, "denominaci", "raz", "apellido y nombre", "nombre");
        String direccion = valueAfter(lines, "domicilio", "direcci");
        return new ServerEntry(nombre, direccion, cuit.group(1) + cuit.group(2) + cuit.group(3));
    }

    /**
     * The value of the first line that starts with one of the labels: the text after its colon,
     * or the next non-empty line when the label stands alone. "" when no label is found.
     */
    private static String valueAfter(String[] lines, String... labels) {
        for (String label : labels) {
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (!line.toLowerCase().startsWith(label))
                    continue;
                int colon = line.indexOf(':');
                if (colon >= 0 && colon < line.length() - 1)
                    return line.substring(colon + 1).trim();
                for (int j = i + 1; j < lines.length; j++) {
                    if (!lines[j].trim().isEmpty())
                        return lines[j].trim();
                }
            }
        }
        return "";
    }
}
