/*
 * Encodes chars to single bytes using SymbolTable.CHARS: a char that sits at its own index in the
 * table passes through unchanged, any other char in the table becomes its index, and a char found
 * in neither lookup is reported unmappable.
 */
package pdf.graphics;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.util.HashMap;
import java.util.Map;

public class SymbolCharsetEncoder extends CharsetEncoder {
	final static boolean[] directMap=new boolean[256];
	final static Map<Character,Byte> extendedMap=new HashMap<Character, Byte>();

	static {
		// Runs once when the class loads: directMap flags indexes where the table holds the index
		// itself, and extendedMap maps every other table char back to its index.
		for(byte i=0;i<SymbolTable.CHARS.length;i++){
			boolean direct=SymbolTable.CHARS[i]==i;
			directMap[i]=direct;
			if(direct==false) {
				extendedMap.put(SymbolTable.CHARS[i], i);
			}
		}
	}
	
	public SymbolCharsetEncoder() {
		super(null,1.0f,1.0f);
	}

	@Override
	protected CoderResult encodeLoop(CharBuffer in, ByteBuffer out) {
		while(in.remaining()>0) {
			if(out.remaining()<1) return CoderResult.OVERFLOW;
			char ch=in.get();
			byte b=0;
			if(ch>=0 && ch<256 && directMap[ch]==true) b=(byte) ch;
			else {
				Byte mapped=extendedMap.get(ch);
				if(mapped==null) return CoderResult.unmappableForLength(1);
				b=mapped;
			}
			out.put(b);
		}
		return CoderResult.UNDERFLOW;
	}
	
	@Override
	public boolean isLegalReplacement(byte[] repl) {
		return true;
	}


}
