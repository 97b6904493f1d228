/*
 * Shows the seek bar's current progress plus one in the label, so progress 0 reads "1".
 */
package es.valrarex.printerplus.Adapter;

class SeekLabelRunnable implements Runnable {
    final SeekLabelListener listener;
    SeekLabelRunnable(SeekLabelListener s) {
        this.listener = s;
    }

    @Override
    public void run() {
        listener.label.setText(String.valueOf(listener.seekBar.getProgress() + 1));
    }
}
