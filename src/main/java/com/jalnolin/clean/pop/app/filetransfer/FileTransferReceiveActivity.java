/*
 * The receiver's waiting screen, driven by two background threads that onCreate starts. One
 * accepts TCP connections on TRANSFER_PORT. The first sender whose hello reads is offered to
 * FileReceiveTask, the transfer screen opens, and this screen finishes. The other thread binds
 * DISCOVERY_PORT, answers each probe and broadcasts an announcement on ANNOUNCE_PORT about every 2
 * s. onDestroy stops both by clearing running and closing their sockets. deviceName is shared with
 * the threads and refreshed in onResume.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

import controlfile.BaseActivity;
import controlfile.TransferTask;

/**
 * The receiver's waiting screen: makes this device findable (answers probes, announces itself)
 * and waits for a sender. The first sender that connects is handed to the transfer screen.
 */
public class FileTransferReceiveActivity extends BaseActivity {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int MENU_SETTINGS = 1;

    /**
     * Both threads read this volatile flag, and onDestroy clears it.
     */
    private volatile boolean running;
    /**
     * Both sockets are published so that onDestroy can close them, which makes a blocked accept or
     * receive throw and ends its thread.
     */
    private volatile ServerSocket serverSocket;
    private volatile DatagramSocket probeSocket;
    private volatile String deviceName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_receive_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle(R.string.transfer_receive_title);
        // The name is read before the threads start, so the first answers already carry it.
        deviceName = UserSettings.getInstance().getDeviceName();
        ((TextView) findViewById(R.id.tv_receive_device_name)).setText(deviceName);
        running = true;
        startListening();
        startAnswering();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SETTINGS, 0, R.string.transfer_receive_settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == MENU_SETTINGS) {
            Intent intent = new Intent(this, FileTransferSettingActivity.class);
            intent.putExtra("isreceive", true);
            startActivityForResult(intent, MENU_SETTINGS);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The name may have been changed in the settings; answers carry the current one.
        deviceName = UserSettings.getInstance().getDeviceName();
        ((TextView) findViewById(R.id.tv_receive_device_name)).setText(deviceName);
    }

    private byte[] answer() {
        // An answer is ANSWER, a newline, then the device name (empty when unset), which is the
        // form ClientPeerScanner.parseAnswer accepts.
        return (TransferTask.ANSWER + "\n" + (deviceName == null ? "" : deviceName)).getBytes(UTF8);
    }

    private void startListening() {
        new Thread("receive-accept") {
            @Override
            public void run() {
                try {
                    ServerSocket ss = new ServerSocket();
                    ss.setReuseAddress(true);
                    ss.bind(new InetSocketAddress(TransferTask.TRANSFER_PORT));
                    serverSocket = ss;
                    // onDestroy may already have run before serverSocket was published, leaving it
                    // nothing to close. This check releases the port in that case.
                    if (!running) {
                        ss.close();
                    }
                    while (running) {
                        Socket s = ss.accept();
                        DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                        final String sender;
                        try {
                            // A connection whose hello cannot be read is dropped, and the thread
                            // keeps waiting.
                            sender = TransferTask.readHello(in);
                        } catch (IOException e) {
                            s.close();
                            continue;
                        }
                        // Only the first valid sender is taken. Closing the listener frees the
                        // port and stops any second connection.
                        ss.close();
                        final String senderIp = s.getInetAddress().getHostAddress();
                        // The connection is offered before the transfer screen opens, so a receive
                        // task created after this will claim it in create.
                        FileReceiveTask.offerConnection(s, in, sender);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FileTransferProcessActivity.launch(FileTransferReceiveActivity.this, true, sender, senderIp);
                                finish();
                            }
                        });
                        break;
                    }
                } catch (IOException e) {
                    // closed by onDestroy, or the port is taken
                }
            }
        }.start();
    }

    private void startAnswering() {
        new Thread("receive-discovery") {
            @Override
            public void run() {
                try {
                    // The unbound constructor lets reuse be set before bind, so the discovery port
                    // can be shared.
                    DatagramSocket ds = new DatagramSocket(null);
                    ds.setReuseAddress(true);
                    ds.bind(new InetSocketAddress(TransferTask.DISCOVERY_PORT));
                    ds.setBroadcast(true);
                    // The timeout keeps the loop turning, so running is rechecked and the
                    // announcement repeats about every 2 s even when no probe arrives.
                    ds.setSoTimeout(2000);
                    probeSocket = ds;
                    // 64 bytes is enough for a probe. Anything longer is cut off and never equals
                    // PROBE.
                    byte[] buf = new byte[64];
                    while (running) {
                        announce(ds);
                        DatagramPacket p = new DatagramPacket(buf, buf.length);
                        try {
                            ds.receive(p);
                        } catch (java.net.SocketTimeoutException e) {
                            continue;
                        }
                        String text = new String(p.getData(), p.getOffset(), p.getLength(), UTF8);
                        if (TransferTask.PROBE.equals(text)) {
                            byte[] a = answer();
                            // The reply goes to the probe's own source address and port, where the
                            // scanner's listener reads it.
                            ds.send(new DatagramPacket(a, a.length, p.getAddress(), p.getPort()));
                        }
                    }
                } catch (IOException e) {
                    // closed by onDestroy
                }
            }
        }.start();
    }

    private void announce(DatagramSocket ds) {
        byte[] a = answer();
        try {
            ds.send(new DatagramPacket(a, a.length, InetAddress.getByName("255.255.255.255"), TransferTask.ANNOUNCE_PORT));
        } catch (IOException e) {
            // no broadcast route; probes are still answered
        }
    }

    @Override
    protected void onDestroy() {
        // running is cleared before the sockets close, so each thread sees that it should stop
        // when its blocking call throws.
        running = false;
        ServerSocket ss = serverSocket;
        if (ss != null) {
            try {
                ss.close();
            } catch (IOException e) {
            }
        }
        DatagramSocket ds = probeSocket;
        if (ds != null) {
            ds.close();
        }
        super.onDestroy();
    }
}
