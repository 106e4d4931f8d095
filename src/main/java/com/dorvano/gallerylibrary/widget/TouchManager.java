/*
 * Keeps, for a fixed number of slots, each pointer's position in the latest touch event and its
 * position in the event before. update must receive every event of a gesture in order. moveDelta,
 * getVector and getPreviousVector then compare the two arrays slot by slot, and getPressCount
 * counts the filled slots.
 */
package com.dorvano.gallerylibrary.widget;

import android.view.MotionEvent;

/**
 * Tracks the current and the previous position of up to a given number of pointers.
 */
public class TouchManager {

    /**
     * Slot i holds the i-th pointer still down, not a pointer id, so slots shift when an earlier
     * pointer lifts.
     */
    private final Vector2D[] points;
    private final Vector2D[] previousPoints;

    public TouchManager(int maxNumberOfTouchPoints) {
        points = new Vector2D[maxNumberOfTouchPoints];
        previousPoints = new Vector2D[maxNumberOfTouchPoints];
    }

    /**
     * A pointer that goes down or up restarts the others from where they are, so that the
     * remaining pointers don't jump.
     */
    public void update(MotionEvent event) {
        int action = event.getActionMasked();
        boolean ended = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        boolean restart = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP;
        // During ACTION_POINTER_UP the event still lists the lifting pointer, so its index is
        // skipped and the pointers after it move down one slot.
        int lifted = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int slot = 0;
        for (int i = 0; !ended && i < event.getPointerCount() && slot < points.length; i++) {
            if (i == lifted) {
                continue;
            }
            Vector2D point = new Vector2D(event.getX(i), event.getY(i));
            // After a restart, or in an empty slot, the previous position is set to the new one,
            // so moveDelta gives no jump when a different pointer now fills the slot.
            previousPoints[slot] = restart || points[slot] == null ? point : points[slot];
            points[slot++] = point;
        }
        // Clears the slots past the kept pointers; after ACTION_UP or ACTION_CANCEL the loop above
        // runs zero times, so every slot is cleared and getPressCount returns 0.
        for (; slot < points.length; slot++) {
            points[slot] = null;
            previousPoints[slot] = null;
        }
    }

    public int getPressCount() {
        int count = 0;
        for (Vector2D point : points) {
            if (point != null) {
                count++;
            }
        }
        return count;
    }

    public Vector2D moveDelta(int index) {
        // An empty slot yields a new Vector2D from its no-argument constructor instead of a
        // difference.
        return points[index] == null ? new Vector2D() : Vector2D.subtract(points[index], previousPoints[index]);
    }

    public Vector2D getVector(int indexA, int indexB) {
        return Vector2D.subtract(points[indexB], points[indexA]);
    }

    public Vector2D getPreviousVector(int indexA, int indexB) {
        return Vector2D.subtract(previousPoints[indexB], previousPoints[indexA]);
    }
}
