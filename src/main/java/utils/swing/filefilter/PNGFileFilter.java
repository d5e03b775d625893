/*
 * Registers png as its only extension, which is also the default appended to paths without one.
 */
package utils.swing.filefilter;

public class PNGFileFilter extends ExtensionFileFilter
{
	private String extension = "png";
	
	public PNGFileFilter()
	{
		super();
		addExtension(extension);
	}

	@Override
	public String getDescription()
	{
		return "PNG Image (*.png)"; 
	}

	@Override
	public String getDefaultExtension()
	{
		return extension;
	}
}
