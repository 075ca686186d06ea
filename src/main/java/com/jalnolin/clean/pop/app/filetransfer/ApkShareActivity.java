/*
 * Serves the app's own package file through a FileTransferServer on port 8080 and turns on an open
 * Wi-Fi hotspot so nearby devices can fetch it. onCreate starts the server and then startSharing,
 * which records the current hotspot configuration, or the Wi-Fi state and connection, before
 * enabling the hotspot. onDestroy stops the server, and stopSharing then disables the hotspot and
 * puts the recorded settings back.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;

import com.jalnolin.clean.pop.app.filetransfer.server.FileTransferServer;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.HotspotUtil;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BaseActivity;
import controlfile.HotspotController;

import java.io.IOException;

public class ApkShareActivity extends BaseActivity implements HotspotController.HotspotListener {

    private Toolbar toolbar;
    private ActionBar actionBar;

    private WifiManager wifiManager;

    public WifiConfiguration hotspotConfig;// 热点设置

    public HotspotController hotspot;

    /**
     * 之前设置的热点信息，用于退出时恢复
     */
    private WifiConfiguration savedHotspotConfig;
    /**
     * 之前连接的WIFI信息，用于退出时恢复
     */
    private WifiInfo savedWifiInfo;
    /**
     * 是否支持热点修改
     */
    private boolean hotspotSupported;
    /**
     * Set only on the path where hotspot changes are unsupported; otherwise it stays false, so
     * stopSharing does not turn Wi-Fi back on.
     */
    private boolean wasWifiEnabled;

    public EditText ipInput;

    private String packagePath;
    public FileTransferServer server;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_share_page);

        setTitle(getString(com.filemanager.explorer.exmanager.exfile.R.string.sender_share_es_title));

        toolbar = (Toolbar) findViewById(com.filemanager.explorer.exmanager.exfile.R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        ipInput = (EditText) findViewById(com.filemanager.explorer.exmanager.exfile.R.id.apk_share_ip);

        // The full path of this application's installed package, which becomes the file the server
        // offers.
        packagePath = getApplicationContext().getPackageResourcePath();
        server = new FileTransferServer(packagePath, 8080);

        Logger.log("", packagePath);

        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        startSharing();
    }

    private void startSharing() {
        // 获取当前wifi热点设置
        hotspotSupported = HotspotUtil.isHotspotSupported();
        // The configuration is captured before resetHotspot so that it can be restored on exit.
        savedHotspotConfig = HotspotUtil.getHotspotConfig();
        if (hotspotSupported) {
            HotspotUtil.resetHotspot();
        } else {
            wasWifiEnabled = wifiManager.isWifiEnabled();

            // 如果有wifi连接就记录何wifi连接保存以便事后恢复
            if (wasWifiEnabled) {
                savedWifiInfo = wifiManager.getConnectionInfo();
            }

        }

        // 以下是打开热点的过程
        hotspot = new HotspotController(this, this);
        hotspot.start();

        hotspotConfig = new WifiConfiguration();
        hotspotConfig.SSID = getString(com.filemanager.explorer.exmanager.exfile.R.string.sender_share_ap_name);
        // KeyMgmt.NONE makes the hotspot an open network with no password.
        hotspotConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        hotspot.enable(hotspotConfig);
    }

    @Override
    protected void onDestroy() {
        server.stop();
        super.onDestroy();

        stopSharing();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Drawable d;
        // The up indicator is re-tinted white on every start from the current theme's drawable.
        d = ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIndicatorRes(), com.filemanager.explorer.exmanager.exfile.R.color.white);
        actionBar.setHomeAsUpIndicator(d);
    }

    private void stopSharing() {
        // 停止热点并恢复以前的设置

        hotspot.disable();
        HotspotUtil.resetHotspot();


        if (wasWifiEnabled) {
            // Turns Wi-Fi back on and reconnects to the network id recorded at start, passing true
            // so other configured networks are disabled while it connects.
            wifiManager.setWifiEnabled(true);

            if (savedWifiInfo != null) {
                wifiManager.enableNetwork(savedWifiInfo.getNetworkId(), true);
            }
        }

        if (savedHotspotConfig != null) {
            // Restores the recorded configuration through WifiManager when hotspot changes are
            // supported, and through HotspotUtil otherwise.
            if (hotspotSupported) {
                wifiManager.setWifiApConfiguration(savedHotspotConfig);
            } else {
                HotspotUtil.restoreHotspot(savedHotspotConfig);
            }
        }
    }

    @Override
    public void onHotspotStatus(int status) {


    }
}
