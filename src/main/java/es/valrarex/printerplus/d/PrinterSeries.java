package es.valrarex.printerplus.d;

/**
 * An Epson printer series in the model spinner: its label and its ePOS2 series number.
 */
public class PrinterSeries {
    private final String label;
    final int series;

    public PrinterSeries(String label, int series) {
        this.label = label;
        this.series = series;
    }

    @Override
    public String toString() {
        return label;
    }
}
