/*
 * Seek bar listener that keeps a size label in step with the bar: each progress change posts a
 * FontSizeLabelUpdater to the label, which reads the bar's progress when it runs rather than the
 * value passed in.
 */
package es.valrarex.printerplus;

import android.widget.SeekBar;
import android.widget.TextView;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextView view;
    final SeekBar bar;
    final DialogEditReport report;

    FontSizeSeekListener(DialogEditReport report, TextView view, SeekBar bar) {
        this.report = report;
        this.view = view;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        view.post(new FontSizeLabelUpdater(this));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}
