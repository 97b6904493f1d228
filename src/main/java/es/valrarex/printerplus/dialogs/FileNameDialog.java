/*
 * Asks for a file name and, depending on mode, either creates that file or renames filename to it.
 * On success it sends message 257 to the owner's handler and closes. Callers set mode and filename
 * before showing the dialog; onCreate posts SetTextRunnable so the input then shows filename. On
 * failure a toast appears and the dialog stays open, and since it is not cancelable, Cancel is the
 * other way out.
 */
package es.valrarex.printerplus.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.other.DialogUtils;
import es.valrarex.printerplus.other.FileSizeUtils;

public class FileNameDialog extends Dialog implements View.OnClickListener {

	private Button doneButton;
	private Button cancelButton;
	
	EditText input;
	
	private Context context;

	private Handler handler;
	
	/**
	 * 769 creates (the default) and 770 renames; any other value makes Done fail validation every
	 * time.
	 */
	private int mode;
	String filename;
	
	public FileNameDialog(Context act, Handler handler) {
		super(act, android.R.style.Theme_Holo_Light_Dialog);
		
		this.setTitle(R.string.hint_filename);
		
		// Window features must be requested before content is set, which onCreate does later.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCancelable(false);
		
		this.context = act;
		this.handler = handler;
		
		mode = 769;
		
		filename = "";
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	@Override
	public void onClick(View v) {
		boolean validateFields = false;
		
		if(v == doneButton) {	
			
			switch(mode) {
			// create a new file
			case 769:
				validateFields = FileSizeUtils.createFile(input.getText().toString());
				break;
			// rename the existing file
			case 770:
				// An empty name, or one equal to the current name, counts as failure, so renaming
				// to the same name only shows the toast.
				if(input.getText().toString().isEmpty() || filename.equals(input.getText().toString())) {
					validateFields = false;
				} else {
					validateFields = FileSizeUtils.renameFile(filename, input.getText().toString());
				}
				break;
			}
			
			if(!validateFields) {
				DialogUtils.showToastRes(context, R.string.message_check_fill_or_permission_files);
				return;
			} else {
				// 257 is sent only on success, just before dismiss.
				handler.sendEmptyMessage(257);
			}
			
			dismiss();
		}
		
		if(v == cancelButton) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dial_file_name);
		
		input = (EditText)findViewById(R.id.dfn_et_input);
		
		doneButton = (Button)findViewById(R.id.dfn_btn_done);
		cancelButton = (Button)findViewById(R.id.dfn_btn_cancel);
		
		cancelButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		// Posting defers setText until the input's message queue runs, after onCreate returns.
		input.post(new SetTextRunnable(this));
	}

}
