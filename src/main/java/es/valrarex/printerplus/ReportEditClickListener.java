/*
 * Opens the report editor for the clicked list row. It passes the file name with .rcti removed
 * under FNAMEWTHEXT and waits for a result on request code 13105.
 */
package es.valrarex.printerplus;

import android.content.Intent;
import android.view.View;

class ReportEditClickListener implements View.OnClickListener {
    final DialogManReport.ReportListAdapter holder;
    final int position;
    ReportEditClickListener(DialogManReport.ReportListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.manReport.context, DialogEditReport.class);
        // replace removes every occurrence of .rcti, so a stored name like a.rcti.rcti is sent as
        // a.
        intent.putExtra("FNAMEWTHEXT", holder.reports.get(position).replace(".rcti",""));
        holder.manReport.startActivityForResult(intent, 13105);
    }
}
