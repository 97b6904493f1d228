/*
 * Click handler that raises the integer in an EditText by one and writes it back clamped to 0–100;
 * an empty field becomes 0.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class ValuePlusClickListener implements View.OnClickListener {
    final EditText editText;
    final SettingsDialogOpener opener;

    ValuePlusClickListener(SettingsDialogOpener opener, EditText editText) {
        this.opener = opener;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        int value = 0;
        if (!this.editText.getText().toString().isEmpty()) {
            value = Integer.parseInt(this.editText.getText().toString()) + 1;
            // Example: "100" gives 101, which is lowered to 100; "-5" gives -4, which is raised to
            // 0; "7" gives 8.
            if (value < 0) {
                value = 0;
            } else if (value > 100) {
                value = 100;
            }
        }
        this.editText.setText(Integer.toString(value));
    }
}
