/*
 * A PdfOperation that applies its matrix through the renderer's transform and returns null.
 */
package pdf.graphics;

import android.graphics.Matrix;
import android.graphics.RectF;

class TransformCommand extends PdfOperation {
	Matrix matrix;
	
	public TransformCommand(Matrix m) {
		// Rejected here so that apply never passes a null matrix.
		if (m==null) throw new RuntimeException("Null transform in PDFXformCmd");
		matrix=m;
	}
	
	@Override
	public RectF apply(PdfRenderer renderer) {
		renderer.transform(matrix);
		return null;
	}
}
