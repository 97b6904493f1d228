package es.valrarex.printerplus;

/**
 * Runs on the UI thread to show the print service device count; any failure, including a missing
 * service, shows "0".
 */
class SetValueTextRunnable implements Runnable{
	
	final MainActivity.StatusThread el2_st;

	/**
	 * Shows the print service's device count.
	 */
	SetValueTextRunnable(MainActivity.StatusThread statusthread) {
		el2_st = statusthread;
	}

	 @Override
	public void run(){
		 try {
			 
			 el2_st.activity.devicesLabel.setText(String.valueOf(el2_st.activity.printService.getDeviceCount()));
		 
		 } catch (Exception msgDialog){
			 el2_st.activity.devicesLabel.setText("0");
		 }
	}
}
