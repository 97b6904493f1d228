package es.valrarex.printerplus.Adapter;

/**
 * Shows the rendered preview image.
 *
 */
class RefreshAdapterRunnable implements Runnable {

    final PrintItemAdapter adapter;

    /**
     * Creates a new {@link RefreshAdapterRunnable}
     *
     * @param adapter the adapter for accessing data
     */
    RefreshAdapterRunnable(PrintItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        // Must run on the main thread after previewImage is set by the render thread.
        adapter.showPreviewDialog(adapter.previewImage, false);
    }
}
