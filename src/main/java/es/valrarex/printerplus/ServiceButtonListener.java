/*
 * Forwards a click to the print service's server thread by calling touch; nothing happens while no
 * server thread exists.
 */
package es.valrarex.printerplus;

import android.view.View;

 class ServiceButtonListener implements View.OnClickListener {
    final PrintService service;
    ServiceButtonListener(PrintService service)
    {
        this.service=service;
    }
    @Override
    public void onClick(View view) {
        if (service.serverThread != null) {
            service.serverThread.touch();
        }
    }
}
