// Stand-in for the AFIP electronic invoice service (WSFEv1 behind the company's wsfev1 scripts): a small local HTTP server that authorizes vouchers and looks them up from the requests it gets.
package stubs.afip;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

/**
 * Any path prefix is accepted (the app puts /wsfev1/{empresa}/ws/ in front); the script name decides.
 *
 * <pre>
 * POST .../Autorizar.php      body {"wsRequest":{"FeCAEReq":{...}}, ...}: assigns the next number of the
 *                             point of sale and type, a CAE and its expiry; Errors / Resultado "R" otherwise
 * GET  .../CompConsultar.php?CbteTipo=&amp;CbteNro=&amp;Pdv=   the stored voucher (FECompConsultarResult)
 * GET  .../Comprobante.php?Pdv=&amp;CbteTipo=&amp;CbteNro=     the voucher as a one-page PDF
 * GET  /_stub/state           the authorized vouchers and the rejected requests, for tests
 * </pre>
 */
public final class AfipServer implements HttpHandler {

    /** CUIT of the issuing company, answered in FeCabResp. */
    public static final String CUIT_EMISOR = "30710000007";
    private static final Set<Integer> TIPOS = Set.of(1, 3, 6, 8, 11, 13);
    private static final DateTimeFormatter FECHA = DateTimeFormatter.BASIC_ISO_DATE;
    /** The scripts answer their dates as the app reads them (DateUtil.parseDateTime). */
    private static final DateTimeFormatter FECHA_RESPUESTA = DateTimeFormatter.ofPattern("dd-MM-yyyy 00:00:00");

    private final Gson gson = new Gson();
    // Guarded by this.
    private final Map<String, Long> ultimos = new LinkedHashMap<>();          // pdv|tipo -> last number
    /**
     * Authorized vouchers, the numbering and the rejections are kept only in this object's memory
     * and are lost when the process ends, whereas the AFIP service keeps authorized vouchers for
     * later lookup.
     */
    private final Map<String, JsonObject> comprobantes = new LinkedHashMap<>(); // pdv|tipo|nro -> ResultGet
    private final List<String> rechazos = new ArrayList<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new AfipServer());
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "afip-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("AFIP service stand-in on http://localhost:" + port + "/");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
        String path = ex.getRequestURI().getPath().toLowerCase(Locale.ROOT);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String type = "application/json; charset=utf-8";
        byte[] out;
        int status = 200;
        // This path exists only here, not in the AFIP service. It reports everything held in
        // memory.
        if (path.equals("/_stub/state")) {
            out = state().getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/autorizar.php")) {
            String host = ex.getRequestHeaders().getFirst("Host");
            out = autorizar(new String(body, StandardCharsets.UTF_8), "http://" + host + ex.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/compconsultar.php")) {
            out = consultar(q).getBytes(StandardCharsets.UTF_8);
        } else if (path.endsWith("/comprobante.php")) {
            JsonObject c = buscar(q.get("pdv"), q.get("cbtetipo"), q.get("cbtenro"));
            if (c == null) {
                status = 404;
                out = "Comprobante inexistente".getBytes(StandardCharsets.UTF_8);
            } else {
                type = "application/pdf";
                out = pdf(c);
            }
        } else {
            status = 404;
            out = ("No existe: " + path).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---------------------------------------------------------------- Autorizar

    private String autorizar(String body, String url) {
        JsonObject cab;
        JsonObject det;
        try {
            JsonObject req = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("wsRequest").getAsJsonObject("FeCAEReq");
            cab = req.getAsJsonObject("FeCabReq");
            det = req.getAsJsonObject("FeDetReq").getAsJsonObject("FECAEDetRequest");
            if (cab == null || det == null) throw new IllegalStateException("sin FeCabReq o FECAEDetRequest");
        } catch (RuntimeException e) {
            return error(600, "Pedido mal formado: " + e.getMessage());
        }
        int pdv = entero(cab, "PtoVta");
        int tipo = entero(cab, "CbteTipo");
        if (entero(cab, "CantReg") != 1) return error(10001, "CantReg debe ser 1");
        if (pdv < 1 || pdv > 99998) return error(10015, "El punto de venta " + texto(cab, "PtoVta") + " no es valido");
        if (!TIPOS.contains(tipo)) return error(10007, "El tipo de comprobante " + texto(cab, "CbteTipo") + " no es valido");

        List<String> obs = new ArrayList<>();
        LocalDate fecha;
        try {
            fecha = LocalDate.parse(texto(det, "CbteFch"), FECHA);
            if (Math.abs(fecha.toEpochDay() - LocalDate.now().toEpochDay()) > 5) obs.add("La fecha del comprobante difiere en mas de 5 dias de la fecha de envio");
        } catch (RuntimeException e) {
            fecha = LocalDate.now();
            obs.add("CbteFch debe tener el formato yyyymmdd");
        }
        int docTipo = entero(det, "DocTipo");
        String docNro = texto(det, "DocNro");
        boolean letraA = tipo == 1 || tipo == 3;
        if (letraA && (docTipo != 80 || !docNro.matches("[0-9]{11}"))) obs.add("Para comprobantes A el documento debe ser una CUIT (DocTipo 80) de 11 digitos");
        if (!letraA && docTipo == 99 && !docNro.matches("0*")) obs.add("Con DocTipo 99 el DocNro debe ser 0");

        double neto = importe(det, "ImpNeto"), iva = importe(det, "ImpIVA"), trib = importe(det, "ImpTrib");
        double total = importe(det, "ImpTotal");
        double suma = importe(det, "ImpTotConc") + neto + importe(det, "ImpOpEx") + trib + iva;
        if (Double.isNaN(total) || Math.abs(total - suma) > 0.01) {
            obs.add("ImpTotal (" + texto(det, "ImpTotal") + ") debe ser la suma de ImpTotConc, ImpNeto, ImpOpEx, ImpTrib e ImpIVA (" + redondeo(suma) + ")");
        }
        if (Math.abs(sumaDe(det, "Iva", "AlicIva") - iva) > 0.01) obs.add("ImpIVA debe ser la suma de los importes de AlicIva");
        if (Math.abs(sumaDe(det, "Tributos", "Tributo") - trib) > 0.01) obs.add("ImpTrib debe ser la suma de los importes de Tributo");

        if (tipo == 3 || tipo == 8 || tipo == 13) {
            JsonArray asociados = lista(det, "CbtesAsoc", "CbteAsoc");
            if (asociados.size() == 0) obs.add("Una nota de credito debe informar el comprobante asociado (CbtesAsoc)");
            for (JsonElement e : asociados) {
                JsonObject a = e.getAsJsonObject();
                if (buscar(texto(a, "PtoVta"), texto(a, "Tipo"), texto(a, "Nro")) == null) {
                    obs.add("El comprobante asociado " + texto(a, "Tipo") + "-" + texto(a, "PtoVta") + "-" + texto(a, "Nro") + " no esta autorizado");
                }
            }
        }

        JsonObject cabResp = new JsonObject();
        cabResp.addProperty("Cuit", CUIT_EMISOR);
        cabResp.addProperty("PtoVta", pdv);
        cabResp.addProperty("CbteTipo", tipo);
        JsonObject detResp = new JsonObject();
        detResp.addProperty("CbteFch", fecha.format(FECHA_RESPUESTA));
        if (!obs.isEmpty()) {
            synchronized (this) { rechazos.addAll(obs); }
            JsonArray o = new JsonArray();
            for (String m : obs) {
                JsonObject ob = new JsonObject();
                ob.addProperty("Msg", m);
                o.add(ob);
            }
            JsonObject observaciones = new JsonObject();
            observaciones.add("Obs", o);
            detResp.addProperty("Resultado", "R");
            detResp.add("Observaciones", observaciones);
            return respuesta(cabResp, detResp, null);
        }

        long nro;
        synchronized (this) {
            nro = ultimos.merge(pdv + "|" + tipo, 1L, Long::sum);
            JsonObject guardado = det.deepCopy();
            guardado.addProperty("Resultado", "A");
            guardado.addProperty("CbteTipo", tipo);
            guardado.addProperty("PtoVta", pdv);
            guardado.addProperty("CbteDesde", String.valueOf(nro));
            guardado.addProperty("CbteHasta", String.valueOf(nro));
            guardado.addProperty("CbteFch", fecha.format(FECHA));
            comprobantes.put(pdv + "|" + tipo + "|" + nro, guardado);
        }
        CRC32 crc = new CRC32();
        crc.update((pdv + "|" + tipo + "|" + nro + "|" + fecha + "|" + total).getBytes(StandardCharsets.UTF_8));
        // The CAE is computed here from a CRC32 of the point of sale, type, number, date and
        // total, so the same inputs always give the same code. AFIP, by contrast, assigns the CAE
        // itself.
        String cae = String.format(Locale.ROOT, "7%02d%011d", fecha.getYear() % 100, crc.getValue() % 100_000_000_000L);
        synchronized (this) { comprobantes.get(pdv + "|" + tipo + "|" + nro).addProperty("CodAutorizacion", cae); }
        detResp.addProperty("Resultado", "A");
        detResp.addProperty("CAE", cae);
        detResp.addProperty("CAEFchVto", fecha.plusDays(10).format(FECHA_RESPUESTA));
        detResp.addProperty("CbteDesde", String.valueOf(nro));
        detResp.addProperty("CbteHasta", String.valueOf(nro));
        String pdf = url.substring(0, url.lastIndexOf('/') + 1) + "Comprobante.php?Pdv=" + pdv + "&CbteTipo=" + tipo + "&CbteNro=" + nro;
        return respuesta(cabResp, detResp, pdf);
    }

    private String respuesta(JsonObject cab, JsonObject det, String pdf) {
        JsonObject detalles = new JsonObject();
        detalles.add("FECAEDetResponse", det);
        JsonObject r = new JsonObject();
        r.add("FeCabResp", cab);
        r.add("FeDetResp", detalles);
        if (pdf != null) r.addProperty("ComprobantePDF", pdf);
        return gson.toJson(r);
    }

    private String error(int code, String msg) {
        synchronized (this) { rechazos.add(msg); }
        JsonObject err = new JsonObject();
        err.addProperty("Code", code);
        err.addProperty("Msg", msg);
        JsonArray list = new JsonArray();
        list.add(err);
        JsonObject errors = new JsonObject();
        errors.add("Err", list);
        JsonObject r = new JsonObject();
        r.add("Errors", errors);
        return gson.toJson(r);
    }

    // ---------------------------------------------------------------- CompConsultar and the PDF

    private String consultar(Map<String, String> q) {
        JsonObject c = buscar(q.get("pdv"), q.get("cbtetipo"), q.get("cbtenro"));
        if (c == null) {
            return error(602, "No existen datos en nuestros registros para los parametros ingresados (Pdv "
                    + q.get("pdv") + ", tipo " + q.get("cbtetipo") + ", numero " + q.get("cbtenro") + ")");
        }
        JsonObject result = new JsonObject();
        result.add("ResultGet", c);
        JsonObject r = new JsonObject();
        r.add("FECompConsultarResult", result);
        return gson.toJson(r);
    }

    private synchronized JsonObject buscar(String pdv, String tipo, String nro) {
        try {
            JsonObject c = comprobantes.get(Integer.parseInt(pdv.trim()) + "|" + Integer.parseInt(tipo.trim()) + "|" + Long.parseLong(nro.trim()));
            return c == null ? null : c.deepCopy();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** One page with the voucher's number, date, CAE and amounts, in PDF's own text operators. */
    private static byte[] pdf(JsonObject c) {
        String[] lineas = {
                "Comprobante tipo " + texto(c, "CbteTipo") + "  " + String.format(Locale.ROOT, "%04d-%08d", entero(c, "PtoVta"), Long.parseLong(texto(c, "CbteDesde"))),
                "Fecha " + texto(c, "CbteFch") + "   Documento " + texto(c, "DocTipo") + " " + texto(c, "DocNro"),
                "Neto " + texto(c, "ImpNeto") + "   IVA " + texto(c, "ImpIVA") + "   Tributos " + texto(c, "ImpTrib"),
                "Total " + texto(c, "ImpTotal"),
                "CAE " + texto(c, "CodAutorizacion"),
        };
        StringBuilder stream = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String l : lineas) stream.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        stream.append("ET");
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objetos.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objetos.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private synchronized String state() {
        JsonObject s = new JsonObject();
        JsonArray list = new JsonArray();
        comprobantes.values().forEach(list::add);
        s.add("comprobantes", list);
        s.add("rechazos", gson.toJsonTree(rechazos));
        return gson.toJson(s);
    }

    // ---------------------------------------------------------------- helpers

    private static String texto(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    private static int entero(JsonObject o, String key) {
        try { return Integer.parseInt(texto(o, key)); } catch (NumberFormatException e) { return -1; }
    }

    private static double importe(JsonObject o, String key) {
        try { return Double.parseDouble(texto(o, key)); } catch (NumberFormatException e) { return key.equals("ImpTotal") ? Double.NaN : 0; }
    }

    /** The elements of o.outer.inner, an array or a single object; empty when absent. */
    private static JsonArray lista(JsonObject o, String outer, String inner) {
        JsonElement e = o.get(outer);
        JsonElement items = e != null && e.isJsonObject() ? e.getAsJsonObject().get(inner) : null;
        if (items == null || items.isJsonNull()) return new JsonArray();
        if (items.isJsonArray()) return items.getAsJsonArray();
        JsonArray one = new JsonArray();
        one.add(items);
        return one;
    }

    private static double sumaDe(JsonObject o, String outer, String inner) {
        double s = 0;
        for (JsonElement e : lista(o, outer, inner)) s += importe(e.getAsJsonObject(), "Importe");
        return s;
    }

    private static String redondeo(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            q.putIfAbsent(k.toLowerCase(Locale.ROOT), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }
}
