// Stand-in for the company server: a small local HTTP server that serves its data folder in the formats the app parses, stores what the app uploads and answers from it; its licence call always refuses.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * One handler for every path; it dispatches on the path's last segment and on cmd= / endpoint=.
 * Any path prefix is accepted (the app puts the company, or the server address, in front).
 *
 * <pre>
 * GET  .../controllerjme.aspx?cmd=X...            -> data/X.txt or data/X.json (Resultado: ok)
 *      cmd=B_FaltantesPIC                          -> data file minus clients with uploaded answers
 *      cmd=B_Avance&amp;Vend=v&amp;fin=1           -> "Enviado n Items" (orders received from v); the notice is kept
 *      cmd=...licen... (B_LicenciaPIC)             -> always the refusal text
 * GET  .../controllerjme.aspx?cmd=AxDplusProxy&amp;endpoint=/api/A/B?q -> data/AxDplusProxy/api/A/B.json
 * POST .../controllerjme.aspx?cmd=S_PedidosPIC | S_RespuestasPIC | S_LlamadasPIC | SubirCheckinCheckout
 * POST .../controllerjme.aspx?cmd=AxDplusProxy&amp;endpoint=/api/MobileGoals/SaveVolumePlanning | SaveCoveragePlanning
 * POST .../Api/Clientes/SubirClientes | SubirDiasVisita
 * GET/POST .../fotowebservice.ashx                 -> data/fotos/&lt;codigoFoto&gt;.jpg / multipart upload
 * GET  /_stub/state                                -> what has been received (JSON), for tests
 * </pre>
 */
public final class CompanyServer implements HttpHandler {

    /** The refusal the licence call always answers; it holds no '}' so the app shows it as is. */
    public static final String LICENCE_REFUSAL =
            "Licencia denegada: este servidor de pruebas no emite licencias.";

    private final File dataDir;
    private final File workDir;
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    // What the app has uploaded (guarded by this).
    private final Map<String, int[]> received = new TreeMap<>();      // kind -> {requests, items}
    private final Set<String> surveyedClients = new HashSet<>();       // from S_RespuestasPIC
    private final Map<String, Integer> ordersByVendor = new TreeMap<>();
    private final Map<String, Integer> endOfDayNotices = new TreeMap<>();  // vend -> "aviso de fin" (fin=1) count
    private final Map<String, JsonElement> plannedVolume = new TreeMap<>(); // vend|idGroupProductVolumen -> volumen
    private final Set<String> scheduledCoverage = new HashSet<>();   // vend|idIP|idGroupProduct|idCliente
    private int licenceRequests;

    private CompanyServer(File dataDir, File workDir) {
        this.dataDir = dataDir;
        this.workDir = workDir;
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, Files.createTempDirectory("company-server-work").toFile());
    }

    public static HttpServer start(int port, File dataDir, File workDir) throws IOException {
        workDir.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new CompanyServer(dataDir, workDir));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "company-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/server/data");
        File work = new File(args.length > 2 ? args[2] : "stubs/server/work");
        start(port, data, work);
        System.out.println("Company server stand-in on http://localhost:" + port + "/  data=" + data + "  work=" + work);
    }

    /** An answer: status, body and extra headers. */
    private static final class Reply {
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Reply text(String s) {
            Reply r = new Reply();
            r.body = s.getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply json(String s) {
            Reply r = text(s);
            r.type = "application/json; charset=utf-8";
            return r;
        }

        Reply status(int s) { status = s; return this; }

        Reply header(String k, String v) { headers.put(k, v); return this; }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body;
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            reply = route(ex, body);
        } catch (Exception e) {
            reply = Reply.text("Error: " + e).status(500).header("Resultado", "error");
        }
        reply.headers.putIfAbsent("Fecha", LocalDate.now().toString());
        ex.getResponseHeaders().set("Content-Type", reply.type);
        reply.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, ascii(v)));
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(reply.body); }
    }

    private Reply route(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath();
        String low = path.toLowerCase(Locale.ROOT);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
        String cmd = q.getOrDefault("cmd", "");

        if (low.equals("/_stub/state")) return Reply.json(state());
        if (low.contains("licen") || cmd.toLowerCase(Locale.ROOT).contains("licen")) return licence(q);
        if (low.endsWith("/fotowebservice.ashx")) {
            return post ? uploadPhotos(ex.getRequestHeaders().getFirst("Content-Type"), body, q) : photo(q);
        }
        if (low.endsWith("/api/clientes/subirclientes")) return uploadClients("clientes", body, q);
        if (low.endsWith("/api/clientes/subirdiasvisita")) return uploadClients("diasVisita", body, q);
        if (!low.endsWith("/controllerjme.aspx")) return Reply.text("No existe: " + path).status(404);

        String vend = q.getOrDefault("vend", q.getOrDefault("vendedorid", ""));
        switch (cmd.toLowerCase(Locale.ROOT)) {
            case "axdplusproxy": return proxy(q, vend, post, body);
            case "s_pedidospic": return uploadOrders(vend, q, body);
            case "s_respuestaspic": return uploadAnswers(vend, q, body);
            case "s_llamadaspic": return uploadCallLogs(vend, q, body);
            case "subircheckincheckout": return uploadCheckins(vend, q, body);
            case "b_faltantespic": return missingProducts(cmd);
            case "b_avance": return progress(vend, q);
            default: return dataFile(cmd);
        }
    }

    // ---------------------------------------------------------------- downloads

    /** cmd -> data/&lt;cmd&gt;.txt | .json | .html, answered with Resultado: ok. */
    private Reply dataFile(String cmd) throws IOException {
        if (!cmd.matches("[A-Za-z0-9_]+")) return Reply.text("Comando desconocido: " + cmd).status(404);
        for (String ext : new String[] {".txt", ".json", ".html"}) {
            File f = new File(dataDir, cmd + ext);
            if (f.isFile()) {
                Reply r = ext.equals(".json") ? Reply.json(read(f)) : Reply.text(read(f));
                if (ext.equals(".html")) r.type = "text/html; charset=utf-8";
                return r.header("Resultado", "ok");
            }
        }
        // A Retrofit call (settings) needs a non-2xx status to fail; the HttpRequest services read Resultado.
        int status = cmd.equalsIgnoreCase("BajarSettingsDistribuidora") ? 404 : 200;
        return Reply.text("Sin datos para " + cmd).status(status).header("Resultado", "error");
    }

    /** "n|codes": the data file's client codes, less those whose answers have been received. */
    private Reply missingProducts(String cmd) throws IOException {
        File f = new File(dataDir, cmd + ".txt");
        if (!f.isFile()) return Reply.text("Sin datos para " + cmd).header("Resultado", "error");
        String text = read(f).trim();
        String codes = text.contains("|") ? text.substring(text.indexOf('|') + 1) : text;
        List<String> left = new ArrayList<>();
        synchronized (this) {
            for (String c : codes.trim().split("\\s+")) {
                if (!c.isEmpty() && !surveyedClients.contains(c.toLowerCase(Locale.ROOT))) left.add(c);
            }
        }
        return Reply.text(left.size() + "|" + (left.isEmpty() ? " " : String.join(" ", left)))
                .header("Resultado", "ok");
    }

    /** fotowebservice.ashx?...&amp;codigoFoto=X: data/fotos/X.jpg, or 404 when there is none. */
    private Reply photo(Map<String, String> q) throws IOException {
        String code = q.getOrDefault("codigofoto", "");
        File f = new File(new File(dataDir, "fotos"), code + ".jpg");
        if (code.isEmpty() || code.contains("/") || code.contains("..") || !f.isFile()) {
            return Reply.text("Sin foto para " + code).status(404);
        }
        Reply r = new Reply();
        r.type = "image/jpeg";
        r.body = Files.readAllBytes(f.toPath());
        return r;
    }

    /** cmd=B_Avance: fin=1 is the "aviso de fin", answered from the orders received. */
    private Reply progress(String vend, Map<String, String> q) {
        int orders;
        boolean fin = "1".equals(q.get("fin"));
        synchronized (this) {
            orders = ordersByVendor.getOrDefault(vend, 0);
            if (fin) endOfDayNotices.merge(vend, 1, Integer::sum);
        }
        if (fin) return Reply.text("Enviado " + orders + " Items").header("Resultado", "ok");
        StringBuilder html = new StringBuilder("<html><body><h3>Avance vendedor " + vend + "</h3><table>");
        synchronized (this) {
            received.forEach((k, v) -> html.append("<tr><td>").append(k).append("</td><td>").append(v[1]).append("</td></tr>"));
        }
        Reply r = Reply.text(html.append("</table></body></html>").toString()).header("Resultado", "ok");
        r.type = "text/html; charset=utf-8";
        return r;
    }

    /** cmd=AxDplusProxy: endpoint /api/A/B[?params] -> data/AxDplusProxy/api/A/B.json; two POSTs save planning. */
    private Reply proxy(Map<String, String> q, String vend, boolean post, byte[] body) throws IOException {
        String endpoint = q.getOrDefault("endpoint", "");
        // Retrofit encodes the already-encoded values once more, so decode until plain.
        for (int i = 0; i < 3 && endpoint.toLowerCase(Locale.ROOT).matches(".*%(2f|3f|3d|26).*"); i++) {
            endpoint = URLDecoder.decode(endpoint, StandardCharsets.UTF_8);
        }
        String ep = endpoint.contains("?") ? endpoint.substring(0, endpoint.indexOf('?')) : endpoint;
        if (!ep.startsWith("/") || ep.contains("..")) return Reply.text("endpoint invalido: " + endpoint).status(404);
        String name = ep.substring(ep.lastIndexOf('/') + 1);

        if (post && name.equals("SaveVolumePlanning")) {
            JsonArray list = JsonParser.parseString(text(body)).getAsJsonArray();
            synchronized (this) {
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    plannedVolume.put(vend + "|" + o.get("idGroupProductVolumen").getAsLong(), o.get("volumen"));
                }
            }
            store("volumen", vend, "json", body, list.size());
            return Reply.text(Boolean.toString(list.size() > 0));
        }
        if (post && name.equals("SaveCoveragePlanning")) {
            JsonArray list = JsonParser.parseString(text(body)).getAsJsonArray();
            synchronized (this) {
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    scheduledCoverage.add(vend + "|" + o.get("idIP").getAsLong() + "|"
                            + o.get("idGroupProduct").getAsLong() + "|" + o.get("idCliente").getAsLong());
                }
            }
            store("cobertura", vend, "json", body, list.size());
            return Reply.text(Boolean.toString(list.size() > 0));
        }

        File f = new File(dataDir, "AxDplusProxy" + ep + ".json");
        if (!f.isFile()) return Reply.text("Sin datos para " + ep).status(404);
        JsonElement data = JsonParser.parseString(read(f));
        synchronized (this) {
            if (name.equals("VolumeProgress")) {            // planned daily volumes replace targetDaily
                for (JsonElement e : data.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    JsonElement v = plannedVolume.get(vend + "|" + o.get("idGroupProductVolumen").getAsLong());
                    if (v != null) o.add("targetDaily", v);
                }
            } else if (name.equals("CoverageGroupProduct")) { // scheduled clients come back with scheduleDay
                for (JsonElement e : data.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    String key = vend + "|" + o.get("idIP").getAsLong() + "|" + o.get("idGroupProduct").getAsLong()
                            + "|" + o.get("idCliente").getAsLong();
                    if (scheduledCoverage.contains(key)) o.addProperty("scheduleDay", true);
                }
            }
        }
        return Reply.json(gson.toJson(data));
    }

    // ---------------------------------------------------------------- uploads

    /** S_PedidosPIC: JSON list of orders; items blocked or beyond stock (data/B_StockPIC.json) go back in headers. */
    private Reply uploadOrders(String vend, Map<String, String> q, byte[] body) throws IOException {
        JsonArray orders;
        try {
            orders = JsonParser.parseString(text(body)).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.text("Error: pedidos ilegibles. " + e.getMessage());
        }
        Map<String, JsonObject> stock = new LinkedHashMap<>();
        File stockFile = new File(dataDir, "B_StockPIC.json");
        if (stockFile.isFile()) {
            for (JsonElement e : JsonParser.parseString(read(stockFile)).getAsJsonArray()) {
                stock.put(e.getAsJsonObject().get("articuloCodigo").getAsString(), e.getAsJsonObject());
            }
        }
        JsonArray blocked = new JsonArray();
        JsonArray noStock = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        int items = 0;
        for (JsonElement o : orders) {
            JsonElement list = o.getAsJsonObject().get("items");
            if (list == null || !list.isJsonArray()) continue;
            for (JsonElement it : list.getAsJsonArray()) {
                items++;
                JsonObject item = it.getAsJsonObject();
                String code = item.has("codp") ? item.get("codp").getAsString() : "";
                JsonObject s = stock.get(code);
                if (s == null || !seen.add(code)) continue;
                JsonObject entry = new JsonObject();
                entry.addProperty("A", code);
                entry.addProperty("C", describe(code));
                if ("1".equals(s.get("estado").getAsString())) {
                    blocked.add(entry);
                } else if (num(item, "cantB") > num(s, "stockBultos") || num(item, "cantU") > num(s, "stockUnitario")) {
                    noStock.add(entry);
                }
            }
        }
        synchronized (this) { ordersByVendor.merge(vend, orders.size(), Integer::sum); }
        store("pedidos", vend, "json", body, orders.size());
        return Reply.text(orders.size() + " item enviados con exito (" + items + " renglones)")
                .header("version-informacion-bd", dataVersion())
                .header("Rechaza-Sin-Stock", Boolean.toString(noStock.size() > 0))
                .header("Pedidos-Articulos-Bloqueados", blocked.size() > 0 ? blocked.toString() : "")
                .header("Pedidos-Sin-Stock", noStock.size() > 0 ? noStock.toString() : "");
    }

    /** S_RespuestasPIC: vendor line, then "cliente,fecha,pregunta,texto,tipo" lines. */
    private Reply uploadAnswers(String vend, Map<String, String> q, byte[] body) throws IOException {
        String[] lines = text(body).split("\r?\n");
        int n = 0;
        synchronized (this) {
            for (int i = 1; i < lines.length; i++) {
                String[] f = lines[i].split(",", -1);
                if (f.length >= 5) {
                    n++;
                    surveyedClients.add(f[0].trim().toLowerCase(Locale.ROOT));
                }
            }
        }
        if (n == 0) return Reply.text("Error: no se recibieron relevamientos");
        store("respuestas", vend, "txt", body, n);
        return Reply.text(n + " relevamientos han sido enviados con exito");
    }

    /** S_LlamadasPIC: JSON list; success is the header Resultado: ok. */
    private Reply uploadCallLogs(String vend, Map<String, String> q, byte[] body) throws IOException {
        try {
            int n = JsonParser.parseString(text(body)).getAsJsonArray().size();
            store("llamadas", vend, "json", body, n);
            return Reply.text(n + " llamadas recibidas").header("Resultado", "ok");
        } catch (RuntimeException e) {
            return Reply.text("Error: llamadas ilegibles. " + e.getMessage()).header("Resultado", "error");
        }
    }

    /** SubirCheckinCheckout: JSON list; an empty body is the success answer. */
    private Reply uploadCheckins(String vend, Map<String, String> q, byte[] body) throws IOException {
        try {
            int n = JsonParser.parseString(text(body)).getAsJsonArray().size();
            store("checkins", vend, "json", body, n);
            return Reply.text("");
        } catch (RuntimeException e) {
            return Reply.text("Error: checkins ilegibles. " + e.getMessage());
        }
    }

    /** Api/Clientes/SubirClientes {"clientes":[..]} and SubirDiasVisita {"diasVisita":[..]} -> {"ok":..}. */
    private Reply uploadClients(String listName, byte[] body, Map<String, String> q) throws IOException {
        JsonObject o;
        try {
            o = JsonParser.parseString(text(body)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.json("{\"ok\":false,\"mensaje\":\"cuerpo ilegible\"}");
        }
        JsonElement list = o.get(listName);
        int n = list != null && list.isJsonArray() ? list.getAsJsonArray().size() : 0;
        store(listName, q.getOrDefault("tenant", ""), "json", body, n);
        return Reply.json("{\"ok\":" + (n > 0) + ",\"recibidos\":" + n + "}");
    }

    /** fotowebservice.ashx POST: multipart parts image0..n, each saved under work/fotos. */
    private Reply uploadPhotos(String contentType, byte[] body, Map<String, String> q) throws IOException {
        String boundary = contentType == null || !contentType.contains("boundary=") ? null
                : contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        if (boundary == null) return Reply.text("Error: se esperaba multipart/form-data");
        File dir = new File(workDir, "fotos");
        dir.mkdirs();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int n = 0;
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int end = next - 2;                     // the CRLF before the next delimiter
                String file = attribute(head, "filename");
                if (file != null && end >= headEnd + 4) {
                    String safe = new File(file).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                    Files.write(new File(dir, safe).toPath(), Arrays.copyOfRange(body, headEnd + 4, end));
                    n++;
                }
            }
            pos = next;
        }
        if (n == 0) return Reply.text("Error: no se recibieron fotos");
        synchronized (this) {
            int[] c = received.computeIfAbsent("fotos", k -> new int[2]);
            c[0]++;
            c[1] += n;
        }
        return Reply.text(n + " fotos cargadas exitosamente");
    }

    // ---------------------------------------------------------------- licence

    /** The licence call always refuses; the text holds no '}', which the app would take for a licence. */
    private Reply licence(Map<String, String> q) {
        synchronized (this) { licenceRequests++; }
        String empresa = q.getOrDefault("empresa", "").replaceAll("[{}]", "");
        String text = LICENCE_REFUSAL + (empresa.isEmpty() ? "" : " (empresa " + empresa + ")");
        return Reply.text(text).header("Resultado", "error");
    }

    // ---------------------------------------------------------------- helpers

    /** Writes the upload under work/&lt;kind&gt;/ and counts it. */
    private void store(String kind, String vend, String ext, byte[] body, int items) throws IOException {
        File dir = new File(workDir, kind);
        dir.mkdirs();
        String name = (vend.isEmpty() ? "x" : vend.replaceAll("[^A-Za-z0-9._-]", "_")) + "-" + System.nanoTime() + "." + ext;
        Files.write(new File(dir, name).toPath(), body);
        synchronized (this) {
            int[] c = received.computeIfAbsent(kind, k -> new int[2]);
            c[0]++;
            c[1] += items;
        }
    }

    private synchronized String state() {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("licenceRequests", licenceRequests);
        Map<String, Object> r = new TreeMap<>();
        received.forEach((k, v) -> r.put(k, Map.of("requests", v[0], "items", v[1])));
        s.put("received", r);
        s.put("ordersByVendor", ordersByVendor);
        s.put("endOfDayNotices", endOfDayNotices);
        s.put("surveyedClients", new TreeSet<>(surveyedClients));
        s.put("plannedVolume", plannedVolume.keySet());
        s.put("scheduledCoverage", new TreeSet<>(scheduledCoverage));
        s.put("workDir", workDir.getAbsolutePath());
        return gson.toJson(s);
    }

    /** The article's description from data/B_ArticulosPIC.txt (second ';' field), or the code. */
    private String describe(String code) throws IOException {
        File f = new File(dataDir, "B_ArticulosPIC.txt");
        if (f.isFile()) {
            for (String line : read(f).split("\r?\n")) {
                String[] v = line.split(";", -1);
                if (v.length > 4 && v[0].equals(code)) return v[1];
            }
        }
        return code;
    }

    /** CRC32 of every data file, so it changes whenever the data folder does. */
    private String dataVersion() throws IOException {
        CRC32 crc = new CRC32();
        List<File> files = new ArrayList<>();
        collect(dataDir, files);
        files.sort(null);
        for (File f : files) {
            crc.update(f.getPath().getBytes(StandardCharsets.UTF_8));
            crc.update(Files.readAllBytes(f.toPath()));
        }
        return Long.toHexString(crc.getValue());
    }

    private static void collect(File dir, List<File> out) {
        File[] list = dir.listFiles();
        if (list == null) return;
        for (File f : list) {
            if (f.isDirectory()) collect(f, out); else out.add(f);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            q.putIfAbsent(k.toLowerCase(Locale.ROOT), v);
        }
        return q;
    }

    private static String attribute(String head, String name) {
        int i = head.indexOf(name + "=\"");
        if (i < 0) return null;
        int start = i + name.length() + 2;
        return head.substring(start, head.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try { return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); } catch (RuntimeException x) { return 0; }
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String text(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** Header values go out as ISO-8859-1; anything else becomes '?'. */
    private static String ascii(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) b.append(c < 32 || c > 126 ? '?' : c);
        return b.toString();
    }
}
