/*
 * Holds a requested width and height, where -1 and -2 are special values printed as fill-parent
 * and wrap-content.
 */
package app.ui;

public class LayoutParams
{
	public int width;
	public int height;
	
	public LayoutParams(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	private static String dimensionToString(int i) {
		switch (i) {
    	case -2:
    		return "wrap-content";
    	case -1:
    		return "fill-parent";
    	// Any other value, including other negatives, prints as the plain number.
    	default:
    		return String.valueOf(i);
	    }
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer("width=");
		sb.append(dimensionToString(width));
		sb.append(" height=");
		sb.append(dimensionToString(height));
		return sb.toString();
	}
}
