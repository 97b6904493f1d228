/*
 * Shows the size bar's current progress plus one in the size label, so progress 0 displays 1.
 */
package es.valrarex.printerplus.Adapter;

class ProgressLabelRunnable implements Runnable {
    final SizeSeekBarListener listener;

    ProgressLabelRunnable(SizeSeekBarListener sizeSeekBarListener) {
        this.listener = sizeSeekBarListener;
    }

    @Override
    public void run() {
        this.listener.sizeLabel.setText(String.valueOf(this.listener.sizeBar.getProgress() + 1));
    }
}
