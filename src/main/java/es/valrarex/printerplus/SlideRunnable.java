/*
 * Runs on its own thread and moves widgetParams.x right by half the widget size on each pass. Each
 * pass posts a LayoutUpdateRunnable to the widget view and then sleeps 2 ms. It stops once a drag
 * starts, or once x is left of mid-screen or at or past the screen width, and then sets
 * snapThread.finished.
 */
package es.valrarex.printerplus;

import android.graphics.Point;

/**
 * Moves the floating widget towards the right edge while it is not being dragged.
 */
class SlideRunnable implements Runnable {
    final PrintService.WidgetTouchListener listener;
    final Point screenSize;

    SlideRunnable(PrintService.WidgetTouchListener listener, Point point) {
        this.listener = listener;
        this.screenSize = point;
    }

    @Override
    public void run() {
        while (!this.listener.service.dragging) {
            // Example: with a screen width of 1080 and a widget of 100, x 600 steps to 650, 700
            // and so on until 1100 ends the loop; x 500 stops at once.
            if (this.listener.service.widgetParams.x < this.screenSize.x / 2 || this.listener.service.widgetParams.x >= this.screenSize.x) {
                break;
            }
            PrintService service = this.listener.service;
            service.widgetParams.x += service.widgetSize / 2;
            this.listener.service.widgetView.post(new LayoutUpdateRunnable(this));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.listener.service.snapThread.finished = true;
    }
}
