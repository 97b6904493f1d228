package es.valrarex.printerplus;

/**
 * Sets the button to red with the stop icon and shows the stop text; it must run on the UI thread.
 */
class StopServiceUiRunnable implements Runnable {
    final MainActivity.StatusThread el2_st;

    /** Switches the service button to its stop look. */
    StopServiceUiRunnable(MainActivity.StatusThread statusthread) {
        el2_st = statusthread;
    }

    @Override
		public void run() {
        el2_st.activity.startButton.setBackgroundResource(R.drawable.bg_service_btn_red_round);
        el2_st.activity.startButton.setImageResource(R.drawable.stop39);
        el2_st.activity.displayText.setText(el2_st.activity.getResources().getString(R.string.service_stop));
    }
}
