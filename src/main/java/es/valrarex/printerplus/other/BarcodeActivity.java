/*
 * Full-screen barcode scanner that places a ZXing camera view inside the layout's content frame
 * and returns the first decoded text to the calling activity. Two toggle buttons control the
 * autofocus and flash flags. Each change is pushed to the scanner straight away, and both flags
 * are applied again on every resume before the camera starts. The camera is stopped on pause, when
 * a result arrives and on back.
 */
package es.valrarex.printerplus.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import es.valrarex.printerplus.R;

public class BarcodeActivity extends Activity implements ZXingScannerView.ResultHandler, CompoundButton.OnCheckedChangeListener {

    private ZXingScannerView scanner;

    /**
     * Flash and autofocus states are kept here so that onResume can apply them again after the
     * camera restarts.
     */
    private boolean flashOn;
    private boolean autoFocusOn;

    private ToggleButton autoFocusToggle;
    private ToggleButton flashToggle;

    @Override
    public void handleResult(Result rawResult) {
        // Stops the camera before finishing, then returns result code 0 with the decoded text in
        // the "barcode" extra.
        scanner.stopCamera();
        Intent imgData = new Intent();
        imgData.putExtra("barcode", rawResult.getText());
        setResult(0, imgData);
        finish();
    }

    @Override
    public void onBackPressed() {
        scanner.stopCamera();
        // Back returns result code 61937 with no data, which differs from the 0 sent with a scan.
        setResult(61937);
        super.onBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The flag is flipped instead of read from isChecked. setChecked with the new value fires
        // no second callback, because the button already has that state.
        if (buttonView.getId() == autoFocusToggle.getId()) {
            autoFocusOn = !autoFocusOn;
            autoFocusToggle.setChecked(autoFocusOn);
            scanner.setAutoFocus(autoFocusOn);
        }
        else if (buttonView.getId() == flashToggle.getId()) {
            flashOn = !flashOn;
            flashToggle.setChecked(flashOn);
            scanner.setFlash(flashOn);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scanner = new ZXingScannerView(this);
        flashOn = false;
        autoFocusOn = true;

        this.setContentView(R.layout.activity_barcode_lay);

        autoFocusToggle = (ToggleButton) findViewById(R.id.tbtn_autofocus);
        flashToggle = (ToggleButton) findViewById(R.id.tbtn_flashlight);

        View contentFrame = findViewById(R.id.content_frame);
        contentFrame.setOnClickListener(new ContentClickListener(this));

        // Initial states are set before the listeners are attached, so these calls do not flip the
        // flags.
        flashToggle.setChecked(flashOn);
        autoFocusToggle.setChecked(autoFocusOn);

        autoFocusToggle.setOnCheckedChangeListener(this);
        flashToggle.setOnCheckedChangeListener(this);

        ((ViewGroup) contentFrame).addView(scanner);
    }

    @Override
    public void onPause() {
        super.onPause();
        super.onPause();
        scanner.stopCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is registered and both settings are applied before startCamera, each time
        // the activity comes back to the foreground.
        scanner.setResultHandler(this);
        scanner.setFlash(flashOn);
        scanner.setAutoFocus(autoFocusOn);
        scanner.startCamera();
    }
}
