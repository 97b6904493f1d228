/*
 * Puts the main screen's service button and status label back to their start state and clears the
 * stored status message; because it changes views, it has to run on the UI thread.
 */
package es.valrarex.printerplus;

class ResetServiceUiRunnable implements Runnable {
    final MainActivity.StatusThread holder;

    ResetServiceUiRunnable(MainActivity.StatusThread holder) {
        this.holder=holder;
    }

    @Override
    public void run() {
        holder.activity.startButton.setBackgroundResource(R.drawable.bg_service_btn_blue_greened_round);
        holder.activity.startButton.setImageResource(R.drawable.play38);
        holder.activity.displayText.setText(holder.activity.getResources().getString(R.string.service_start));
        holder.activity.statusMessage="";
    }
}
