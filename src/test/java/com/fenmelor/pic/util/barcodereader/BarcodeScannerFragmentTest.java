/*
 * Robolectric test that shows BarcodeScannerFragment over FormNovedades with the camera permission
 * granted and checks what happens when Mobile Vision has no barcode decoder. The listener's
 * onError should receive exactly one message, and the fragment should remove itself.
 * onBarcodesScanned throws, so any delivered barcode fails the test.
 */
package com.fenmelor.pic.util.barcodereader;

import static com.fenmelor.encuestas.SurveyScreens.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.fenmelor.pic.views.FormNovedades;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The scanner over Mobile Vision, on a device whose Play services bring no barcode decoder. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerFragmentTest {

    @Test
    public void withoutADecoderTheScannerReportsItAndCloses() {
        // The camera permission is granted first, so the only error the test expects is the
        // missing-decoder message.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FormNovedades host = Robolectric.buildActivity(FormNovedades.class).setup().get();
        List<String> errors = new ArrayList<>();
        BarcodeScannerFragment scanner = BarcodeScannerFragment.newInstance(MVBarcodeScanner.ScanningMode.SINGLE_AUTO,
                new BarcodeScannerFragment.ScanListener() {
                    @Override
                    public void onBarcodesScanned(Barcode... barcodes) {
                        throw new AssertionError("no decoder, no barcode");
                    }

                    @Override
                    public void onError(String message) {
                        errors.add(message);
                    }
                }, new int[]{Barcode.QR_CODE});

        scanner.show(host.getSupportFragmentManager(), "SCANNER");
        // settle, from SurveyScreens, lets the show transaction and the fragment's startup run
        // before the checks.
        settle();

        // The whole list is compared, so a second error or a different message also fails.
        assertEquals(List.of("El lector de codigos de barra no esta disponible"), errors);
        // A null lookup by tag shows that the fragment dismissed itself after reporting.
        assertNull(host.getSupportFragmentManager().findFragmentByTag("SCANNER"));
    }
}
