/*
 * Holds a page's width and height, a special-page flag and a softly held PageData that is set
 * later. The sizes come either from arguments or from a fixed-layout byte header, and the
 * original-size getters return the same fields as getWidth and getHeight.
 */
package pdf.graphics;

import net.sf.andpdf.refs.SoftReference;

public class CachedPage {
    private boolean isSpecial;
    private SoftReference<PageData> cachedPage = null;
    private int width;
    private int height;

    public CachedPage (int width, int height) {
        this.width = width;
        this.height = height;
        isSpecial = false;
    }

    public CachedPage (int width, int height, boolean isSpecial) {
        this.width = width;
        this.height = height;
        this.isSpecial = isSpecial;
    }

    /**
     * Null data marks the size unknown with -1. Otherwise bytes 0..9 hold the width as decimal
     * text, byte 10 is skipped and bytes 11..15 hold the height, so "0000000612 00792" gives 612
     * by 792. Data shorter than 16 bytes throws, and so does text parseInt rejects, such as
     * spaces.
     */
    public CachedPage(byte[] data) {
        if (data == null) {
            width = -1;
            height = -1;
        } else {
            String w = new String(data, 0, 10);
            width = Integer.parseInt(w);

            String h = new String(data, 10 + 1, 5);
            height = Integer.parseInt(h);
        }
        isSpecial = false;
    }

    public void setCachedPage(PageData page) {
        cachedPage = new SoftReference<PageData>(page);
    }

    public boolean isSpecial() {
        return this.isSpecial;
    }

    public int getWidth () {
        return width;
    }

    public int getHeight () {
        return height;
    }

    public int getOriginalWidth () {
        return width;
    }

    public int getOriginalHeight () {
        return height;
    }

    /**
     * Null until setCachedPage is called; after that it is whatever the reference's get returns.
     */
    public PageData getCachedPage() {
        if (cachedPage != null)
            return cachedPage.get();
        else
            return null;
    }
}
