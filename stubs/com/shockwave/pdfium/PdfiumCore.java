/*
 * Stand-in for PdfiumAndroid (served only as an Android native build, which cannot run on this
 * host): hands on to Apache PDFBox, which renders each page into the Bitmap it is given.
 */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.ImageType;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            return new PdfDocument(Loader.loadPDF(in.readAllBytes()));
        }
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /**
     * Opens nothing and returns the page index; PdfiumAndroid returns a native page handle.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    private PDRectangle size(PdfDocument doc, int pageIndex) {
        return doc.document.getPage(pageIndex).getMediaBox();
    }

    public int getPageWidthPoint(PdfDocument doc, int pageIndex) {
        return Math.round(size(doc, pageIndex).getWidth());
    }

    public int getPageHeightPoint(PdfDocument doc, int pageIndex) {
        return Math.round(size(doc, pageIndex).getHeight());
    }

    /** The page size at 72 dots an inch, which is its size in points. */
    public int getPageWidth(PdfDocument doc, int pageIndex) {
        return getPageWidthPoint(doc, pageIndex);
    }

    public int getPageHeight(PdfDocument doc, int pageIndex) {
        return getPageHeightPoint(doc, pageIndex);
    }

    /** Renders the page scaled to width by height, on white, at (startX, startY) of the bitmap. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int width, int height) {
        try {
            PDRectangle size = size(doc, pageIndex);
            // Scale follows width only and height is cropped; Pdfium scales each axis separately.
            BufferedImage image = doc.renderer.renderImage(pageIndex, width / size.getWidth(), ImageType.RGB);
            int w = Math.min(Math.min(width, image.getWidth()), bitmap.getWidth() - startX);
            int h = Math.min(Math.min(height, image.getHeight()), bitmap.getHeight() - startY);
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            bitmap.setPixels(pixels, 0, w, startX, startY, w, h);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
        }
    }
}
