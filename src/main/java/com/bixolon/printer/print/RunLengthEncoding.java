/*
 * Packs a 1-bit raster into printer bands with run-length coding. encode splits the image into
 * bands of 600 rows first and 300 rows after that. For each band it writes a 12-byte header with
 * the width in dots and the row count, then the band data squeezed by compress, then a 5-byte
 * trailer. compress copies ordinary bytes as they are and replaces each run of 0x00 or 0xFF,
 * measured by getCodeCount, with that byte followed by the run length.
 */
package com.bixolon.printer.print;

import com.bixolon.printer.BixolonPrinter;
import com.bixolon.printer.service.LogService;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class RunLengthEncoding {
	private static final String TAG = RunLengthEncoding.class.getSimpleName();
	private static byte[] RLE_COMMAND1 = {0x08, 0x43, 0x52, 0x00, 0x00, 0x00, 0x00, 0x00};
	private static byte[] RLE_COMMAND3 = {0x08, 0x43, 0x52, (byte) 0xFF, 0x00};
	private static int HEIGHT_OFFSET = 600;
	private static int CAPACITY = 172032;
	
	/**
	 * Walks len bytes starting at offset. lenght is the absolute end of the band in data, so a run
	 * never spills into the next band. Returns len, which encode adds to its read position.
	 * Example: 00 00 00 41 FF becomes 00 03 41 FF 01.
	 */
	private static int compress(byte[] data, ByteBuffer buf, int len, int offset, int lenght) {
		int index = 0;
		
		while (index < len) {
			if ((data[offset+index]) == 0x00) {
				int count = getCodeCount(data, (byte) 0x00, offset+index, lenght);				
				buf.put((byte) 0x00);
				buf.put((byte) count);
				// count is at least 1 because the current byte matches. With this decrement and
				// the increment below, index lands just past the run.
				index += count;
				index--;
			} else if ((data[offset+index]&0xFF) == 0xFF) {
				int count = getCodeCount(data, (byte) 0xFF, offset+index, lenght);				
				buf.put((byte) 0xFF);
				buf.put((byte) count);
				index += count;
				index--;
			} else {
				buf.put(data[offset+index]);
			}
			
			index++;
		}
		
		return index;
	}
	
	public static byte[] encode(byte[] data, int width, int height) {
		// A lone 0x00 or 0xFF takes two bytes, so the output can reach twice the input, plus 17
		// bytes of commands per band of at least 300 lines.
		ByteBuffer byteBuffer = ByteBuffer.allocate(Math.max(CAPACITY, 2 * data.length + 17 * (height / 300 + 1)));
		
		int widthByte;
		// Rows are padded to whole bytes, so a width of 20 dots gives 3 bytes per row.
		if (width%8==0) {
			widthByte = width/8;
		} else
			widthByte = (width/8)+1;
		
		int startHeight = HEIGHT_OFFSET;
		int endHeight = 0;
		boolean isFirstLoop = true;
		int index = 0;
		
		while (height > 0) {
			// Example: a height of 1000 gives bands of 600, 300 and 100 rows. A height equal to
			// the band size falls to the else branch, which produces the same output.
			if (height>startHeight) {				
				byteBuffer.put(RLE_COMMAND1);
				// Width in dots and row count are each written low byte first.
				byteBuffer.put((byte) ((widthByte*8)%256));
				byteBuffer.put((byte) ((widthByte*8)/256));
				byteBuffer.put((byte) (startHeight%256));
				byteBuffer.put((byte) (startHeight/256));		
							
				// endHeight is the offset in data where this band ends. It bounds run counting in
				// compress.
				endHeight += widthByte*startHeight;
				
				if (BixolonPrinter.D) LogService.d(TAG, "compress(" + data + ", " + byteBuffer.position() + ", " + (widthByte*startHeight) + ", " + index +
						", " + endHeight + ")");
				
				index += compress(data, byteBuffer, widthByte*startHeight, index, endHeight);
				
				byteBuffer.put(RLE_COMMAND3);
				height -= startHeight;
				
				if (isFirstLoop) {
					isFirstLoop = false;
					startHeight = 300;
				}				
			} else {				
				byteBuffer.put(RLE_COMMAND1);
				byteBuffer.put((byte) ((widthByte*8)%256));
				byteBuffer.put((byte) ((widthByte*8)/256));
				byteBuffer.put((byte) (height%256));
				byteBuffer.put((byte) (height/256));		
							
				endHeight += widthByte*height;
				
				index += compress(data, byteBuffer, widthByte*height, index, endHeight);
				
				byteBuffer.put(RLE_COMMAND3);
				height = 0;				
			}
		}
		
		byte[] newData = Arrays.copyOfRange(byteBuffer.array(), 0, byteBuffer.position()); 
		
		if (BixolonPrinter.D) LogService.i(TAG, "New array lenght: " + newData.length);
		
		return newData;
	}
	
	/**
	 * Counts matching bytes from index onward. It stops at lenght, at the first different byte, or
	 * at 255 so the count fits in one byte.
	 */
	private static int getCodeCount(byte[] data, byte num, int index, final int lenght) {
		int count = 0;
		
		while (index < lenght) {
			if (data[index] != num)
				break;
			count++;
			if (count == 0xFF)
				break;
			index++;
		}
		
		return count;
	}
}
