package com.fenmelor.pic.model.afip;

import com.fenmelor.pic.model.Cliente;

import java.util.Locale;

/**
 * AFIP (WSFEv1) code helpers. Comprobante types are AFIP CbteTipo codes: 1/6/11 factura A/B/C,
 * 2/7/12 nota de debito, 3/8/13 nota de credito (the app labels them "FAC" and "NDC", as in the
 * "FAC-A", "NDC-B" filter of AvanceAfipComprobantes). Document types are AFIP DocTipo codes: 80
 * CUIT, 86 CUIL, 96 DNI, 99 sin identificar (consumidor final, DocNro 0).
 */
public final class Utils {

    private static final int DOC_TIPO_CUIT = 80;
    private static final int DOC_TIPO_CUIL = 86;
    private static final int DOC_TIPO_CDI = 87;
    private static final int DOC_TIPO_DNI = 96;
    private static final int DOC_TIPO_SIN_IDENTIFICAR = 99;

    private Utils() {
    }

    /**
     * Letter of an AFIP comprobante type: 1-5 (and 201-203) "A", 6-10 (206-208) "B", 11-15
     * (211-213) "C", 51-54 "M". Unknown types give "", never null.
     */
    public static String getAfipComprobanteLetra(int tipoComprobante) {
        if ((tipoComprobante >= 1 && tipoComprobante <= 5) || (tipoComprobante >= 201 && tipoComprobante <= 203)) {
            return "A";
        }
        if ((tipoComprobante >= 6 && tipoComprobante <= 10) || (tipoComprobante >= 206 && tipoComprobante <= 208)) {
            return "B";
        }
        if ((tipoComprobante >= 11 && tipoComprobante <= 15) || (tipoComprobante >= 211 && tipoComprobante <= 213)) {
            return "C";
        }
        if (tipoComprobante >= 51 && tipoComprobante <= 54) {
            return "M";
        }
        return "";
    }

    /**
     * Short name of an AFIP comprobante type: "FAC" (factura), "NDD" (nota de debito) or "NDC"
     * (nota de credito). Unknown types give "".
     */
    public static String getTipoComprobanteById(int tipoComprobante) {
        switch (tipoComprobante) {
            case 1: case 6: case 11: case 51: case 201: case 206: case 211:
                return "FAC";
            case 2: case 7: case 12: case 52: case 202: case 207: case 212:
                return "NDD";
            case 3: case 8: case 13: case 53: case 203: case 208: case 213:
                return "NDC";
            default:
                return "";
        }
    }

    /**
     * Label of a type filter as offered in AvanceAfipComprobantes: 1 "FAC-A", 6 "FAC-B",
     * 3 "NDC-A", 8 "NDC-B"; -1 (no filter) "-TODOS-".
     */
    public static String getTipoComprobanteByFiltro(int tipoComprobante) {
        if (tipoComprobante == -1) {
            return "-TODOS-";
        }
        return getTipoComprobanteById(tipoComprobante) + "-" + getAfipComprobanteLetra(tipoComprobante);
    }

    /**
     * CbteTipo to request for the client: letter A for a responsable inscripto
     * (condicionIVA Cliente.RINSC), B for everyone else; factura (1/6) or, when
     * esNotaDeCredito, nota de credito (3/8). Callers pass tipoOperacion == 4 as the flag.
     */
    public static int getTipoComprobanteId(Cliente cliente, boolean esNotaDeCredito) {
        boolean letraA = cliente != null && Cliente.RINSC.equals(cliente.condicionIVA);
        if (letraA) {
            return esNotaDeCredito ? 3 : 1;
        }
        return esNotaDeCredito ? 8 : 6;
    }

    /**
     * AFIP DocTipo for a document. A missing or all-zero number is 99 (AFIP requires DocNro 0
     * with 99). A numeric tipoDoc is taken as the AFIP code itself; the names CUIT, CUIL, CDI and
     * DNI map to their codes; otherwise an 11-digit number is a CUIT and anything else a DNI.
     */
    public static int getTipoDocumento(String tipoDoc, String docNro) {
        String nro = docNro == null ? "" : docNro.replaceAll("[^0-9]", "");
        if (nro.isEmpty() || nro.matches("0+")) {
            return DOC_TIPO_SIN_IDENTIFICAR;
        }

        String tipo = tipoDoc == null ? "" : tipoDoc.trim().toUpperCase(Locale.ROOT);
        if (tipo.matches("[0-9]{1,3}")) {
            int codigo = Integer.parseInt(tipo);
            if (codigo > 0) {
                return codigo;
            }
        } else if (tipo.equals("CUIT")) {
            return DOC_TIPO_CUIT;
        } else if (tipo.equals("CUIL")) {
            return DOC_TIPO_CUIL;
        } else if (tipo.equals("CDI")) {
            return DOC_TIPO_CDI;
        } else if (tipo.equals("DNI")) {
            return DOC_TIPO_DNI;
        }

        return nro.length() == 11 ? DOC_TIPO_CUIT : DOC_TIPO_DNI;
    }

    /**
     * Point of sale and number as AFIP prints them: 4-digit point of sale, 8-digit number,
     * e.g. (1, 123) gives "0001-00000123".
     */
    public static String formatearNumeroComprobante(int ptoVta, long nro) {
        return String.format(Locale.ROOT, "%04d-%08d", ptoVta, nro);
    }

    /**
     * Full display number: type name, letter and number separated by spaces, e.g.
     * (1, 123, 1, "A") gives "FAC A 0001-00000123". A null or empty letra is derived from the
     * type. DownloadPdfClickListener strips the spaces to name the PDF file.
     */
    public static String formatearNumeroComprobanteFull(int ptoVta, long nro, int tipo, String letra) {
        String letraCbte = (letra == null || letra.trim().isEmpty()) ? getAfipComprobanteLetra(tipo) : letra.trim();
        StringBuilder sb = new StringBuilder();
        String nombreTipo = getTipoComprobanteById(tipo);
        if (!nombreTipo.isEmpty()) {
            sb.append(nombreTipo).append(' ');
        }
        if (!letraCbte.isEmpty()) {
            sb.append(letraCbte).append(' ');
        }
        sb.append(formatearNumeroComprobante(ptoVta, nro));
        return sb.toString();
    }

}
