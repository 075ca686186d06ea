package com.jalnolin.clean.pop.app.service;

import java.util.ArrayList;

import controlfile.ScanEntry;

/** The LAN scan service as its clients see it. */
public interface ScanListener {
    boolean checkFiles(ArrayList<ScanEntry> files);

    void setResultCallback(ResultCallback callback);

    void stopScan();

    void startScan(ArrayList<ScanEntry> paths);
}
