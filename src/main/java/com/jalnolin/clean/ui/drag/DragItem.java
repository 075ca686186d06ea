package com.jalnolin.clean.ui.drag;

/**
 * One selected grid item that takes part in a drag: its position, its view and its data.
 */
public class DragItem {
    private int position;
    private DragGrid view;
    private Object data;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setView(DragGrid view) {
        this.view = view;
    }

    public DragGrid getView() {
        return view;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** Lets go of the view and the data. */
    public void release() {
        view = null;
        data = null;
    }
}
