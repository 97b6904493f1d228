/*
 * Applies the red background, stop icon and service-stop text to the main activity's start button
 * and status label, reaching them through the status thread's activity field; it must run on the
 * UI thread.
 */
package es.valrarex.printerplus;

class StopServiceUiRunnable implements Runnable {
    final MainActivity.StatusThread statusThread;

    /** Switches the service button to its stop look. */
    StopServiceUiRunnable(MainActivity.StatusThread statusThread) {
        this.statusThread = statusThread;
    }

    @Override
		public void run() {
        statusThread.activity.startButton.setBackgroundResource(R.drawable.bg_service_btn_red_round);
        statusThread.activity.startButton.setImageResource(R.drawable.stop39);
        statusThread.activity.displayText.setText(statusThread.activity.getResources().getString(R.string.service_stop));
    }
}
