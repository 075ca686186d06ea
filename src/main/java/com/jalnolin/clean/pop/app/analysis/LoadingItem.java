package com.jalnolin.clean.pop.app.analysis;

/**
 * One row of the analysis loading list: the analysis step it waits for (type), its label and
 * whether the step has finished.
 */
public class LoadingItem {
    public int type;
    public boolean finished;
    public CharSequence name;

    public LoadingItem(int type, CharSequence name) {
        this.type = type;
        this.name = name;
    }
}
