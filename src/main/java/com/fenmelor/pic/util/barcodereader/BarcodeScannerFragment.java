/*
 * newInstance keeps the mode, the listener and the formats in fields. onCreateView builds a
 * barcode detector and a back-camera source from them. onResume starts the preview once camera
 * permission is held, onPause stops it, and onDestroyView releases the camera. Detections and
 * errors share the delivered flag, so the listener receives exactly one outcome before the dialog
 * dismisses itself.
 */
package com.fenmelor.pic.util.barcodereader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import com.fenmelor.pic.R;
import com.fenmelor.pic.util.barcodereader.camera.CameraSourcePreview;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import app.databinding.CameraSourceBinding;

/**
 * Dialog that shows the back camera and reports the barcodes it reads to a ScanListener, then
 * closes. A null mode reads a single barcode; null or empty formats read every format.
 */
public class BarcodeScannerFragment extends DialogFragment {

    public interface ScanListener {
        void onBarcodesScanned(Barcode... barcodes);

        void onError(String message);
    }

    private MVBarcodeScanner.ScanningMode scanningMode;
    private ScanListener listener;
    private int[] formats;
    private CameraSource cameraSource;
    private CameraSourcePreview preview;
    private boolean delivered = false;

    /**
     * A null mode is replaced here, so scanningMode is never null later.
     */
    public static BarcodeScannerFragment newInstance(MVBarcodeScanner.ScanningMode mode, ScanListener listener, int[] formats) {
        BarcodeScannerFragment fragment = new BarcodeScannerFragment();
        fragment.scanningMode = mode != null ? mode : MVBarcodeScanner.ScanningMode.SINGLE_AUTO;
        fragment.listener = listener;
        fragment.formats = formats;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CameraSourceBinding binding = DataBindingUtil.inflate(inflater, R.layout.barcode_capture, container, false);
        View root = binding.getRoot();
        preview = root.findViewById(R.id.preview);

        // The formats are OR-ed together, as the detector expects.
        int barcodeFormats = Barcode.ALL_FORMATS;
        if (formats != null) {
            for (int format : formats) {
                barcodeFormats |= format;
            }
        }
        BarcodeDetector detector = new BarcodeDetector.Builder(requireContext())
                .setBarcodeFormats(barcodeFormats)
                .build();
        detector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                SparseArray<Barcode> items = detections.getDetectedItems();
                if (items.size() > 0) {
                    // In single mode only valueAt(0) is taken, which is the entry with the lowest
                    // key in the SparseArray. In MULTIPLE mode, three barcodes in one frame give
                    // an array of three.
                    int count = scanningMode == MVBarcodeScanner.ScanningMode.MULTIPLE ? items.size() : 1;
                    final Barcode[] barcodes = new Barcode[count];
                    for (int i = 0; i < count; i++) {
                        barcodes[i] = items.valueAt(i);
                    }
                    // Detections arrive on the camera source's processing thread. Posting to the
                    // view runs deliver on the main thread, where the flag is checked and the
                    // dialog dismissed. Frames that post before dismissal are then dropped by the
                    // flag.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(barcodes);
                        }
                    });
                }
            }

            @Override
            public void release() {
            }
        });
        cameraSource = new CameraSource.Builder(requireContext(), detector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .build();
        // The view is still returned. reportError tells the listener and dismisses the dialog.
        if (!detector.isOperational()) {
            reportError("El lector de codigos de barra no esta disponible");
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isRemoving is true once an earlier error has dismissed the dialog, so the camera is not
        // started for a closing dialog. cameraSource is null after onDestroyView.
        if (isRemoving() || cameraSource == null) {
            return;
        }
        // The permission is not requested here; it must already have been granted before the
        // dialog is shown.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            reportError("Sin permiso para usar la camara");
            return;
        }
        try {
            preview.start(cameraSource);
        } catch (IOException | RuntimeException e) {
            reportError("No se pudo iniciar la camara: " + e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // preview is null once onDestroyView has run.
        if (preview != null) {
            preview.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (preview != null) {
            // The preview holds the same camera source, so releasing through it frees the camera.
            // Clearing both fields stops a later onResume from reusing them.
            preview.release();
            preview = null;
        }
        cameraSource = null;
    }

    /** Only the first result reaches the listener; the dialog then closes. */
    private void deliver(Barcode[] barcodes) {
        // The flag is shared with reportError, so an error after a result, or a result after an
        // error, is ignored.
        if (delivered) {
            return;
        }
        delivered = true;
        if (listener != null) {
            listener.onBarcodesScanned(barcodes);
        }
        dismissAllowingStateLoss();
    }

    private void reportError(String message) {
        if (delivered) {
            return;
        }
        delivered = true;
        if (listener != null) {
            listener.onError(message);
        }
        dismissAllowingStateLoss();
    }
}
