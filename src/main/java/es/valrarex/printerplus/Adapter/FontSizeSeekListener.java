/*
 * Keeps a label showing the seek bar's value plus one. Every progress change, from the user or
 * from code, posts a ProgressTextRunnable to the label's queue, and that runnable reads the bar's
 * progress when it runs. Touch start and stop are ignored.
 */
package es.valrarex.printerplus.Adapter;

import android.widget.SeekBar;
import android.widget.TextView;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PrintItemAdapter adapter;
    final TextView label;
    final SeekBar seekBar;

    FontSizeSeekListener(PrintItemAdapter adapter, TextView lbl, SeekBar sb) {
        this.adapter = adapter;
        this.label = lbl;
        this.seekBar = sb;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.post(new ProgressTextRunnable(this));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
