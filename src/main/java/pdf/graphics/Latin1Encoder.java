/*
 * Encodes each char below 256 as the single byte of the same value, so 'é' (233) becomes 0xE9, and
 * reports any higher char as unmappable so that the CharsetEncoder's error action applies.
 */
package pdf.graphics;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

public class Latin1Encoder extends CharsetEncoder {
	public Latin1Encoder() {
		super(null,1.0f,1.0f);
	}

	@Override
	protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
		while(in.remaining()>0) {
			if(out.remaining()<1) return CoderResult.OVERFLOW;
			char ch=in.get();
			if(ch<0 || ch>=256) return CoderResult.unmappableForLength(1);
			byte b=(byte) ch;
			out.put(b);
		}
		return CoderResult.UNDERFLOW;
	}
	
	@Override
	public boolean isLegalReplacement(byte[] repl) {
		return true;
	}
}
