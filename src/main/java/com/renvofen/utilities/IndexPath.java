/*
 * A mutable row and section pair used as a value, with equality and hashing that compare both
 * fields.
 */
package com.renvofen.utilities;

public class IndexPath {
	public int row;							/* row in section */
	public int section;						/* logical section */

	public IndexPath(int r, int s) { row = r; section = s; }
	public IndexPath(IndexPath ip) { row = ip.row; section = ip.section; }
	public IndexPath() {
		row = 0;
		section = 0;
	}
	public final void set(int r, int s) { row = r; section = s; }
	/**
	 * A null argument throws here, while equals(Object) returns false for null.
	 */
	public final boolean equals(IndexPath p) { 
		return p.row == row && p.section == section; 
	}
	@Override
	public final boolean equals(Object o) {
		return o instanceof IndexPath && equals((IndexPath) o);
	}
	public final void copy(IndexPath p) { row = p.row; section = p.section; }
	
	public final String toString() { 
		return ""+row+":"+section; 
	}
	
	/**
	 * Equal paths always share a hash, but different ones can collide: 2:3 and 3:2 both give 6,
	 * and any path with a zero gives 0.
	 */
	public final int hashCode() {
		return row*section;
	}
}
