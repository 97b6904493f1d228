/*
 * Fills an EditText with a fixed block of sample markup. PreviewSampleClickListener posts this
 * runnable to the EditText's queue, so it runs on that view's UI thread.
 */
package es.valrarex.printerplus.Adapter;

class HtmlPreviewRunnable implements Runnable {
    final PreviewSampleClickListener listener;

    HtmlPreviewRunnable(PreviewSampleClickListener pv) {
        this.listener = pv;
    }

    @Override
    public void run() {
        // setText replaces anything already typed. The sample covers h1 to h7 headings, p, b and
        // br. It also shows a text tag with size, align, bold, under and reversed attributes, img
        // and qr tags with an align attribute, and barcode tags with a height and hri values 0 to
        // 3. In the paragraph lines, align 0, 1 and 2 are labelled left, center and right,
        // matching the 0, 1 and 2 that PreviewRunnable computes for those buttons. Text size is
        // stated as ranging from 1 to 8.
        this.listener.editText.setText(
                "<h1>Printer+ HTML interpreter</h1>\n" +
                        "<p>These tags can be parameterized to add other styles.</p>\n" +
                        "<br>\n" +
                        "<h1>HTML with parameters</h1>\n" +
                        "<text size=\"1\" align=\"0\" bold=\"0\" under=\"0\" reversed=\"0\">It'a text with all parameters!.</text>\n" +
                        "<text size=\"2\">Text can be enlarged from 1 to 8</text>\n" +
                        "<br>\n" +
                        "<h2 align=\"1\">Image</h2>\n" +
                        "<img align=\"1\" src=\"https://www.sample-host.example/source/logo.png\" >\n" +
                        "<br>\n" +
                        "<h2 align=\"1\">Qr</h2>\n" +
                        "<qr align=\"1\" >https://www.sample-host.example/source/logo.png</qr>\n" +
                        "<br>\n" +
                        "<h2 align=\"1\">Barcode</h2>\n" +
                        "<p>Barcode without HRI (Human Readable Interpretation)</p>\n" +
                        "<barcode align=\"1\" height=\"90\" hri=\"0\" >01234ABC</barcode>\n" +
                        "<br>\n" +
                        "<p>Barcode with HRI value set on top</p>\n" +
                        "<barcode align=\"1\" height=\"90\" hri=\"1\" >01234ABC</barcode>\n" +
                        "<br>\n" +
                        "<p>Barcode with HRI value set on bottom</p>\n" +
                        "<barcode align=\"1\" height=\"90\" hri=\"2\" >01234ABC</barcode>\n" +
                        "<br>\n" +
                        "<p>Barcode with HRI value set to both (top and bottom)</p>\n" +
                        "<barcode align=\"1\" height=\"90\" hri=\"3\" >01234ABC</barcode>\n" +
                        "<br>\n" +
                        "<p align=\"0\" under=\"0\" reversed=\"0\">It's a tag p on left.</p>\n" +
                        "<p align=\"1\" under=\"1\" reversed=\"0\">It's a tag p on center.</p>\n" +
                        "<p align=\"2\" under=\"0\" reversed=\"0\">It's a tag p on right.</p>\n" +
                        "<p reversed=\"1\">It's a tag p reversed</p>\n" +
                        "<p under=\"1\">It's a tag p underlined</p>\n" +
                        "<b >It's a b</b>\n" +
                        "<h1 align=\"0\" under=\"0\" reversed=\"0\">It's a h1</h1>\n" +
                        "<h2 >this is a h2</h2>\n" +
                        "<h3 >this is a h3</h3>\n" +
                        "<h4 >this is a h4</h4>\n" +
                        "<h5 >this is a h5</h5>\n" +
                        "<h6 >this is a h6</h6>\n" +
                        "<h7 >this is a h7</h7>\n" +
                        "<br>"
        );
    }
}
