/*
 * Writes the print service's current job count into the main activity's clear label. Any exception
 * while reading it, such as one from a null service reference, shows 0 instead.
 */
package es.valrarex.printerplus;

class SetCountTextRunnable implements Runnable {
    final MainActivity.StatusThread statusThread;

    /**
     * Shows the print service's job count.
     */
    SetCountTextRunnable(MainActivity.StatusThread statusThread) {
        this.statusThread = statusThread;
    }

    @Override
		public void run(){
        try {

            statusThread.activity.clearLabel.setText(
                    String.valueOf(statusThread.activity.printService.getJobCount()));
        } catch(Exception msgDialog) {
            statusThread.activity.clearLabel.setText("0");
        }
    }
}
