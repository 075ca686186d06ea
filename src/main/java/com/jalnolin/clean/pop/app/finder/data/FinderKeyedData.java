/*
 * Holds an int or a String key; each constructor sets one key and leaves the other at 0 or null.
 */
package com.jalnolin.clean.pop.app.finder.data;

public class FinderKeyedData {
	public int intKey;
	public String stringKey;
	
	public FinderKeyedData(int intKey) {
		this.intKey = intKey;
	}
	
	public FinderKeyedData(String stringKey) {
		this.stringKey = stringKey;
	}
	
}
