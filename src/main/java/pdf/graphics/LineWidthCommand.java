/*
 * A PdfOperation carrying a line width; its apply returns null.
 */
package pdf.graphics;

import android.graphics.RectF;

class LineWidthCommand extends PdfOperation {
	float width;
	
	public LineWidthCommand(float width) {
		this.width=width;
	}
	
	@Override
	public RectF apply(PdfRenderer renderer) {
		return null;
	}
}
