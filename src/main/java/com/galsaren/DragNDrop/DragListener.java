/*
 * Callback that DragNDropListView calls when a drag starts, on each move with the finger's
 * coordinates, and when the drag stops.
 */
package com.galsaren.DragNDrop;

import android.view.View;
import android.widget.ListView;

/**
 * Told when a row's drag starts, moves and stops.
 */
public interface DragListener {

	void onStartDrag(View itemView);

	void onDrag(int x, int y, ListView listView);

	void onStopDrag(View itemView);
}
