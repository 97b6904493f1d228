package es.valrarex.printerplus.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import es.valrarex.printerplus.R;

/**
 * The licence agreement shown until it is accepted. Accept stores EULA_AGREED; Decline or Back
 * return result 3, which closes the screen that opened it.
 */
public class EULA extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eula);
        findViewById(R.id.eula_btn_accept).setOnClickListener(this);
        findViewById(R.id.eula_btn_decline).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.eula_btn_accept) {
            // commit writes synchronously, so the flag is saved before the opener reads it.
            getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE).edit().putBoolean("EULA_AGREED", true).commit();
            setResult(RESULT_OK);
        } else {
            // Decline returns 3, the value the opener takes as a refusal.
            setResult(3);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Set before super so Back finishes with the same result as Decline.
        setResult(3);
        super.onBackPressed();
    }
}
