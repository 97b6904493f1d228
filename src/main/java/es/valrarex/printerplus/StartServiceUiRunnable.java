package es.valrarex.printerplus;

/**
 * Sets the button to the blue-green background with the play icon and shows the start text; it
 * must run on the UI thread.
 */
class StartServiceUiRunnable
    implements Runnable
{

    final MainActivity.StatusThread el2_st;

/**Switches the service button to its start look.*/
    StartServiceUiRunnable(MainActivity.StatusThread statusthread)
    {
        el2_st = statusthread;
    }

    public void run()
    {
        el2_st.activity.startButton.setBackgroundResource(
        		R.drawable.bg_service_btn_blue_greened_round);
        el2_st.activity.startButton.setImageResource(
        		R.drawable.play38);
        el2_st.activity.displayText.setText(
        		el2_st.activity.getResources().getString(
        		R.string.service_start));
    }
}
