/*
 * Click handler that lowers the integer in an EditText by one and writes it back clamped to 1–20;
 * an empty field becomes 1.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class CopiesMinusClickListener implements View.OnClickListener {
    final EditText editText;
    final SettingsDialogOpener opener;

    CopiesMinusClickListener(SettingsDialogOpener opener, EditText editText) {
        this.opener = opener;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        int value = 1;
        if (!this.editText.getText().toString().isEmpty()) {
            value = Integer.parseInt(this.editText.getText().toString()) - 1;
            // Example: "5" gives 4; "1" gives 0, which is raised to 1; "25" gives 24, which is
            // lowered to 20.
            if (value < 1) {
                value = 1;
            } else if (value > 20) {
                value = 20;
            }
        }
        this.editText.setText(Integer.toString(value));
    }
}
