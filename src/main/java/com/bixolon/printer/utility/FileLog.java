/*
 * Writes debug data to files in the external storage root. createBinaryFile dumps raw bytes to a
 * file named after the current time. println appends a timestamped line to one fixed text file,
 * creating the file on first use; it writes through writeFile, which formats the line with getLog.
 * Failures are printed and reported through return values, not thrown.
 */
package com.bixolon.printer.utility;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileLog {
	/**
	 * Fixed log file that println appends to.
	 */
	private final static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BixolonPrinterLog.txt";
	
	/**
	 * The file name has one-second resolution and the stream opens in append mode, so two dumps in
	 * the same second end up in the same file. On an error it prints the stack trace and returns,
	 * closing the stream if it was opened.
	 */
	public static void createBinaryFile(byte[] data) {
		SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dayFormatter.format(new Date(
        				System.currentTimeMillis())) + ".bin";
        
        File file = new File(path);
        FileOutputStream outputStream;
        
		try {
			outputStream = new FileOutputStream(file, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
        
        try {
			outputStream.write(data);
		} catch (IOException e) {
			e.printStackTrace();
			try {
				outputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return;
		}
        
        try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private static byte[] getLog(String tag, String msg) {
		SimpleDateFormat timeFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSSZ", Locale.getDefault());
		
		StringBuffer buf = new StringBuffer(timeFormatter.format(new Date(System.currentTimeMillis())));
		// The line number comes from stack frame index 4, so it depends on the exact call depth
		// through println and writeFile. Adding or removing a wrapper shifts which caller gets
		// reported.
		buf.append(": ").append(tag).append("(").append(Thread.currentThread().getStackTrace()[4].getLineNumber())
				.append("): ").append(msg).append("\n");
		
		// Encoded with the platform default charset.
		return buf.toString().getBytes();
	}
	
	/**
	 * Low-level logging call.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param msg The message you would like logged.
	 * @return The length of the message, or -1 on failure.
	 */
	public static int println(String tag, String msg) {		
		// A null or empty message returns -1 without touching the file.
		if (msg == null || msg.length() == 0)
			return -1;
		
		// Writes only when external storage is mounted with read-write access; any other state
		// returns -1.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(PATH);
			
			if(file.exists()) { // 파일이 존재할 때
				if (writeFile(file, tag, msg))
					return msg.length();
				else
					return -1;
			} else { // 파일이 존재하지 않을 때
				try {
					// createNewFile returns false if the file appeared after the exists check. In
					// that case the message is dropped and -1 is returned.
					if (file.createNewFile()) {
						if (writeFile(file, tag, msg))
							return msg.length();
						else
							return -1;
					} else {
						return -1;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
			}
		} else {
			return -1;
		}
	}
	
	/**
	 * Opens the file in append mode for each message. Returns false if opening, writing or closing
	 * fails; on a write failure it closes the stream before returning.
	 */
	private static boolean writeFile(File file, String tag, String msg) {
		FileOutputStream outputStream;
		
		try {
			outputStream = new FileOutputStream(file, true);
        } catch (FileNotFoundException e) {
        	e.printStackTrace();
			return false;
        }
		
		try {
			outputStream.write(getLog(tag, msg));
		} catch (IOException e) {
			e.printStackTrace();
			try {
				outputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			
			return false;
		}
		
		try {
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
}
