/*
 * Mirrors a seek bar in a label as progress plus one. Each progress change, whether made by the
 * user or by code, posts a SeekLabelRunnable to the label's queue. Touch start and stop need no
 * handling.
 */
package es.valrarex.printerplus.Adapter;

import android.widget.SeekBar;
import android.widget.TextView;

class SeekLabelListener implements SeekBar.OnSeekBarChangeListener {
    final PrintItemAdapter adapter;
    final TextView label;
    final SeekBar seekBar;

    SeekLabelListener(PrintItemAdapter adapter, TextView lbl, SeekBar sb) {
        this.adapter = adapter;
        this.label = lbl;
        this.seekBar = sb;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.post(new SeekLabelRunnable(this));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
