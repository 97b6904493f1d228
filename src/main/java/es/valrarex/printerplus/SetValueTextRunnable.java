/*
 * Writes the device count reported by the print service into the devices label, falling back to 0
 * if reading it throws any exception.
 */
package es.valrarex.printerplus;

class SetValueTextRunnable implements Runnable{
	
	final MainActivity.StatusThread statusThread;

	/**
	 * Shows the print service's device count.
	 */
	SetValueTextRunnable(MainActivity.StatusThread statusThread) {
		this.statusThread = statusThread;
	}

	 @Override
	public void run(){
		 try {
			 
			 statusThread.activity.devicesLabel.setText(String.valueOf(statusThread.activity.printService.getDeviceCount()));
		 
		 } catch (Exception e){
			 statusThread.activity.devicesLabel.setText("0");
		 }
	}
}
