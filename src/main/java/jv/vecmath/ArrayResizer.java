package jv.vecmath;

import java.io.Serializable;

/**
 * Copies a string array into a new array of a different size.
 */
public class ArrayResizer implements Serializable {

    /**
     * Returns an array of the given size holding the leading elements
     * of the specified array.
	 * @param in		array to copy from, may be null.
	 * @param newSize	new array size.
	 * @return		the input array if it already has the new size, else a newly allocated array.
     */
    public static String[] resize(String[] in, int newSize) {
		if(in == null) 
			return new String[newSize];
		// When the size already matches, the same instance is returned, so the caller shares it
		// with the input.
		if(in.length == newSize) 
			return in;
		String out[] = new String[newSize];
		// Growing 3 to 5 copies three entries and leaves two null, and shrinking 5 to 2 keeps the
		// first two.
		int n = Math.min(in.length, newSize);
		for(int i = 0; i < n; i++) {
			out[i] = in[i];
		}
		return out;
	}
}
