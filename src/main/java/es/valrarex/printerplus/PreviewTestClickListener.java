/*
 * Click handler for the test text dialog. It holds the content field, the size bar, the horizontal
 * and vertical checkboxes, the bold checkbox and the alignment group, which PreviewTestRunnable
 * reads. An empty content field shows a message dialog instead of a preview. Otherwise rendering
 * runs on a new thread so that the click returns at once.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

class PreviewTestClickListener implements View.OnClickListener {
    final CheckBox verticalCheck;
    final CheckBox horizontalCheck;
    final CheckBox boldCheck;
    final RadioGroup alignGroup;
    final SeekBar sizeBar;
    final EditText contentText;
    final DialogEditReport activity;

    PreviewTestClickListener(DialogEditReport activity, EditText contentText, SeekBar sizeBar, CheckBox verticalCheck, CheckBox horizontalCheck, CheckBox boldCheck, RadioGroup alignGroup) {
        this.activity = activity;
        this.contentText = contentText;
        this.sizeBar = sizeBar;
        this.verticalCheck = verticalCheck;
        this.horizontalCheck = horizontalCheck;
        this.boldCheck = boldCheck;
        this.alignGroup = alignGroup;
    }

    @Override
    public void onClick(View view) {
        if (this.contentText.getText().toString().isEmpty()) {
            this.activity.showMessageDialog("Please fill some content to preview!!!", false);
        } else {
            new Thread(new PreviewTestRunnable(this)).start();
        }
    }
}
