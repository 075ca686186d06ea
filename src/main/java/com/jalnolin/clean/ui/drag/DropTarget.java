/*
 * Callbacks a drop target gets during a drag. Entering, moving, leaving and dropping each have
 * one, and acceptDrop decides whether a drop is taken. Every call gets the dragged object, a
 * point, an offset, the options and the dragged data.
 */
package com.jalnolin.clean.ui.drag;

/**
 * A view that files being dragged can be dropped on.
 */
public interface DropTarget {
    void onDragMove(DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData);

    void onDrop(DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData);

    void onDragEnter(DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData);

    void onDragExit(DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData);

    boolean acceptDrop(DragObject dragObject, int x, int y, int offsetX, int offsetY, DragOptions dragOptions, Object dragData);
}
