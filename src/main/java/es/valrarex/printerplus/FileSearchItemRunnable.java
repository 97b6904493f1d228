/*
 * Scrolls the activity's breadcrumb list to the stored position when run, letting the search
 * message handler queue the scroll for later execution.
 */
package es.valrarex.printerplus;

class FileSearchItemRunnable implements Runnable {

    final int position;
    final FileSearchActivity.SearchMessageHandler owner;

    FileSearchItemRunnable(FileSearchActivity.SearchMessageHandler owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.activity.breadcrumbList.scrollToPosition(position);
    }

}
