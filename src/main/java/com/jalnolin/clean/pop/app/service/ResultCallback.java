package com.jalnolin.clean.pop.app.service;

import java.util.Map;

/** Receives the LAN scan results: host address to host name (error null when the scan went well). */
public interface ResultCallback {
    void onResult(Object error, Map<String, String> results);
}
