/*
 * Runnable that writes the owner's seek bar progress plus one into its label, the same font size
 * AddTextClickListener stores.
 */
package es.valrarex.printerplus;

class FontSizeLabelUpdater implements Runnable {
    final FontSizeSeekListener owner;

    FontSizeLabelUpdater(FontSizeSeekListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.view.setText(String.valueOf(1 + owner.bar.getProgress()));
    }

}
