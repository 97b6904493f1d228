/*
 * Shows update notes given as HTML, with an update button that calls AppUpdater.update. The close
 * button dismisses it, and because it is cancelable, back also dismisses it. setHtml must be
 * called before the dialog is first shown, because onCreate converts the HTML only once.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.other.AppUpdater;

public class NewVersionDialog extends Dialog implements View.OnClickListener{

	private ImageButton closeButton;
	private Button syncButton;
	
	TextView content; 
	
	private Context context;
	
	private String html;
	
	public NewVersionDialog(Context act) {
		super(act, android.R.style.Theme_Holo_Light_Dialog);
		
		this.setTitle(R.string.title_new_version_available);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(true);
		
		this.context = act;
		
		html = "";
	}
	
	public void setHtml(String html) {
		this.html = html;
	}
	
	@Override
	public void onClick(View v) {
		if(v == closeButton) {
			dismiss();
		} else if(v == syncButton) {
			AppUpdater.update(context);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dial_new_version);
		
		content = (TextView)findViewById(R.id.dnv_tv_content);
		closeButton = (ImageButton)findViewById(R.id.dnv_ibtn_close);
		syncButton = (Button)findViewById(R.id.dnv_btn_syncapp);
		
		closeButton.setOnClickListener(this);
		syncButton.setOnClickListener(this);
		
		Spanned text;
		
		// API 24 added the flags overload of fromHtml; older versions use the deprecated
		// one-argument form, which the SuppressWarnings covers.
		if (Build.VERSION.SDK_INT >= 24) {
			text = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		} else {
			text = Html.fromHtml(html);
		}

		// The Spanned is built now and set later by a SetSpannedTextRunnable posted to the content
		// view's queue.
		content.post(new SetSpannedTextRunnable(this, text));
	}
	
}
