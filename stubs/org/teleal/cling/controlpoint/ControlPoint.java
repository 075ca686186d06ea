// Stand-in for the Cling 1.x UPnP control point (org.teleal.cling, not served) and the renderers it finds on the LAN: a search finds one plain stand-in MediaRenderer on this machine, whose AVTransport state comes from the actions sent to it.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.meta.DeviceDetails;
import org.teleal.cling.model.meta.ManufacturerDetails;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.model.types.UDN;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.MediaInfo;
import org.teleal.cling.support.model.StorageMedium;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class ControlPoint {
    private static ControlPoint instance;

    /** The stand-in renderer on this machine: keeps its media URI and transport state. */
    private final RemoteDevice renderer = new RemoteDevice(UDN.uniqueSystemIdentifier("stand-in-renderer"),
            new DeviceDetails("Stand-in renderer (this machine)", new ManufacturerDetails("Stand-in")),
            new UDAServiceType("AVTransport"), new UDAServiceType("RenderingControl"));
    private String currentUri = "";
    private TransportState state = TransportState.NO_MEDIA_PRESENT;

    public static synchronized ControlPoint getInstance() {
        if (instance == null) {
            instance = new ControlPoint();
        }
        return instance;
    }

    /** The MediaRenderers that answer a search. */
    public List<RemoteDevice> search() {
        return Collections.singletonList(renderer);
    }

    /**
     * SetAVTransportURI: the renderer fetches the media over HTTP (reads its first bytes); a URI it
     * cannot fetch leaves it without media and fails the action.
     */
    public synchronized void setAVTransportURI(RemoteDevice device, String uri) throws IOException {
        check(device);
        currentUri = "";
        state = TransportState.NO_MEDIA_PRESENT;
        URL url = new URL(uri);
        if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
            throw new IOException("Renderer can only fetch http(s) media: " + uri);
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Media not found (HTTP " + conn.getResponseCode() + "): " + uri);
            }
            InputStream in = conn.getInputStream();
            if (in.read(new byte[16]) <= 0) {
                throw new IOException("Empty media: " + uri);
            }
        } finally {
            conn.disconnect();
        }
        currentUri = uri;
        state = TransportState.STOPPED;
    }

    /** Play: starts the current media; fails when the renderer has none. */
    public synchronized void play(RemoteDevice device) throws IOException {
        check(device);
        if (state == TransportState.NO_MEDIA_PRESENT) {
            throw new IOException("No media to play");
        }
        state = TransportState.PLAYING;
    }

    public synchronized TransportInfo getTransportInfo(RemoteDevice device) throws IOException {
        check(device);
        return new TransportInfo(state);
    }

    public synchronized MediaInfo getMediaInfo(RemoteDevice device) throws IOException {
        check(device);
        return new MediaInfo(currentUri, "", new UnsignedIntegerFourBytes(currentUri.length() > 0 ? 1 : 0),
                "NOT_IMPLEMENTED", StorageMedium.NETWORK);
    }

    private void check(RemoteDevice device) throws IOException {
        if (!renderer.equals(device)) {
            throw new IOException("Device not reachable");
        }
    }
}
