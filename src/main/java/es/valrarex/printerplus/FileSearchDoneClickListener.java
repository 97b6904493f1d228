/*
 * Finishes the file search screen and returns the selected file paths to the caller under the
 * "FILES" extra. Both branches put the same array in the intent, so an empty array still arrives
 * when nothing was selected, and only the result code tells the two cases apart.
 */
package es.valrarex.printerplus;

import android.content.Intent;
import android.view.View;

class FileSearchDoneClickListener implements View.OnClickListener {
    final FileSearchActivity activity;

    FileSearchDoneClickListener(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Result code 0 when files were chosen, 61937 when none were
        if (activity.gridAdapter.getSelectedPaths().length > 0) {
            Intent nameReturnIntent = new Intent();
            nameReturnIntent.putExtra("FILES", activity.gridAdapter.getSelectedPaths());
            activity.setResult(0, nameReturnIntent);
            activity.finish();
        }else{
            Intent nameReturnIntent = new Intent();
            nameReturnIntent.putExtra("FILES", activity.gridAdapter.getSelectedPaths());
            activity.setResult(61937, nameReturnIntent);
            activity.finish();
        }
    }
}
