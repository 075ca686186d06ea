package com.jalnolin.clean.pop.app.filetransfer;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;

import controlfile.DeviceInfo;
import controlfile.TransferTask;

/**
 * Asks the local network for receivers: sends a UDP probe ("FTQ") every 2 s to the broadcast
 * address and this host on {@link TransferTask#DISCOVERY_PORT} and reports every answer
 * ("FTA\nname") as a peer reached by its address.
 */
public class ClientPeerScanner {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    volatile PeerCallback callback;
    volatile DatagramSocket socket;

    public ClientPeerScanner(Context context, PeerCallback callback) {
        this.callback = callback;
    }

    /** A peer from an answer packet, or null when the packet is not one. */
    static DeviceInfo parseAnswer(DatagramPacket p) {
        String text = new String(p.getData(), p.getOffset(), p.getLength(), UTF8);
        if (!text.startsWith(TransferTask.ANSWER + "\n")) {
            return null;
        }
        DeviceInfo peer = new DeviceInfo();
        peer.name = text.substring(TransferTask.ANSWER.length() + 1);
        peer.ip = p.getAddress().getHostAddress();
        peer.isAp = false;
        return peer;
    }

    public void start() {
        if (socket != null) {
            return;
        }
        final DatagramSocket s;
        try {
            s = new DatagramSocket();
            s.setBroadcast(true);
        } catch (SocketException e) {
            e.printStackTrace();
            return;
        }
        socket = s;
        Thread prober = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] probe = TransferTask.PROBE.getBytes(UTF8);
                while (socket == s) {
                    sendTo(s, probe, "255.255.255.255");
                    sendTo(s, probe, "127.0.0.1");
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }, "ClientPeerScanner-probe");
        prober.setDaemon(true);
        prober.start();
        listen(s, "ClientPeerScanner-listen");
    }

    /** Reports every answer arriving on the socket until it is stopped. */
    void listen(final DatagramSocket s, String threadName) {
        Thread listener = new Thread(new Runnable() {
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
                    DeviceInfo peer = parseAnswer(p);
                    PeerCallback cb = callback;
                    if (peer != null && cb != null) {
                        cb.onPeerFound(peer);
                    }
                }
            }
        }, threadName);
        listener.setDaemon(true);
        listener.start();
    }

    private static void sendTo(DatagramSocket s, byte[] data, String host) {
        try {
            s.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), TransferTask.DISCOVERY_PORT));
        } catch (IOException e) {
            // no route for broadcast here; the other address may still answer
        }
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
