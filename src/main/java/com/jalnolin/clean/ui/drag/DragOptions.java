package com.jalnolin.clean.ui.drag;

/**
 * Options of one drag (handed to drop targets).
 */
public class DragOptions {
}
