package com.jalnolin.clean.ui.drag;

/**
 * An item view of a grid that can be dragged.
 */
public interface DragGrid {
    void setDragController(DragController controller);
}
