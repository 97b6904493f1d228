/*
 * Seek bar listener that, on every change of progress, posts a ProgressTextRunnable to the label
 * so the label shows the bar's one-based value; the start and stop of touch are ignored.
 */
package es.valrarex.printerplus;

import android.widget.SeekBar;
import android.widget.TextView;

class ProgressChangeListener implements SeekBar.OnSeekBarChangeListener {
    final TextView progressText;
    final DialogEditReport activity;
    final SeekBar seekBar;

    ProgressChangeListener(DialogEditReport activity, TextView textView, SeekBar seekBar) {
        this.activity = activity;
        this.progressText = textView;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
       // The posted runnable rereads the bar when it runs rather than using this progress
       // argument.
       this.progressText.post(new ProgressTextRunnable(this));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
