/*
 * Finds nearby file-transfer peers in three ways at once: Wi-Fi scan results whose SSID marks a
 * peer hotspot, a WifiPeerScanner and ClientPeerScanner, and Zeroconf service discovery limited to
 * the local subnet. Hotspot peers go straight to PeerListener.onPeerFound, while the other sources
 * post to a Handler that calls onPeerChanged. connectTo joins a peer's open hotspot, and
 * onConnectionStateChanged reports onConnected once that network is up. setListener must come
 * before start, and release stops everything and cancels any Zeroconf startup still pending.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.zeroconf.ServiceListener;
import com.jalnolin.clean.pop.zeroconf.ZeroconfManager;
import com.jalnolin.clean.pop.zeroconf.ZeroconfService;
import com.jalnolin.clean.util.NetworkUtils;

import controlfile.HotspotController;
import controlfile.WifiStateMonitor;
import controlfile.WifiConnector;
import controlfile.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PeerDiscoveryManager implements HotspotController.StateListener, WifiStateMonitor.StateListener,
        WifiConnector.ScanListener, WifiConnector.ConnectionListener {
    private Context context;

    /**
     * Keyed by SSID and filled only from hotspot scan results, so each peer SSID fires onPeerFound
     * once until clearPeers or release empties the map.
     */
    private Map<String, DeviceInfo> peers = new HashMap<String, DeviceInfo>();
    private WifiPeerScanner wifiScanner;
    private WifiConnector hotspot = null;
    /**
     * Set by connectTo and matched against the SSID reported in onConnectionStateChanged.
     */
    private DeviceInfo connectingPeer;

    private Handler handler;

    private PeerListener listener = null;
    private ClientPeerScanner clientScanner = null;
    private ZeroconfManager zeroconf;
    private Object lock = new Object();
    /**
     * Bumped by release under lock; a startZeroconf thread whose captured value no longer matches
     * gives up, so a late thread cannot restart discovery after release.
     */
    private volatile int zeroconfGeneration = 0;

    public PeerDiscoveryManager(Context context) {
        this.context = context;
        hotspot = new WifiConnector(this.context, this, this, this);

        // The no-argument Handler uses the Looper of the thread that builds this manager, so every
        // notifyPeer message reaches the listener on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                DeviceInfo peer = (DeviceInfo) msg.obj;
                // setListener must be called before start, because nothing here checks for a null
                // listener.
                listener.onPeerChanged(peer);
            }
        };
    }

    /**
     * 释放资源
     */
    public void release() {
        // Errors here are swallowed so the client scanner, peer map and Zeroconf cleanup below
        // still run; if hotspot.release throws, wifiScanner is left running.
        try {
            hotspot.release();
            if (wifiScanner != null) {
                wifiScanner.stop();
                wifiScanner = null;
            }
        } catch (Exception e) {
        }
        if (clientScanner != null) {
            clientScanner.stop();
            clientScanner = null;
        }
        // Emptying the map lets the same SSIDs be reported again after a restart.
        peers.clear();
        synchronized (lock) {
            zeroconfGeneration++;
            if (zeroconf != null) {
                zeroconf.stop();
                zeroconf = null;
            }
        }
    }

    /**
     * 停止扫描
     */
    public void stopScanning() {
        // Zeroconf discovery is left running here; only release stops it.
        hotspot.stopScan();
        if (wifiScanner != null) {
            wifiScanner.stop();
            wifiScanner = null;
        }
        if (clientScanner != null) {
            clientScanner.stop();
            clientScanner = null;
        }
    }

    public void clearPeers() {
        peers.clear();
    }

    @Override
    public void onScanResultsAvailable() {
        for (int i = 0; i < hotspot.getScanResultCount(); i++) {
            String ssid = hotspot.getScanResult(i).getSsid();
            if (isPeerSsid(ssid)) {
                // Scan results arrive repeatedly, so known SSIDs are skipped to avoid duplicate
                // onPeerFound calls.
                if (!peers.containsKey(ssid)) {
                    DeviceInfo peer = createPeer(ssid);
                    peers.put(ssid, peer);
                    listener.onPeerFound(peer);
                }
            }
        }
    }

    /**
     * SSID中"_"之前的部分经Base64解码后以"-"开头，则认为是对端设备
     */
    private boolean isPeerSsid(String ssid) {
        if (ssid.indexOf("_") == -1) {
            return false;
        }
        try {
            // The part before the first underscore is Base64-decoded; the SSID is a peer only if
            // the decoded text starts with "-".
            String deviceName = ssid.substring(0, ssid.indexOf("_"));
            deviceName = new String(Base64.decode(deviceName.getBytes(), Base64.NO_WRAP));
            if (deviceName.startsWith("-")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private DeviceInfo createPeer(String ssid) {
        DeviceInfo peer = new DeviceInfo();
        String deviceName = decodeName(ssid);
        peer.name = deviceName;
        peer.ssid = ssid;
        peer.isAp = true;
        return peer;
    }

    private String decodeName(String ssid) {
        // The display name is the Base64 text after the first underscore; if it cannot be decoded
        // the name falls back to the fixed string.
        String deviceName = ssid.substring(ssid.indexOf("_") + 1);
        try {
            deviceName = new String(Base64.decode(deviceName.getBytes(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            deviceName = "esuser";
        }
        return deviceName;
    }

    @Override
    public void onConnectionStateChanged(WifiInfo info, NetworkInfo.DetailedState state) {
        if (connectingPeer == null || info == null || TextUtils.isEmpty(info.getSSID())) {
            return;
        }
        // WifiInfo.getSSID usually returns the SSID wrapped in quotes, so both sides are put in
        // quoted form before comparing; for example, abc_xyz becomes "abc_xyz".
        String connectingPeerSsid = WifiConnector.SsidUtils.addQuotes(connectingPeer.ssid);
        String currentPeerSsid = info.getSSID();
        if (!currentPeerSsid.startsWith("\"")) {
            currentPeerSsid = WifiConnector.SsidUtils.addQuotes(currentPeerSsid);
        }
        // Only a CONNECTED state on the SSID we asked to join counts; other networks and
        // intermediate states are ignored.
        if (state != null && state == NetworkInfo.DetailedState.CONNECTED && info != null &&
                currentPeerSsid.equals(connectingPeerSsid)) {
            if (!connectingPeer.isConnected) {
                final DeviceInfo peer = connectingPeer;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If connectTo picked another peer during the delay, this peer's flag is
                        // reset and nothing is reported.
                        if (connectingPeer != peer) {
                            peer.isConnected = false;
                            return;
                        }
                        // The peer runs the hotspot, so the gateway of the joined network is the
                        // peer's address.
                        String gateway = hotspot.getGatewayAddress();
                        peer.ip = gateway;
                        peer.isAp = true;
                        listener.onConnected(peer);
                    }
                }, 3000);
                // Set right after posting, so repeated CONNECTED callbacks within the 3000 ms
                // delay do not post a second runnable.
                peer.isConnected = true;
            }
        }
    }

    public void setListener(PeerListener listener) {
        this.listener = listener;
    }

    /**
     * 启动WiFi热点扫描、客户端扫描和Zeroconf服务发现
     */
    public void start() {
        initHotspot();
        startWifiScan();
        startClientScan();
        startZeroconf();
    }

    private void initHotspot() {
        hotspot.enableWifi();
        hotspot.startScan();
    }

    private void startWifiScan() {
        if (wifiScanner == null) {
            wifiScanner = new WifiPeerScanner();
        }
        wifiScanner.setCallback(new WifiPeerScanner.PeerCallback() {
            @Override
            public void onPeerFound(DeviceInfo peer) {
                notifyPeer(peer);
            }
        });
        wifiScanner.start();
    }

    /**
     * Runs off the calling thread; connectingPeer is set before connect so the state callback can
     * recognise the network.
     */
    public void connectTo(final DeviceInfo peer) {
        new Thread() {
            @Override
            public void run() {
                WifiConfiguration config = new WifiConfiguration();
                connectingPeer = peer;
                config.SSID = WifiConnector.SsidUtils.addQuotes(peer.ssid);
                // KeyMgmt.NONE makes this an open network with no password.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                hotspot.connect(config);
            }
        }.start();
    }

    private void startZeroconf() {
        // Captured on the caller's thread so a release between here and the worker taking the lock
        // is detected.
        final int generation = zeroconfGeneration;
        new Thread() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (generation != zeroconfGeneration) {
                        return;
                    }
                    // A restart replaces any earlier manager instead of running two discoveries.
                    if (zeroconf != null) {
                        zeroconf.stop();
                        zeroconf = null;
                    }
                    try {
                        zeroconf = new ZeroconfManager(FileExplorerApplication.getAppContext(), 1);
                        zeroconf.setServiceListener(new ServiceListener() {
                            @Override
                            public void onServiceFound(ZeroconfService service) {
                                if (service.isResolved() && service.address != null) {
                                    String ownIpAddress = NetworkUtils.getLocalIpAddress();
                                    String newIpAddress = service.address.getHostAddress();
                                    // An empty address skips the subnet filter, so such a service
                                    // is still reported, with an empty ip.
                                    if (!TextUtils.isEmpty(newIpAddress)) {
                                        if (isOtherSubnet(ownIpAddress, newIpAddress)) {
                                            return;
                                        }
                                    }
                                    DeviceInfo peer = new DeviceInfo();
                                    peer.ip = newIpAddress;
                                    peer.name = service.name;
                                    peer.isAp = false;
                                    peer.ssid = null;
                                    // Zeroconf peers are not stored in peers, so every find
                                    // reaches onPeerChanged, including repeats.
                                    notifyPeer(peer);
                                }
                            }

                            @Override
                            public void onServiceLost(ZeroconfService service) {
                            }
                        });
                        ArrayList<String> serviceTypes = new ArrayList<String>();
                        serviceTypes.add(ZeroconfManager.SERVICE_TYPE);
                        zeroconf.startDiscovery(serviceTypes, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed start leaves zeroconf null, so release and later starts see no
                        // half-built manager.
                        if (zeroconf != null) {
                            zeroconf.stop();
                            zeroconf = null;
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * 我的ip地址为192.168.1.1，服务的就是以192.168.1.x的
     *
     * @return true不是我们的子网或就是本机地址，false是我们的子网
     */
    private boolean isOtherSubnet(String ownIpAddress, String newIpAddress) {
        try {
            // Missing addresses count as other-subnet, so the service is dropped.
            if (TextUtils.isEmpty(ownIpAddress) || TextUtils.isEmpty(newIpAddress)) {
                return true;
            }
            String ownSubnet = ownIpAddress.substring(0, ownIpAddress.lastIndexOf(".") + 1);
            // The device's own service is rejected so it never lists itself as a peer.
            if (newIpAddress.equals(ownIpAddress)) {
                return true;
            }
            return !newIpAddress.startsWith(ownSubnet);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    private void startClientScan() {
        // Any earlier scanner is stopped and replaced, so repeated starts leave one running.
        if (clientScanner != null) {
            clientScanner.stop();
        }
        clientScanner = new ClientPeerScanner(context, new ClientPeerScanner.PeerCallback() {
            @Override
            public void onPeerFound(final DeviceInfo peer) {
                notifyPeer(peer);
            }
        });
        clientScanner.start();
    }

    private void notifyPeer(DeviceInfo peer) {
        // Delivers through the Handler so callbacks from scanner and discovery threads reach the
        // listener on the Handler's thread.
        Message m = handler.obtainMessage();
        m.obj = peer;
        handler.sendMessage(m);
    }

    public String getHotspotSsid() {
        // Returns the gateway address reported by the connector, not an SSID.
        return hotspot.getGatewayAddress();
    }

    @Override
    public void onHotspotStateChanged(int state) {

    }

    @Override
    public void onWifiStateChanged(int state) {
    }

    /**
     * onPeerFound carries hotspot peers from scan results, onPeerChanged carries peers from the
     * scanners and Zeroconf, and onConnected follows a connectTo once the network is up.
     */
    public interface PeerListener {
        public void onPeerFound(DeviceInfo peer);

        public void onPeerChanged(DeviceInfo peer);

        /**
         * 接收者连接到发送者
         */
        public void onConnected(DeviceInfo peer);
    }
}
