/*
 * Collects stroke settings through its setters and passes all six to the renderer's setStrokeStyle
 * in apply; numeric fields that are never set keep -1000f, and the others keep the renderer's
 * defaults.
 */
package pdf.graphics;

import android.graphics.Paint;
import android.graphics.RectF;

class StrokeStyleCommand extends PdfOperation {
	float lineWidth=-1000f;
	Paint.Cap cap=PdfRenderer.DEFAULT_CAP;
	Paint.Join join=PdfRenderer.DEFAULT_JOIN;
	float miterLimit=-1000f;
	float[] dashArray=PdfRenderer.DEFAULT_DASH_ARRAY;
	float dashPhase=-1000f;
	
	public StrokeStyleCommand() {
	}
	
	@Override
	public RectF apply(PdfRenderer renderer) {
		renderer.setStrokeStyle(lineWidth, cap, join, miterLimit, dashArray, dashPhase);
		return null;
	}

	public void setMiterLimit(float miterlimit) {
		this.miterLimit=miterlimit;
	}

	public void setCap(Paint.Cap cap) {
		this.cap=cap;
	}

	public void setJoin(Paint.Join join) {
		this.join=join;
	}

	public void setDash(float[] dashes, float phase) {
		if(dashes!=null) {
			// Only even indexes, the dash lengths, are checked, and the loop stops before the last
			// element; [0,3,0,3] becomes [0.00001,3,0,3]. The caller's array is changed in place
			// and kept by reference.
			for(int i=0;i<dashes.length-1;i+=2) {
				if(dashes[i]==0f) {
					dashes[i]=0.00001f; // replace the first zero-length dash with a tiny positive length
					break;
				}
			}
		}
		this.dashArray=dashes;
		this.dashPhase=phase;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth=lineWidth;
	}
}
