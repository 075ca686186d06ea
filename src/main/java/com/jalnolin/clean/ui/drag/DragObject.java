package com.jalnolin.clean.ui.drag;

/**
 * The thing being dragged (handed to drop targets).
 */
public class DragObject {
}
