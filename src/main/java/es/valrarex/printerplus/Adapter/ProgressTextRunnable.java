/*
 * Sets the label to the seek bar's progress plus one, read when the runnable runs rather than when
 * it was posted.
 */
package es.valrarex.printerplus.Adapter;

class ProgressTextRunnable implements Runnable {
    final FontSizeSeekListener v;
    ProgressTextRunnable(FontSizeSeekListener v) {
        this.v = v;
    }

    @Override
    public void run() {
        v.label.setText(String.valueOf(v.seekBar.getProgress() + 1));
    }
}
