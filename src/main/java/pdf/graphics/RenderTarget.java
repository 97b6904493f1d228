package pdf.graphics;

/**
 * Declares no members; implementing it adds only the type.
 */
public interface RenderTarget{

	
}
