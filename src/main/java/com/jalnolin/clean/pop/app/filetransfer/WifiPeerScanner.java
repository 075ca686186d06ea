package com.jalnolin.clean.pop.app.filetransfer;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import controlfile.TransferTask;

/**
 * Listens for receivers announcing themselves on the local network (UDP
 * {@link TransferTask#ANNOUNCE_PORT}, "FTA\nname") and reports each announcement as a peer.
 */
public class WifiPeerScanner extends ClientPeerScanner {
    public WifiPeerScanner() {
        super(null, null);
    }

    public void setCallback(PeerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        if (socket != null) {
            return;
        }
        final DatagramSocket s;
        try {
            s = new DatagramSocket(null);
            s.setReuseAddress(true);
            s.bind(new InetSocketAddress(TransferTask.ANNOUNCE_PORT));
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        }
        socket = s;
        listen(s, "WifiPeerScanner");
    }
}
