/*
 * Converts an Android Bitmap into a padded ARGB grid read as pixels[y][x]. The constructor scales
 * the bitmap, copies it with an index mapping chosen by rotation, and can then dither it to pure
 * black and white. Callers query cells through isBlack, and getWidth and getHeight describe the
 * grid, which in two branches is the transpose of the scaled bitmap.
 */
package app.printer.command;

import android.graphics.Bitmap;
import android.graphics.Color;

class RasterImage {

    /**
     * Seven rows and columns larger than the image; the extra cells stay zero, which isBlack reads
     * as transparent and therefore not black.
     */
    private int[][] pixels;
    private int width;
    private int height;

    public RasterImage(Bitmap bitmap, boolean monochrome, int size, boolean keepResolution, CommandBuilder.Rotation rotation) {
        Bitmap scaled;
        int margin = 7;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        switch (rotation) {
            default:
            case Normal:
            case Rotate180:
                // Here size is the target width, defaulting to the source width; keepResolution
                // scales the height by the same ratio, so 200x100 at size 400 becomes 400x200,
                // with integer truncation.
                if (size <= 0) {
                    size = bitmap.getWidth();
                }
                int mh = bitmap.getHeight();
                if (keepResolution) {
                    mh = mh * size / w;
                }
                scaled = Bitmap.createScaledBitmap(bitmap, size, mh, false);
                // The grid is transposed in this branch: a 400x200 scaled bitmap gives width 200
                // and height 400.
                width = scaled.getHeight();
                height = scaled.getWidth();
                break;

            case Right90:
            case Left90:
                // Here size is the target height, defaulting to the source height; keepResolution
                // scales the width proportionally, and the grid keeps the scaled dimensions.
                if (size <= 0) {
                    size = bitmap.getHeight();
                }
                int mw = bitmap.getWidth();
                if (keepResolution) {
                    mw = mw * size / h;
                }
                scaled = Bitmap.createScaledBitmap(bitmap, mw, size, false);
                width = scaled.getWidth();
                height = scaled.getHeight();
                break;
        }
        pixels = new int[height + margin][width + margin];
        int[] bits = new int[height * width];
        scaled.getPixels(bits, 0, scaled.getWidth(), 0, 0, scaled.getWidth(), scaled.getHeight());
        switch (rotation) {
            case Right90:
                // Vertical flip: grid row y takes bitmap row height-1-y.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        pixels[y][x] = bits[(scaled.getHeight() - 1 - y) * scaled.getWidth() + x];
                    }
                }
                break;
            case Left90:
                // Horizontal flip: grid column x takes bitmap column width-1-x.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        pixels[y][x] = bits[y * scaled.getWidth() + (scaled.getWidth() - 1 - x)];
                    }
                }
                break;
            case Rotate180:
                // Walks bits backward in the same order that Normal walks it forward, which gives
                // the transposed grid reversed end to end.
                int index = scaled.getWidth() * scaled.getHeight() - 1;
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++, index--) {
                        pixels[y][x] = bits[index];
                    }
                }
                break;
            case Normal:
            default:
                // The row stride is height, which equals the scaled width, so bits[x*height+y] is
                // bitmap row x, column y: a transpose.
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        pixels[y][x] = bits[x * height + y];
                    }
                }
                break;
        }
        if (monochrome) {
            ditherPixels();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * An integer channel average below 127 counts as black, so 120, 130 and 125 average 125 and
     * print; a fully transparent pixel never does.
     */
    boolean isBlack(int y, int x) {
        final int color = pixels[y][x];
        boolean result;
        if (Color.alpha(color) == 0) {
            result = false;
        } else {
            int v = Color.red(color) + Color.green(color) + Color.blue(color);
            result = v / 3 < 127;
        }
        return result;
    }

    /**
     * Returns a value from 0 to 255, with transparent read as 255; the channel average is
     * multiplied by 1.5 and clamped, so 100 becomes 150 and 200 becomes 255.
     */
    private int grayAt(int y, int x) {
        int c = pixels[y][x];
        if (Color.alpha(c) == 0) {
            return 255;
        }
        c = (int) ((float) ((double) (Color.red(c) + Color.green(c) + Color.blue(c)) / 3.0F) * 1.5F);
        if (c > 255) {
            c = 255;
        }
        return c;
    }

    /**
     * Error diffusion that handles one column per x, alternating the y direction each column, and
     * passes sixteenths on with weights 7, 5, 3 and 1. Each cell adds 255 minus its gray to the
     * darkness accumulated in errors, prints black once that reaches 255 and keeps the remainder.
     * Integer division drops remainders, so an error of 30 passes on only 16. Margin cells are
     * never touched.
     */
    private void ditherPixels() {
        int[][] errors = new int[height][width];
        for (int x = 0; x < width; x++) {
            if ((x & 1) == 0) {
                for (int y = 0; y < height; y++) {
                    errors[y][x] += 255 - grayAt(y, x);
                    if (errors[y][x] >= 255) {
                        pixels[y][x] = 0xff000000;
                        errors[y][x] -= 255;
                    } else {
                        pixels[y][x] = 0xffffffff;
                    }

                    int error = errors[y][x] / 16;
                    if (y < height - 1) {
                        errors[y + 1][x] += error * 7;
                    }
                    if (x < width - 1) {
                        errors[y][x + 1] += error * 5;
                        if (y > 0) {
                            errors[y - 1][x + 1] += error * 3;
                        }
                        if (y < height - 1) {
                            errors[y + 1][x + 1] += error;
                        }
                    }
                }
            } else {
                // Odd columns run from height-1 down to 0, so the weight 7 goes to y-1, the next
                // cell in this pass.
                for (int y = height - 1; y >= 0; y--) {
                    errors[y][x] += 255 - grayAt(y, x);
                    if (errors[y][x] >= 255) {
                        pixels[y][x] = 0xff000000;
                        errors[y][x] -= 255;
                    } else {
                        pixels[y][x] = 0xffffffff;
                    }

                    int error = errors[y][x] / 16;
                    if (y > 0) {
                        errors[y - 1][x] += error * 7;
                    }
                    if (x < width - 1) {
                        errors[y][x + 1] += error * 5;
                        if (y < height - 1) {
                            errors[y + 1][x + 1] += error * 3;
                        }
                        if (y > 0) {
                            errors[y - 1][x + 1] += error;
                        }
                    }
                }
            }
        }
    }
}
