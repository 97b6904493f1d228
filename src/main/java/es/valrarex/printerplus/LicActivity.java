/*
 * Shows and manages the app's licence state, all of which is kept in the CUSTOM_PREFS shared
 * preferences. onCreate reads the stored email, refreshes the remaining-days value, and shows or
 * hides the licence fields depending on whether a K_CERT entry exists. Button clicks either start
 * other screens for a result (account picker, validation, purchase) or send a request through
 * LicenseKeyParser, whose answer arrives in ResponseHandler. Buttons are disabled while a request
 * is in flight. Each handled answer, and each purchase or validation result of 1, ends in
 * updateViews, which re-enables the buttons and redraws the layout from the preferences.
 */
package es.valrarex.printerplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.AccountPicker;

import es.valrarex.printerplus.dialogs.Buy_License;
import es.valrarex.printerplus.dialogs.Valid_License;
import es.valrarex.printerplus.other.AppUpdater;
import es.valrarex.printerplus.service.LicenseKeyParser;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

public class LicActivity extends Activity implements View.OnClickListener{
	
	TextView emailText;
	TextView keyText;
	TextView stateText;
	TextView actDateText;
	TextView expDateText;
	TextView remainingDaysText;
	TextView licenseKeyText;
	TextView t1Text;
	TextView t11Text;
	TextView t2Text;
	TextView t21Text;
	TextView t3Text;
	TextView t31Text;
	TextView t4Text;
	TextView t41Text;
	TextView t5Text;
	TextView t51Text;
	TextView t6Text;
	TextView t61Text;
	
	ImageView closeButton;
	Button changeEmailButton;
	LinearLayout unlinkButton;
	LinearLayout buyLicenseButton;
	LinearLayout validateButton;
	
	Context context;
	
	/**
	 * Created in onCreate and handed to LicenseKeyParser with each request, so the answers come
	 * back through ResponseHandler.
	 */
	Handler responseHandler;
	
	/**
	 * disable Buttons
	 */
	public void disableButtons(){
		// Called before a network request so the user cannot start a second one; updateViews turns
		// the buttons back on.
		changeEmailButton.setEnabled(false);
		unlinkButton.setEnabled(false);
		buyLicenseButton.setEnabled(false);
		validateButton.setEnabled(false);
	}
	
	void showMessageDialog(final String msg) {
		 
		// Builds a fresh untitled message dialog on each call; touches outside it do not cancel
		// it, so it closes through its button.
		Dialog msgDialog = new Dialog(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Dialog_NoActionBar));
		msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		msgDialog.setContentView(R.layout.dialog_msg);
		msgDialog.setCanceledOnTouchOutside(false);
		
		TextView msgTextView = (TextView)msgDialog.findViewById(R.id.message_text);
		Button dummyButton = (Button)msgDialog.findViewById(R.id.btn);
		 
		dummyButton.setText(getBaseContext().getString(R.string.dialog_advertencia_btn_ok));
		dummyButton.setOnClickListener(new View.OnClickListener(){
		public void onClick(View v)
			{dummyButton.invalidate();msgDialog.dismiss();}	
		});
	
		msgTextView.setText(msg);
		msgDialog.show();	
	}
	
	/**
	 * Splits the key into groups of seven characters separated by dashes.
	 */
	public String formatKey(String key){
		// Returns null for a null key and an empty string for an empty one.
		String result = null;
		
		if(key != null){
			String dummy = "";
			int rowCount = 1;
			
			for(int i = 0; i < key.length(); i++){
				dummy = dummy + key.charAt(i);
				// A dash follows every seventh character unless that character is the last one. A
				// 14-character key becomes two groups of seven joined by one dash, with no
				// trailing dash; a 10-character key becomes seven characters, a dash, then three.
				if (i == (7*rowCount)-1 && i != key.length()-1){
					dummy = dummy + "-";
					rowCount ++;
				}
				
			}
			result = dummy;
		
		}
		
		return result;
	}
	
	/**
	 * update Views
	 */
	public void updateViews(){
		
		// All four buttons are switched on first, so the branches below only need to turn off what
		// the current licence state forbids.
		changeEmailButton.setEnabled(true);
		unlinkButton.setEnabled(true);
		buyLicenseButton.setEnabled(true);
		validateButton.setEnabled(true);
		
		SharedPreferences preferencesWrite = getSharedPreferences("CUSTOM_PREFS",0);
		SharedPreferences.Editor editor = preferencesWrite.edit();
		
		// A missing K_CERT entry is taken as no active licence: unlink is disabled, validate is
		// shown and every licence detail view is hidden.
		String state = preferencesWrite.getString("K_CERT", null);
		if (state == null){
			unlinkButton.setEnabled(false);
			validateButton.setVisibility(View.VISIBLE);
			
			keyText.setVisibility(View.GONE);
			keyText.setVisibility(View.GONE);
			stateText.setVisibility(View.GONE);
			actDateText.setVisibility(View.GONE);
			expDateText.setVisibility(View.GONE);
			remainingDaysText.setVisibility(View.GONE);
			licenseKeyText.setVisibility(View.GONE);
			t1Text.setVisibility(View.GONE);
			t11Text.setVisibility(View.GONE);
			t2Text.setVisibility(View.GONE);
			t21Text.setVisibility(View.GONE);
			t3Text.setVisibility(View.GONE);
			t31Text.setVisibility(View.GONE);
			t4Text.setVisibility(View.GONE);
			t41Text.setVisibility(View.GONE);
			t5Text.setVisibility(View.GONE);
			t51Text.setVisibility(View.GONE);
			t6Text.setVisibility(View.GONE);
			t61Text.setVisibility(View.GONE);
		} else {
			// With a stored certificate, buying and validating are blocked and the detail views
			// are shown; their texts are not set here.
			buyLicenseButton.setEnabled(false);
			validateButton.setEnabled(false);
			validateButton.setVisibility(View.GONE);
			
			keyText.setVisibility(View.VISIBLE);
			keyText.setVisibility(View.VISIBLE);
			stateText.setVisibility(View.VISIBLE);
			actDateText.setVisibility(View.VISIBLE);
			expDateText.setVisibility(View.VISIBLE);
			remainingDaysText.setVisibility(View.VISIBLE);
			licenseKeyText.setVisibility(View.VISIBLE);
			t1Text.setVisibility(View.VISIBLE);
			t11Text.setVisibility(View.VISIBLE);
			t2Text.setVisibility(View.VISIBLE);
			t21Text.setVisibility(View.VISIBLE);
			t3Text.setVisibility(View.VISIBLE);
			t31Text.setVisibility(View.VISIBLE);
			t4Text.setVisibility(View.VISIBLE);
			t41Text.setVisibility(View.VISIBLE);
			t5Text.setVisibility(View.VISIBLE);
			t51Text.setVisibility(View.VISIBLE);
			t6Text.setVisibility(View.VISIBLE);
			t61Text.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * populate Fields
	 */
	void populateFields(){
		// Each loader is posted to its own view's message queue, so it runs later on the UI thread
		// with this activity and the same preferences. The method returns at once, which means the
		// updateViews call that follows it in onActivityResult runs before these loaders.
		SharedPreferences preferencesWrite = getSharedPreferences("CUSTOM_PREFS",0);
		
		keyText.post(new LicKeyLoader(LicActivity.this, preferencesWrite));
		stateText.post(new LicStateLoader(LicActivity.this, preferencesWrite));
		actDateText.post(new LicDateLoader(LicActivity.this, preferencesWrite));
		expDateText.post(new ExpDateTextUpdater(LicActivity.this, preferencesWrite));
		remainingDaysText.post(new RemainingDaysTextUpdater(LicActivity.this, preferencesWrite));
		licenseKeyText.post(new LicenseKeyTextUpdater(LicActivity.this, preferencesWrite));
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lic);
		setFinishOnTouchOutside(false);
		
		context = this;
		
		emailText = (TextView)findViewById(R.id.activity_lic_tv_email);
		
		keyText = (TextView)findViewById(R.id.activity_lic_tv_key);
		stateText = (TextView)findViewById(R.id.activity_lic_tv_state);
		actDateText = (TextView)findViewById(R.id.activity_lic_tv_actdate);
		expDateText = (TextView)findViewById(R.id.activity_lic_tv_expdate);
		remainingDaysText = (TextView)findViewById(R.id.activity_lic_tv_rdays);
		licenseKeyText = (TextView)findViewById(R.id.activity_lic_tv_klicense);
		
		closeButton = (ImageView)findViewById(R.id.activity_lic_btn_close);
		
		t1Text = (TextView)findViewById(R.id.activity_lic_tv_t1);
		t11Text = (TextView)findViewById(R.id.activity_lic_tv_t11);
		t2Text = (TextView)findViewById(R.id.activity_lic_tv_t2);
		t21Text = (TextView)findViewById(R.id.activity_lic_tv_t21);
		t3Text = (TextView)findViewById(R.id.activity_lic_tv_t3);
		t31Text = (TextView)findViewById(R.id.activity_lic_tv_t31);
		t4Text = (TextView)findViewById(R.id.activity_lic_tv_t4);
		t41Text = (TextView)findViewById(R.id.activity_lic_tv_t41);
		t5Text = (TextView)findViewById(R.id.activity_lic_tv_t5);
		t51Text = (TextView)findViewById(R.id.activity_lic_tv_t51);
		t6Text = (TextView)findViewById(R.id.activity_lic_tv_t6);
		t61Text = (TextView)findViewById(R.id.activity_lic_tv_t61);
		
		validateButton = (LinearLayout)findViewById(R.id.activity_lic_btn_validate);
		changeEmailButton = (Button)findViewById(R.id.activity_lic_btn_chemail);
		unlinkButton = (LinearLayout)findViewById(R.id.activity_lic_btn_unlink);
		buyLicenseButton = (LinearLayout)findViewById(R.id.activity_lic_btn_buy_lic);
		
		closeButton.setOnClickListener(this);
		validateButton.setOnClickListener(this);
		changeEmailButton.setOnClickListener(this);
		unlinkButton.setOnClickListener(this);
		buyLicenseButton.setOnClickListener(this);
		
		SharedPreferences preferencesWrite = getSharedPreferences("CUSTOM_PREFS", 0);
		SharedPreferences.Editor editor = preferencesWrite.edit();
		
		String expirationDate = preferencesWrite.getString("EXP_DATE", null);
		
		// Shows the fallback text when no email has been stored yet.
		emailText.setText(
				preferencesWrite.getString("EMAIL", "Error Getting mail"));
		
		// R_DAYS is recomputed from the expiry date on each start. apply updates the in-memory
		// preferences at once, so the R_DAYS read further down already sees the new value.
		if(expirationDate != null){
			editor.putString("R_DAYS",
					Integer.toString(DateUtils.daysUntil(expirationDate)));
			editor.apply();
		}
		
		// Uses the same K_CERT test as updateViews, but the licence branch here also fills the
		// detail texts directly from the stored values.
		String state = preferencesWrite.getString("K_CERT", null);
		if (state == null){
			unlinkButton.setEnabled(false);
			
			keyText.setVisibility(View.GONE);
			keyText.setVisibility(View.GONE);
			stateText.setVisibility(View.GONE);
			actDateText.setVisibility(View.GONE);
			expDateText.setVisibility(View.GONE);
			remainingDaysText.setVisibility(View.GONE);
			licenseKeyText.setVisibility(View.GONE);
			t1Text.setVisibility(View.GONE);
			t11Text.setVisibility(View.GONE);
			t2Text.setVisibility(View.GONE);
			t21Text.setVisibility(View.GONE);
			t3Text.setVisibility(View.GONE);
			t31Text.setVisibility(View.GONE);
			t4Text.setVisibility(View.GONE);
			t41Text.setVisibility(View.GONE);
			t5Text.setVisibility(View.GONE);
			t51Text.setVisibility(View.GONE);
			t6Text.setVisibility(View.GONE);
			t61Text.setVisibility(View.GONE);
		} else {
			buyLicenseButton.setEnabled(false);
			validateButton.setVisibility(View.GONE);
			
			// A monospace face gives every character of the grouped key from formatKey the same
			// width.
			keyText.setTypeface(Typeface.MONOSPACE);
			keyText.setText(formatKey(preferencesWrite.getString("KEY", null)));
			stateText.setText(preferencesWrite.getString("STATE", null));
			actDateText.setText(preferencesWrite.getString("ACT_DATE", null));
			expDateText.setText(expirationDate);
			remainingDaysText.setText(preferencesWrite.getString("R_DAYS", null));
			licenseKeyText.setText(preferencesWrite.getString("K_LIC", null));
		}
		
		if (responseHandler == null) {
			responseHandler = new ResponseHandler();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 817: account picker, 2: purchase, 3: licence validation
		if (requestCode == 817){
		    
			// Only a confirmed pick is stored; a cancelled picker leaves the saved email
			// unchanged.
			if ( resultCode == Activity.RESULT_OK){
		        
				SharedPreferences preferencesWrite = getSharedPreferences("CUSTOM_PREFS",0);
		        SharedPreferences.Editor editor = preferencesWrite.edit();
		        
		        // The account picker returns the chosen account name under the authAccount extra;
		        // commit writes it synchronously before the label is updated through a posted
		        // runnable.
		        String mail = data.getStringExtra("authAccount");
		        editor.putString("EMAIL", mail);
		        editor.commit();
		        emailText.post(new LicTextRunnable(this, mail));
		    }
		
		} else if (requestCode == 2){
			// The purchase screen reports success with result code 1, not RESULT_OK; any other
			// result changes nothing.
			if (resultCode == 1){
				populateFields();
				updateViews();
				// Reports RESULT_OK to this activity's own caller once the fields and buttons are
				// refreshed.
				setResult(Activity.RESULT_OK);
			}
		} else if (requestCode == 3){
			// Validation results are handled the same way as purchase results.
			if (resultCode == 1){
				populateFields();
				updateViews();
				setResult(Activity.RESULT_OK);
			}
		}

	}
	
	@Override
	public void onClick(View v) {
		if(v == changeEmailButton){
			
			// Opens the account chooser limited to the com.google account type. The true argument
			// makes it prompt even when only one account exists, and the pick comes back in
			// onActivityResult under request code 817.
			Intent intent = AccountPicker.newChooseAccountIntent(null, null, 
					new String[]{"com.google"},
					true, null, null, null, null);
			startActivityForResult(intent, 817);
			
		} else if(v == unlinkButton){
			disableButtons();
			
			SharedPreferences preferencesWrite = getSharedPreferences("CUSTOM_PREFS", 0);
			SharedPreferences.Editor editor = preferencesWrite.edit();
			String license = preferencesWrite.getString("KEY", null);
			String mod = preferencesWrite.getString("K_MOD", null);
			String man = preferencesWrite.getString("K_MAN", null);
			String ident = preferencesWrite.getString("K_IDENT", null);
			
			HashMap<String, String> additionalData = null;
			// The unlink request needs the licence key and all three device values; if any of them
			// is missing, no request is sent.
			if (license != null && mod != null && man != null && ident != null) {
				additionalData = new HashMap<String, String>();
				additionalData.put("DEV_MAN", man);
				additionalData.put("DEV_MOD", mod);
				additionalData.put("DEV_LIC", license);
				additionalData.put("DEV_ID", ident);
			
				// 28678: unlink request
				LicenseKeyParser.sendRequest(
						this,
						28678,
						responseHandler,
						additionalData);
			}
		} else if (v == buyLicenseButton) {
			boolean amazon = false;
			
			if (!AppUpdater.isPackageInstalled(context, "com.android.vending")){
				// without the Play Store the purchase page is opened in the browser
				amazon = AppUpdater.isPackageInstalled(context, "com.amazon.venezia");
				
				// Spanish (es) and Catalan (ca) get their own pages, and any other language gets
				// the English page. Either branch opens the page with ACTION_VIEW and returns
				// before the licence-server request below.
				String lang = Locale.getDefault().getLanguage();
				
				if(amazon) {
					String link = null;
					
					if (lang.equals("es"))
						link = "https://www.vendor.example/services/es/android_printer_plus_comprar_licencia";
					else if (lang.equals("ca"))
						link = "https://www.vendor.example/services/ca/android_printer_plus_compra_de_llicencia";
					else
						link = "https://www.vendor.example/services/en/android_printer_plus_buy_license";
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(intent);
						
					return;
				} else {
					String link = null;
					
					if (lang.equals("es"))
						link = "https://www.vendor.example/services/es/android_printer_plus_comprar_licencia";
					else if (lang.equals("ca"))
						link = "https://www.vendor.example/services/ca/android_printer_plus_compra_de_llicencia";
					else
						link = "https://www.vendor.example/services/en/android_printer_plus_buy_license";
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					startActivity(intent);
					
					return;
				}
			}
			
			SharedPreferences preferencesWrite = getSharedPreferences("CUSTOM_PREFS", 0);
			SharedPreferences.Editor editor = preferencesWrite.edit();
			// A missing email defaults to a single space, which never matches the email pattern,
			// so the user gets the message instead of a request.
			String email = preferencesWrite.getString("EMAIL", " ");
			
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		    if (emailPattern.matcher(email).matches()) {
		    	// Buttons stay disabled until ResponseHandler answers the purchase-id request and
		    	// calls updateViews.
		    	disableButtons();
		    	
		    	// 28673: purchase id request
		    	LicenseKeyParser.sendRequest(
		    			this, 
		    			28673, 
		    			responseHandler, 
		    			null);
		    } else {
		    	showMessageDialog(getResources().getString(R.string.enteragoodemail));
		    }
			
		} else if (v == validateButton){
			// The validation screen's result arrives in onActivityResult under request code 3.
			Intent intent = new Intent(this, Valid_License.class);
			startActivityForResult(intent, 3);
			
		} else if (v == closeButton) {
			finish();
			
		}
	}

	/**
	 * Overrides dispatchMessage rather than handleMessage, so every message sent to this handler
	 * lands here. The type and results are read from the message's data bundle, not from its what
	 * or arg fields.
	 */
	private class ResponseHandler extends Handler {
		
		@Override
		public void dispatchMessage  (Message msg) {
			
			 
			final Bundle data = msg.getData();
			int messageType = data.getInt("MSG_WAHT");
			String text = "";
			switch (messageType) {
				case 28678:
					// unlink response
					if (data.getInt("MSG_ARG1") == 1) {
						// Reaching this line needs MSG_ARG1 equal to 1. Only a status that parses
						// to exactly 5 counts as unlinked; anything else shows the network error.
						String status = data.getString("MSG_STATUS");
												
						if (Integer.parseInt(status) == 5) {
							SharedPreferences preferencesWrite = getSharedPreferences("CUSTOM_PREFS", 0);
							SharedPreferences.Editor editor = preferencesWrite.edit();
								// Every licence and device entry, K_CERT included, is removed and
								// demo mode is switched on. The updateViews call after the switch
								// therefore takes the no-licence branch.
								editor.remove("K_MOD");
								editor.remove("K_MAN");
								editor.remove("K_IDENT");
								editor.remove("KEY");
								editor.remove("ACT_DATE");
								editor.remove("EXP_DATE");
								editor.remove("R_DAYS");
								editor.remove("K_LIC");
								editor.remove("STATE");
								editor.remove("K_CERT");
								editor.putBoolean("DEMO_MODE", true);
								editor.apply();
								populateFields();
						} else {
							text = getResources().getString(R.string.dialog_network_error);
							showMessageDialog(text);
						}
					} else {
						text = getResources().getString(R.string.dialog_network_error);
						showMessageDialog(text);
					}
					break;
				case 28673:
					// purchase id response
					int returnCode = 0;
					
					if (data.getInt("MSG_ARG1") == 1) {
						String status = data.getString("MSG_STATUS");
												
						// Status values below 300 count as success. The response text is reduced
						// by LicenseKeyParser.evenChars and passed to the purchase screen as its
						// APID extra.
						if (Integer.parseInt(status) < 300) {

							String apiCode = LicenseKeyParser.evenChars(data.getString("MSG_RESPON"));
							
							Intent intent = new Intent(LicActivity.this, Buy_License.class);
							intent.putExtra("APID", apiCode);
							
							// The purchase screen's result returns to onActivityResult under
							// request code 2.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		startActivityForResult(intent, 2);
				    		
						} else {
							text = getResources().getString(R.string.dialog_network_error);
							showMessageDialog(text);
						}
					} else {
						text = getResources().getString(R.string.dialog_network_error);
						text += Integer.toString(returnCode);
						showMessageDialog(text);
					}
					break;
				default:
					// Unknown message types return early and skip updateViews, so the buttons keep
					// their current state.
					return;
			}
			// Each handled answer, success or error, re-enables the buttons and redraws the
			// licence views.
			updateViews();
		}
	}
}
