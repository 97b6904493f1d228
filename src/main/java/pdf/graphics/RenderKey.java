/*
 * Key for a page render: keys are equal when page number and rotation match and the bounds are
 * both null or equal by RectF.equals; mode takes no part in equals or hashCode.
 */
package pdf.graphics;

import android.graphics.RectF;

public class RenderKey {
	int pageNumber;
	int rotation;
	RectF bounds;
	int mode;
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof RenderKey == false) return false;
		RenderKey key=(RenderKey)o;
		if(key.pageNumber !=this.pageNumber) return false;
		if(key.rotation !=this.rotation) return false;
		if(bounds!=null && key.bounds!=null) {
			return bounds.equals(key.bounds);
		}
		if((bounds==null && key.bounds!=null) 
				||	(bounds!=null && key.bounds==null))return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		// The shift binds before the XOR, so page 3 with rotation 90 and no bounds gives 3 ^
		// 5898240 = 5898243. Bounds are truncated to int before mixing.
		int hash=pageNumber ^ rotation << 16;
		if(bounds!=null){
			hash=hash ^ (
					 ((int)bounds.width() | (int)bounds.height() ) << 8
				);
			hash=hash ^ ( 
					  ((int)bounds.left | (int)bounds.top ) 
			);
		}
		return hash;
	}

	public RenderKey(int pageNumber, int rotation, RectF bounds,int mode) {
		this.pageNumber=pageNumber;
		this.rotation=rotation;
		this.bounds=bounds;
		this.mode=mode;
	}

	
}
