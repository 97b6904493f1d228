/*
 * Reloads the print service's ad each time an ad is closed, by calling back into that service.
 */
package es.valrarex.printerplus;

import com.google.android.gms.ads.AdListener;

class AdClosedListener extends AdListener  {
    final PrintService service;
    AdClosedListener(PrintService serv)
    {
        super();
        service=serv;
    }
    @Override
     public void onAdClosed() {
        service.loadAd();
    }
}
