/*
 * Takes the place of PdfDocument's native backend under Robolectric, so that the files the app
 * writes hold readable content. The create and start-page calls only return a handle of 1.
 * finishPage converts the lines and text Robolectric recorded on the page's canvas into a PDF
 * content stream, stores it in pages, and then runs the framework's own finishPage. nativeWriteTo
 * builds a minimal PDF from the stored pages with one Helvetica font, so only pages finished
 * before writeTo appear in it.
 */
package com.fenmelor.pic.views;

import static org.robolectric.shadow.api.Shadow.extract;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's part of PdfDocument (its native PDF backend): a document handle, a canvas per page, each
 * finished page keeping the text and lines the app drew on its canvas, and writeTo writing them as PDF.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    @RealObject
    private PdfDocument document;
    /**
     * For example, "595 842\n" followed by that page's operators.
     */
    private final List<String> pages = new ArrayList<>();     // each finished page: "width height\ncontent stream"

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
        return 1;
    }

    /** The native page keeps what was drawn on the page's canvas; the framework's own checks then run. */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        // Recording must come before the framework's finishPage, which finishes the page and its
        // canvas.
        if (page != null && page.getCanvas() != null) {
            record(page);
        }
        reflector(PdfDocumentReflector.class, document).finishPage(page);
    }

    private void record(PdfDocument.Page page) {
        Canvas canvas = page.getCanvas();
        // The cast only holds with the legacy canvas shadow; under the native graphics shadows it
        // throws ClassCastException.
        ShadowLegacyCanvas drawn = extract(canvas);
        int height = page.getInfo().getPageHeight();
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < drawn.getLinePaintHistoryCount(); i++) {
            ShadowCanvas.LinePaintHistoryEvent line = drawn.getDrawnLine(i);
            // PDF's origin is at the bottom left and the canvas's is at the top left, so y is
            // flipped. For a height of 842, a startY of 100 becomes 742. The operators are m for
            // move, l for line and S for stroke.
            content.append(String.format(Locale.ROOT, "%.1f %.1f m %.1f %.1f l S\n", line.startX, height - line.startY, line.stopX, height - line.stopY));
        }
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(i);
            // Backslashes are escaped first, so the backslashes added for parentheses are not
            // doubled. For example, a(b becomes a\(b.
            String escaped = text.text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            // All lines are written before all text, so the drawing order between lines and text
            // is not kept.
            content.append(String.format(Locale.ROOT, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET\n", text.paint.getTextSize(), text.x, height - text.y, escaped));
        }
        pages.add(page.getInfo().getPageWidth() + " " + height + "\n" + content);
    }

    @Implementation
    protected void nativeWriteTo(long nativeDocument, OutputStream out, byte[] chunk) throws IOException {
        List<String> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        // Slot 1 becomes object 2, the page tree that the catalog and every page refer to. It can
        // only be written once all page numbers are known.
        objects.add(null);                                   // the page tree, once the kids are known
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>");
        for (String page : pages) {
            String[] size = page.substring(0, page.indexOf('\n')).split(" ");
            String content = page.substring(page.indexOf('\n') + 1);
            // The length is counted in ISO-8859-1 bytes, the same charset used when writing.
            // Characters outside Latin-1 become one '?' byte each, so the length still matches.
            objects.add("<< /Length " + content.getBytes(StandardCharsets.ISO_8859_1).length + " >>\nstream\n" + content + "endstream");
            // objects.size() is now the content stream's 1-based object number. On the first page
            // the content is object 4, this page becomes object 5, and "5 0 R" joins the kids.
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + size[0] + " " + size[1] + "] /Contents "
                    + objects.size() + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>");
            kids.append(objects.size()).append(" 0 R ");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            // A character count stands in for a byte offset only because ISO-8859-1 writes one
            // byte per character.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        // Entry 0 is the free-list head, and each object follows with a 20-byte entry, hence a
        // size of objects + 1.
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    @ForType(PdfDocument.class)
    interface PdfDocumentReflector {
        @Direct
        void finishPage(PdfDocument.Page page);
    }
}
