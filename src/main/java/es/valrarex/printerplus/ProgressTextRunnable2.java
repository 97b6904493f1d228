/*
 * Writes the bar's progress plus one into the label, so a zero-based bar value of 0 shows as size
 * 1.
 */
package es.valrarex.printerplus;

class ProgressTextRunnable2 implements Runnable {

    final SizeSeekBarListener owner;

    ProgressTextRunnable2(SizeSeekBarListener owner) {
        this.owner = owner;
    }

    @Override
    public void run(){
        owner.label.setText(String.valueOf((owner.bar.getProgress() + 1)));
    }

}
