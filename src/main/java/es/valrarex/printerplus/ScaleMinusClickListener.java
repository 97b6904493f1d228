/*
 * Click handler that lowers a decimal scale in an EditText by 0.01, clamps it to 1.0–20.0 and
 * writes it back rounded to two decimals; an empty field becomes 1.0.
 */
package es.valrarex.printerplus;

import android.view.View;
import android.widget.EditText;

class ScaleMinusClickListener implements View.OnClickListener {
    final EditText editText;
    final SettingsDialogOpener opener;

    ScaleMinusClickListener(SettingsDialogOpener opener, EditText editText) {
        this.opener = opener;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        float value = 1.0f;
        if (!this.editText.getText().toString().isEmpty()) {
            // Text that is no number, such as a lone ".", is left as it is.
            try {
                value = Float.parseFloat(this.editText.getText().toString()) - 0.01f;
            } catch (NumberFormatException e) {
                return;
            }
            if (value < 1.0f) {
                value = 1.0f;
            } else if (value > 20.0f) {
                value = 20.0f;
            }
        }
        // Rounding to hundredths removes float drift: "1.5" minus 0.01 is about 1.49 and shows as
        // "1.49"; "1.0" gives 0.99, which is raised to 1.0.
        float rv = ((float) Math.round(100.0f * value)) / 100.0f;
        this.editText.setText(Float.toString(rv));
    }
}
