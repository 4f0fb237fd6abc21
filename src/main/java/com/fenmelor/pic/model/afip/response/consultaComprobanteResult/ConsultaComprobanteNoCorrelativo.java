package com.fenmelor.pic.model.afip.response.consultaComprobanteResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the CompConsultar script: the WSFEv1 FECompConsultarResult of one comprobante.
 */
public class ConsultaComprobanteNoCorrelativo {

    @SerializedName(value = "FECompConsultarResult")
    @Expose
    private FECompConsultarResult fECompConsultarResult;

    public FECompConsultarResult getFECompConsultarResult() {
        return fECompConsultarResult;
    }
}
