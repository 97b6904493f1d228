/*
 * When run, moves the container's spinner to its stored markPosition, so the selection can be
 * applied later by posting this runnable.
 */
package es.valrarex.printerplus;

class FragContainerSelectRunnable implements Runnable {

    final FragContainer container;

    FragContainerSelectRunnable(FragContainer container) {
        this.container = container;
    }

    @Override
    public void run(){
        container.markSpinner.setSelection(container.markPosition);
    }

}
