/*
 * Updates the size label whenever the bar moves, whether from touch or from code. It posts a
 * ProgressTextRunnable2 that reads the bar's current progress rather than the value passed to the
 * callback. Touch start and stop are ignored.
 */
package es.valrarex.printerplus;

import android.widget.SeekBar;
import android.widget.TextView;

class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener{

    final DialogEditReport report;

    final TextView label;
    final SeekBar bar;

    SizeSeekBarListener(DialogEditReport report, TextView label, SeekBar bar) {
        this.report = report;
        this.label = label;
        this.bar = bar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        label.post(new ProgressTextRunnable2(this));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
