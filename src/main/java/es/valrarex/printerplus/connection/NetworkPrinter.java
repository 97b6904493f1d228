/*
 * Drives a printer through the ePOS2 Printer class. connect builds a Printer from the series and
 * language indexes, connects and begins a transaction. On failure it opens a discovery activity
 * once, and only a later success allows it to open again. writeBytes adds raw commands to the
 * Printer's buffer, and finishDocument sends and clears that buffer and then clears busy.
 * getStatus queries the device at most every 500 ms while not busy, and otherwise answers from the
 * cached state.
 */
package es.valrarex.printerplus.connection;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;

import es.valrarex.printerplus.fragments.DiscoveryActivity_EPSON_invi;
import es.valrarex.printerplus.printcom.models.StructReport;

public class NetworkPrinter extends BasePrinter2 implements BasePrinter {
	
	Printer printer;
	private int state;
	int series;
	int language;
	long lastStatusTime;
	private Handler handler;
	boolean discoverLaunched;
	boolean busy;
	String address;
	
	int pendingBytes = 0;
	
	public NetworkPrinter(Context context, int modelIndex, int languageIndex, Handler handler) {
		super(context, Integer.toString(modelIndex), 2, languageIndex, handler);
		
		this.appContext = context;
		printer = null;
		state = -1;
		this.series = modelIndex;
		this.language = languageIndex;
		this.handler = handler;
		
		discoverLaunched = false;
		busy = false;
	}
	
	@Override
	protected void applyDefaults() {
		extraMargin = 0;
		indent = 0;
		boldMode = 0;
		boldWeight = 0;
		alignment = 0;
		fontWidth = 0;
		fontHeight = 0;
		printerProfile = 70002;
		imageScale = 100;
		widthMultiplier = 2;
		heightMultiplier = 2;
		stringLength = 24;
	}
	
	@Override
	public void connect(int type, String address) {
		this.address = address;
		
		try {
			printer = new Printer(series, language, appContext);
			printer.connect(this.address, Printer.PARAM_DEFAULT);
			printer.beginTransaction();
			Message msgOK = handler.obtainMessage();
			msgOK.what = 50001;
			msgOK.arg1 = 0;
			handler.sendMessage(msgOK);
			state = 16777220;
			discoverLaunched = false;
		} catch (Epos2Exception e) {
			e.printStackTrace();
			state = 16777221;
			printer = null;
			// Only the first failure launches discovery. Later failures just log until a
			// successful connect resets discoverLaunched.
			if (!discoverLaunched) {
				Intent intent = new Intent(appContext, DiscoveryActivity_EPSON_invi.class);
				// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
				discoverLaunched = true;
			}
			else {
				Log.d("Exception", "is_searching");
			}
		}
	}
	
	@Override
	public void printReport(StructReport report) {
		// Limpio la cola del numero de bytes pendiente de envío.
		pendingBytes = 0;
		
		busy = true;
		super.printReport(report);
	}
	
	@Override
	public void writeBytes(byte[] data) {
		if (printer != null) {
			try {
				printer.addCommand(data);
				// Each write restarts the 500 ms window that getStatus waits out before it queries
				// the device.
				lastStatusTime = SystemClock.uptimeMillis();
				
				// TODO: Acá debería obtenerse el bytes real a enviar.
				pendingBytes += 50;
				
			} catch (Epos2Exception e) {
				// TODO Manejar errores de conexión
				e.printStackTrace();				
			}
		}
	}
	
	@Override
	public void finishDocument() {
		if (printer != null) {
			try {
				// Clearing the command buffer after sending keeps one document's commands out of
				// the next. busy is cleared only when both calls succeed.
				printer.sendData(Printer.PARAM_DEFAULT);
				printer.clearCommandBuffer();
				
				lastStatusTime = SystemClock.uptimeMillis();
				
				busy = false;
			} catch (Epos2Exception e) {
				// TODO Manejar errores de conexión
				e.printStackTrace();	
				// The link failed: the printer reports disconnected and the job stays queued.
				state = 16777221;
				handler.sendEmptyMessage(50008);
			}
		}
	}

	@Override
	public void disconnect() {
		
		if (printer != null) {
			try {
				printer.disconnect();
				// printer is set to null only when disconnect succeeds; if it throws, the old
				// instance stays in place.
				printer = null;
			} catch (Epos2Exception e) {
				// TODO Manejar errores de conexión
				e.printStackTrace();
			}
		}
	}

	@Override
	public int getStatus() {
		// No printer, or the state set by a failed connect, send or offline poll, gives -1 without
		// querying the device.
		if (printer == null || state == 16777221) {
			return -1;
		}
		
		// Example: if the last write or query was 300 ms ago, or a document is still busy, the
		// device query is skipped and the cached state decides.
		if (SystemClock.uptimeMillis() - lastStatusTime > 500 && printer != null && !busy) {
			lastStatusTime = SystemClock.uptimeMillis();
			
			PrinterStatusInfo status = printer.getStatus();
			
			if (status != null) {
				status.getPaper();
				status.getBatteryLevel();
				
				// An offline report marks the state as failed, so later calls return -1 straight
				// away until a new connect succeeds.
				if (status.getOnline() == 0) {
					state = 16777221;
					return -1;
				}
				
				status.getConnection();
				
				// A cover-open flag, a paper code of 2, or an error status of 1 or 2 gives 1 while
				// leaving the cached state as it is.
				if (status.getCoverOpen() == 1) {
					return 1;
				}
				
				if (status.getPaper() == 2) {
					return 1;
				}
				
				if (status.getErrorStatus() == 1 || status.getErrorStatus() == 2) {
					return 1;
				}
				
				status.getErrorStatus();
				status.getErrorStatus();
				status.getBatteryLevel();
			}
		}
		
		if (state == 16777260) {
			return 1;
		}
		
		// Only the value set by a successful connect gives 0; any other cached state gives 1.
		return state == 16777220 ? 0 : 1;
		
	}
	
	@Override
	public boolean isConnected() {
		// Calls getStatus, so it can query the device and change the cached state.
		return getStatus() != -1;
	}
	
	

	
	
}
