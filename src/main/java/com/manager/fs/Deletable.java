/*
 * Entry that can delete itself, reporting success as a boolean.
 */
package com.manager.fs;

public interface Deletable {
	boolean delete();
}
