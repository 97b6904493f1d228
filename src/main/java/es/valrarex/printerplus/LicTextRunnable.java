/*
 * Puts the string captured at construction into the activity's email text view, so callers can
 * post the update to the UI thread.
 */
package es.valrarex.printerplus;

class LicTextRunnable implements Runnable {

    final String text;
    final LicActivity activity;

    LicTextRunnable(LicActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        this.activity.emailText.setText(this.text);
    }

}
