/*
 * Shows the option list for the clicked report row through showOptions, passing the stored name
 * with every .rcti occurrence removed.
 */
package es.valrarex.printerplus;

import android.view.View;

class ReportOpenClickListener implements View.OnClickListener {
    final DialogManReport.ReportListAdapter holder;
    final int position;
    ReportOpenClickListener(DialogManReport.ReportListAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String value = holder.reports.get(position).replace(".rcti","");
        holder.manReport.showOptions(value);
    }
}
