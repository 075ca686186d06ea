/*
 * Once enabled, makes position 0 span the grid's full span count so a header fills the row; every
 * other position takes one span.
 */
package com.jalnolin.clean.ui.recycler;

import android.support.v7.widget.GridLayoutManager;

import java.lang.ref.WeakReference;

public class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup{
	
	private WeakReference<GridLayoutManager> managerRef;
	private boolean spanEnabled = false;
	public HeaderSpanSizeLookup(GridLayoutManager gridLayoutManager){
		managerRef = new WeakReference<>(gridLayoutManager);
	}
	@Override  
    public int getSpanSize(int position) {  
		if (!spanEnabled) {
			return 1;
		}
        if (position == 0) {  
        	// The manager is held weakly; if it has been collected, get() returns null, the
        	// exception is caught and the header falls back to one span.
        	try {
        		return managerRef.get().getSpanCount(); 
			} catch (Exception e) {
				e.printStackTrace();
				return 1;
			}
              
        }  
        return 1;  
    }
	public void setSpanEnabled(boolean spanEnabled) {
		this.spanEnabled = spanEnabled;
	}



}
