package com.jalnolin.clean.pop.app.filetransfer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

import controlfile.DeviceInfo;
import controlfile.TransferTask;

/**
 * Listens for receivers announcing themselves on the local network (UDP
 * {@link TransferTask#ANNOUNCE_PORT}, "FTA\nname") and reports each announcement as a peer.
 */
public class WifiPeerScanner {
    private volatile PeerCallback callback;
    private volatile DatagramSocket socket;

    public void setCallback(PeerCallback callback) {
        this.callback = callback;
    }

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
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[512];
                while (socket == s) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (IOException e) {
                        break;
                    }
                    DeviceInfo peer = ClientPeerScanner.parseAnswer(p);
                    PeerCallback cb = callback;
                    if (peer != null && cb != null) {
                        cb.onPeerFound(peer);
                    }
                }
            }
        }, "WifiPeerScanner");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        DatagramSocket s = socket;
        socket = null;
        if (s != null) {
            s.close();
        }
    }

    public interface PeerCallback {
        void onPeerFound(DeviceInfo peer);
    }
}
