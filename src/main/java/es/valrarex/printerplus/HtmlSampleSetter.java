/*
 * Fills the owning listener's text field with a sample document in the printer's HTML-like markup,
 * covering headings, paragraphs, text, images, QR codes and barcodes with their attributes.
 * Posting it on the field makes the replacement happen on the UI thread.
 */
package es.valrarex.printerplus;

class HtmlSampleSetter implements Runnable{

    final SampleClickListener owner;

    HtmlSampleSetter(SampleClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run(){
        // The sample itself shows the attribute values. Size runs from 1 to 8, and align uses 0, 1
        // and 2 for left, center and right. Bold, under and reversed take 0 or 1, while hri picks
        // none, top, bottom or both with 0 to 3. setText replaces whatever the user had typed. If
        // a tag or attribute changes, this string must stay consistent with the interpreter that
        // parses the markup, because the sample is displayed as an example of accepted input.
        owner.text.setText(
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
                "<h2 >It's a h2</h2>\n" +
                "<h3 >It's a h3</h3>\n" +
                "<h4 >It's a h4</h4>\n" +
                "<h5 >It's a h5</h5>\n" +
                "<h6 >It's a h6</h6>\n" +
                "<h7 >It's a h7</h7>\n" +
                "<br>");
    }

}
