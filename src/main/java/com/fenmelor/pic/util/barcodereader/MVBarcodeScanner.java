package com.fenmelor.pic.util.barcodereader;

public class MVBarcodeScanner {

    /**
     * SINGLE_AUTO returns the first barcode seen; MULTIPLE returns every barcode of that frame.
     */
    public enum ScanningMode {
        SINGLE_AUTO, MULTIPLE
    }
}
