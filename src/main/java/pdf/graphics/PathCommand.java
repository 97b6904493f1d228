/*
 * A PdfOperation that hands its path to the renderer's renderPath and returns null.
 */
package pdf.graphics;

import android.graphics.RectF;

class PathCommand extends PdfOperation {
	PdfPath path;
	
	public PathCommand(PdfPath path) {
		this.path=path;
	}
	
	@Override
	public RectF apply(PdfRenderer renderer) {
		renderer.renderPath(path);
		return null;
	}
}
