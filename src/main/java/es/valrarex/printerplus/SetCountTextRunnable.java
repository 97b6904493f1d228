package es.valrarex.printerplus;

/**
 * Runs on the UI thread to show the print service job count; any failure, including a missing
 * service, shows "0".
 */
class SetCountTextRunnable implements Runnable {
    final MainActivity.StatusThread el2_st;

    /**
     * Shows the print service's job count.
     */
    SetCountTextRunnable(MainActivity.StatusThread statusthread) {
        el2_st = statusthread;
    }

    @Override
		public void run(){
        try {

            el2_st.activity.clearLabel.setText(
                    String.valueOf(el2_st.activity.printService.getJobCount()));
        } catch(Exception msgDialog) {
            el2_st.activity.clearLabel.setText("0");
        }
    }
}
