/*
 * Applies the floating widget's current layout params through the service's window manager;
 * WindowSlideTask posts one of these to the widget view after each slide step.
 */
package es.valrarex.printerplus;

 class LayoutUpdateTask implements Runnable {
    final WindowSlideTask slideTask;
    LayoutUpdateTask(WindowSlideTask windowSlideTask)
    {
        this.slideTask=windowSlideTask;
    }
    @Override
    public void run() {
        // Skipped while the user drags, so a queued slide step does not overwrite the drag
        // position.
        if (!this.slideTask.floatingWidget.service.dragging) {
            this.slideTask.floatingWidget.service.windowManager.updateViewLayout(this.slideTask.floatingWidget.service.widgetView, this.slideTask.floatingWidget.service.widgetParams);
        }
    }
}
