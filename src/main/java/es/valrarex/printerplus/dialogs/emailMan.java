/*
 * Activity that collects the user's email address and saves it as EMAIL in the CUSTOM_PREFS
 * preferences. It lists device accounts whose names look like email addresses, asking for
 * GET_ACCOUNTS first on API 23 and later, and also accepts a typed address. Back is disabled and
 * outside touches do not close it, so confirming a valid typed address, which calls closeDialog,
 * is the shown way out. List taps go to EmailItemClickListener along with the filtered addresses.
 */
package es.valrarex.printerplus.dialogs;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import es.valrarex.printerplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class emailMan extends Activity implements android.view.View.OnClickListener {
    ListView accountList;
    EditText emailInput;
    Button confirmButton;

    SharedPreferences prefs;
    /**
     * Created once in onCreate and reused for every save.
     */
    SharedPreferences.Editor prefs_editor;

    /**
     * Runtime permission check; onCreate calls it only on API 23 and later.
     */
    private boolean hasAccountsPermission() {

        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS);

        if(result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else{
            return false;
        }

    }

    private void requestAccountsPermission() {
        ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.GET_ACCOUNTS);
        // Request code 112 is the value onRequestPermissionsResult switches on.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.GET_ACCOUNTS}, 112);
    }

    public void loadAccounts() {
        String[] fieldNames = new String[] {"email_id"};
        int[] fieldIds = new int[] {R.id.list_item_mail};

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(this).getAccounts();
        ArrayList<String> possibleEmails = new ArrayList<>();

        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                possibleEmails.add(account.name);
            }
        }

        // SimpleAdapter binds each map's email_id value to the list_item_mail view, one row per
        // address in possibleEmails order.
        List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < possibleEmails.size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("email_id", possibleEmails.get(i).toString());
            fillMaps.add(map);
        }

        SimpleAdapter adapter = new SimpleAdapter(this, fillMaps, R.layout.list_item_email, fieldNames, fieldIds);
        accountList.setAdapter(adapter);
        // The listener gets the same possibleEmails list, so a row position maps to its address.
        accountList.setOnItemClickListener(new EmailItemClickListener(this, possibleEmails));
    }

    public void closeDialog() {
        this.finish();
    }

    /**
     * Left empty so back does nothing and the user must confirm an address.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            String email = emailInput.getText().toString();

            if (email != null) {
                // An address that fails the pattern does nothing: no message, no save, and the
                // activity stays open.
                if (emailPattern.matcher(email).matches()) {
                    prefs_editor.putString("EMAIL", email);
                    // commit writes synchronously, so the address is stored before the activity
                    // finishes.
                    prefs_editor.commit();
                    closeDialog();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Configuration changes are ignored.
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_emailman);

        // Together with the empty onBackPressed, this leaves confirming as the way to leave.
        this.setFinishOnTouchOutside(false);

        accountList = (ListView) this.findViewById(R.id.dialog_emailman_lv);
        emailInput = (EditText) this.findViewById(R.id.dialog_emailman_et);
        confirmButton = (Button) this.findViewById(R.id.dialog_emailman_btn);

        prefs = this.getSharedPreferences("CUSTOM_PREFS", MODE_PRIVATE);
        prefs_editor = prefs.edit();

        // Below API 23 permissions are granted at install, so accounts load at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            if(!hasAccountsPermission()){

                // If the user grants the permission, accounts load later in
                // onRequestPermissionsResult.
                requestAccountsPermission();

            } else{

                loadAccounts();
            }

        } else{

            loadAccounts();
        }

        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 112: {
                // An empty grantResults array counts as a denial; the account list then stays
                // empty and only typed entry works.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this,"Thanks You For Permission Granted ",Toast.LENGTH_LONG).show();
                    loadAccounts();

                } else {

                    Toast.makeText(this,"Oops you just denied the permission",Toast.LENGTH_LONG).show();

                }
                break;
            }
        }
    }
}
