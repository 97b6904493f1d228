/*
 * Gives the main activity's start button the blue-green background and play icon and sets the
 * status text to the service-start string; it touches views, so it must run on the UI thread.
 */
package es.valrarex.printerplus;

class StartServiceUiRunnable
    implements Runnable
{

    final MainActivity.StatusThread statusThread;

/**Switches the service button to its start look.*/
    StartServiceUiRunnable(MainActivity.StatusThread statusThread)
    {
        this.statusThread = statusThread;
    }

    public void run()
    {
        statusThread.activity.startButton.setBackgroundResource(
        		R.drawable.bg_service_btn_blue_greened_round);
        statusThread.activity.startButton.setImageResource(
        		R.drawable.play38);
        statusThread.activity.displayText.setText(
        		statusThread.activity.getResources().getString(
        		R.string.service_start));
    }
}
