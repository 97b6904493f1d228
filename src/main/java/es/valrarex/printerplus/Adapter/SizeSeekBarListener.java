/*
 * Keeps the size label in step with the size bar by posting a ProgressLabelRunnable to the label's
 * queue on every progress change. The touch start and stop events do nothing.
 */
package es.valrarex.printerplus.Adapter;

import android.widget.SeekBar;
import android.widget.TextView;

class SizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PrintItemAdapter adapter;
    final TextView sizeLabel;
    final SeekBar sizeBar;

    SizeSeekBarListener(PrintItemAdapter printItemAdapter, TextView textView, SeekBar seekBar) {
        this.adapter = printItemAdapter;
        this.sizeLabel = textView;
        this.sizeBar = seekBar;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so changes made in code update the label too.
        this.sizeLabel.post(new ProgressLabelRunnable(this));
    }
}
