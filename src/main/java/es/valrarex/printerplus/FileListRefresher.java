/*
 * When run, tells the file-list adapter, reached through the load task's report, to redraw from
 * its current data.
 */
package es.valrarex.printerplus;

class FileListRefresher implements Runnable{

    final ReportLoadTask holder;

    FileListRefresher(ReportLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run(){
        holder.report.adapter.notifyDataSetChanged();
    }

}
