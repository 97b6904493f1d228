/*
 * Posted to the widget view by SlideRunnable; it reapplies the service's widget layout params
 * through the window manager unless a drag has started in the meantime, so a user drag is not
 * overridden.
 */
package es.valrarex.printerplus;

class LayoutUpdateRunnable implements Runnable {
    final SlideRunnable slideRunnable;

    LayoutUpdateRunnable(SlideRunnable slideRunnable) {
        this.slideRunnable = slideRunnable;
    }

    @Override
    public void run() {
        if (!this.slideRunnable.listener.service.dragging) {
            this.slideRunnable.listener.service.windowManager.updateViewLayout(this.slideRunnable.listener.service.widgetView, this.slideRunnable.listener.service.widgetParams);
        }
    }
}
