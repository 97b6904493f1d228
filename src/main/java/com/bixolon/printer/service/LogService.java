/*
 * Wraps Android logging so that messages are also appended to a text file and long messages are
 * not cut off. Every level method except println first hands the tag and message to saveLog, then
 * sends the message to Log at its own level. A message over MAX_LENGTH characters goes out in
 * consecutive chunks of at most MAX_LENGTH each. The whole chunked send stops as soon as one Log
 * call reports zero or less.
 */
package com.bixolon.printer.service;

import android.os.Environment;
import android.util.Log;

import com.bixolon.printer.BixolonPrinter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public final class LogService {
	
	/**
	 * Largest number of characters passed to one Log call.
	 */
	private final static int MAX_LENGTH = 4048;
	
	/**
	 * For long messages, returns the number of characters sent. If a chunk call returns zero or
	 * less, it returns the count sent before that chunk. Short messages return Log's own result.
	 * Example: 10000 characters go out as 4048, 4048 and 1904, and the call returns 10000.
	 */
	public static int d(String tag, String msg) {
		
		saveLog(tag,msg);
		if (msg.length() > MAX_LENGTH) {
			int responseCode = 0;
			int index = 0;
			while ( index < msg.length()) {
				int len = MAX_LENGTH;
				if (( msg.length() - index ) < MAX_LENGTH) 
					len = msg.length() - index;
				responseCode = Log.d(tag, msg.substring(index, index + len));
	            if ( responseCode <= 0 )
	            	return index;
	            
				index += len;
			}
			return index;
		} else {
			return Log.d(tag, msg);
		}
	}
	
	/**
	 * Chunks the message like d(tag, msg) does, but attaches the Throwable to every chunk, so its
	 * stack trace is logged once per chunk.
	 */
	public static int d(String tag, String msg, Throwable tr) {
		saveLog(tag,msg);
		if (msg.length() > MAX_LENGTH) {
			int responseCode = 0;
			int index = 0;
			while ( index < msg.length()) {
				int len = MAX_LENGTH;
				if (( msg.length() - index ) < MAX_LENGTH) 
					len = msg.length() - index;
				responseCode = Log.d(tag, msg.substring(index, index + len),tr);
	            if ( responseCode <= 0 )
	            	return index;
				index += len;
			}
			return index;
		} else {
			return Log.d(tag, msg,tr);
		}
	}
	
	/**
	 * Error-level version of the chunking in d.
	 */
	public static int e(String tag, String msg) {
		saveLog(tag,msg);
		if (msg.length() > MAX_LENGTH) {
			int responseCode = 0;
			int index = 0;
			while ( index < msg.length()) {
				int len = MAX_LENGTH;
				if (( msg.length() - index ) < MAX_LENGTH) 
					len = msg.length() - index;
				responseCode = Log.e(tag, msg.substring(index, index + len));
	            if ( responseCode <= 0 )
	            	return index;
				index += len;
			}
			return index;
		} else {
			return Log.e(tag, msg);
		}
		
	}
	
	/**
	 * Error level, with the Throwable attached to every chunk.
	 */
	public static int e(String tag, String msg, Throwable tr) {
		saveLog(tag,msg);
		if (msg.length() > MAX_LENGTH) {
			int responseCode = 0;
			int index = 0;
			while ( index < msg.length()) {
				int len = MAX_LENGTH;
				if (( msg.length() - index ) < MAX_LENGTH) 
					len = msg.length() - index;
				responseCode = Log.e(tag, msg.substring(index, index + len),tr);
	            if ( responseCode <= 0 )
	            	return index;
				index += len;
			}
			return index;
		} else {
			return Log.e(tag, msg,tr);
		}
	}
	
	/**
	 * Info-level version of the chunking in d.
	 */
	public static int i(String tag, String msg) {
		saveLog(tag,msg);
		if (msg.length() > MAX_LENGTH) {
			int responseCode = 0;
			int index = 0;
			while ( index < msg.length()) {
				int len = MAX_LENGTH;
				if (( msg.length() - index ) < MAX_LENGTH) 
					len = msg.length() - index;
				responseCode = Log.i(tag, msg.substring(index, index + len));
	            if ( responseCode <= 0 )
	            	return index;
				index += len;
			}
			return index;
		} else {
			return Log.i(tag, msg);
		}
	}
	
	/**
	 * Unlike the level methods, this does not call saveLog, so these messages reach only the
	 * system log.
	 */
	public static int println(int priority, String tag, String msg) {
		if (msg.length() > MAX_LENGTH) {
			int responseCode = 0;
			int index = 0;
			while ( index < msg.length()) {
				int len = MAX_LENGTH;
				if (( msg.length() - index ) < MAX_LENGTH) 
					len = msg.length() - index;
				responseCode = Log.println(priority, tag, msg.substring(index, index + len));
	            if ( responseCode <= 0 )
	            	return index;
				index += len;
			}
			return index;
		} else {
			return Log.println(priority, tag, msg);
		}
	}
    
    /**
     * On every call, appends one line "tag : msg" to BxlLog.txt in the external storage root,
     * opening and closing the file each time. try-with-resources closes the writer even when
     * append fails. Errors are printed and not thrown, so logging goes on when the file cannot be
     * written.
     */
    public static void saveLog(String tag, String msg) {
    	String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/BxlLog.txt";
    			
    	String message = tag+" : "+msg;
    	
    	File filePath = new File(fullPath);
		// If creation fails, the error is printed and the FileWriter below still tries to open the
		// file in append mode.
		if(!filePath.exists()) {
			try {
				filePath.createNewFile();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
		try (BufferedWriter buf = new BufferedWriter(new FileWriter(filePath,true))) {
			buf.append(message);
			buf.newLine();
		}catch(IOException e) {
			if (BixolonPrinter.D) e.printStackTrace();
		}    	
    }

	/**
	 * Verbose-level version of the chunking in d.
	 */
	public static int v(String tag, String msg) {
		saveLog(tag,msg);
		if (msg.length() > MAX_LENGTH) {
			int responseCode = 0;
			int index = 0;
			while ( index < msg.length()) {
				int len = MAX_LENGTH;
				if (( msg.length() - index ) < MAX_LENGTH) 
					len = msg.length() - index;
				responseCode = Log.v(tag, msg.substring(index, index + len));
				if ( responseCode <= 0 )
	            	return index;
				index += len;
			}
			return index;
		} else {
			return Log.v(tag, msg);
		}
	}
	
	/**
	 * Warning-level version of the chunking in d.
	 */
	public static int w(String tag, String msg) {
		saveLog(tag,msg);
		if (msg.length() > MAX_LENGTH) {
			int responseCode = 0;
			int index = 0;
			while ( index < msg.length()) {
				int len = MAX_LENGTH;
				if (( msg.length() - index ) < MAX_LENGTH) 
					len = msg.length() - index;
				responseCode = Log.w(tag, msg.substring(index, index + len));
	            if ( responseCode <= 0 )
	            	return index;
				index += len;
			}
			return index;
		} else {
			return Log.w(tag, msg);
		}
	}
}
