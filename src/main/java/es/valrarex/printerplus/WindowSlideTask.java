/*
 * Slides the floating widget left on its own thread while the user is not dragging and x lies
 * between 0 and half of point.x. Each step posts a LayoutUpdateTask to apply the new x; at the end
 * the snap thread is marked finished.
 */
package es.valrarex.printerplus;

import android.graphics.Point;
import android.view.WindowManager;

  class WindowSlideTask implements Runnable {
    final PrintService.FloatingWidget floatingWidget;
    final Point point;

    WindowSlideTask(PrintService.FloatingWidget floatingWidget,Point point)
    {
        this.floatingWidget=floatingWidget;
        this.point=point;
    }

    @Override
    public void run() {
        // With widgetSize 100, an x of 230 steps through 180, 130, 80 and 30 to -20, where the
        // loop stops.
        while (!this.floatingWidget.service.dragging && this.floatingWidget.service.widgetParams.x < this.point.x / 2 && this.floatingWidget.service.widgetParams.x > 0) {
            WindowManager.LayoutParams layoutParams = this.floatingWidget.service.widgetParams;
            layoutParams.x -= this.floatingWidget.service.widgetSize / 2;
            this.floatingWidget.service.widgetView.post(new LayoutUpdateTask(this));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.floatingWidget.service.snapThread.finished = true;
    }
}
