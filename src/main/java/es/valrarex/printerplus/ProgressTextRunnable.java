/*
 * Sets the label to the bar's current progress plus one, so progress 0 shows "1".
 */
package es.valrarex.printerplus;

import android.widget.TextView;

class ProgressTextRunnable implements Runnable {
    final ProgressChangeListener listener;

    ProgressTextRunnable(ProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        TextView textView = this.listener.progressText;
        textView.setText(String.valueOf(this.listener.seekBar.getProgress() + 1));

    }
}
