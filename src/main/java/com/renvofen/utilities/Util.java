/*
 * Three-way comparison results, following the sign convention of Comparator.
 */
package com.renvofen.utilities;

public interface Util {
	public static final int OrderedAscending = -1;	/* x < y */
	public static final int OrderedSame = 0;		/* x == y */
	public static final int OrderedDescending = 1;	/* x > y */
}
