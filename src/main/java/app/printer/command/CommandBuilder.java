/*
 * Operations that each printer command writer offers: font choice, cuts, bitmap printing, reset
 * and job end, with getData yielding the built bytes.
 */
package app.printer.command;

import android.graphics.Bitmap;

public interface CommandBuilder {

    enum Font {No1, No2}

    enum CutType {FullCut, PartialCut, FullCutWithFeed, PartialCutWithFeed}

    enum Rotation {Normal, Right90, Left90, Rotate180}

    void setFontType(Font fontType);

    void cut(CutType cutType);

    void printImage(Bitmap bitmap, boolean mono);

    void reset();

    void endDocument();

    byte[] getData();
}
