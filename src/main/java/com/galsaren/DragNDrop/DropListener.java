/*
 * Callback that DragNDropListView calls once, when a lifted finger ends a drag.
 */
package com.galsaren.DragNDrop;

/**
 * Told where a dragged row was dropped. "to" counts in the list without the dragged row.
 */
public interface DropListener {

	void onDrop(int from, int to);
}
