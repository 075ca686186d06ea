/*
 * Reuses DownloaderActivity unchanged under its own activity class.
 */
package com.jalnolin.clean.pop.app;

public class BrowserDownloaderActivity extends DownloaderActivity {	
}
