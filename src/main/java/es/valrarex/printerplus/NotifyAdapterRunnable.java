package es.valrarex.printerplus;

/**
 * Runnable that calls notifyDataSetChanged on the edit report's adapter so that its list redraws
 * from the current data.
 */
class NotifyAdapterRunnable implements Runnable {
    final ReportImageLoader loader;

    NotifyAdapterRunnable(ReportImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        this.loader.editReport.adapter.notifyDataSetChanged();
    }
}
