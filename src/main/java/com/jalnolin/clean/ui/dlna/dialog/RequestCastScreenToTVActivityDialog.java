/*
 * Runs an activity drawn as a dialog, for a device that asks to connect to this one. It shows the
 * current Wi-Fi name and the device name, plus a download URL and QR code for this device's
 * address on port 8080. While it is open, a FileTransferServer on port 8080 serves the app's
 * package file. show launches it with three extras. Accept tells DlnaManager to accept, plays the
 * passed URI and finishes. Reject and Back tell DlnaManager to reject. finish and onDestroy both
 * stop the server, and the field is cleared after the first stop, so the second call does nothing.
 */
package com.jalnolin.clean.ui.dlna.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.dlna.DlnaManager;
import com.jalnolin.clean.dlna.ESMediaPlayers;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.filetransfer.server.FileTransferServer;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.MaxWidthLinearLayout;
import com.jalnolin.clean.util.NetworkUtils;
import com.jalnolin.clean.util.QrCodeUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DlnaUtils;

import java.io.IOException;

public class RequestCastScreenToTVActivityDialog extends BaseActivity {

    private Button negativeButton;
    private Button positiveButton;
    private TextView wifiText;
    private TextView urlText;
    private ImageView qrImage;
    private MaxWidthLinearLayout layout;
    private LinearLayout bottomLayout;
    private View divider;
    /**
     * playUri comes from the launching intent and may be null; accepting then leaves the activity
     * open.
     */
    private String playUri;

    public FileTransferServer server;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes below.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.blank);

        LayoutInflater inflater= ThemedLayoutInflater.wrap(RequestCastScreenToTVActivityDialog.this);
        layout=(MaxWidthLinearLayout) inflater.inflate(R.layout.dialog_tv_cast_screen_request,null);
        boolean isPortraitScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        setContentView(layout);
        // Example widths: landscape on a large screen with 1920 px width gives 1440; landscape
        // otherwise uses the height, so 1080 becomes 864 on a tablet; portrait with 1080 px width
        // gives 864 on a tablet, else 1080.
        int maxWidth = 0;
        if (!isPortraitScreen) {
            if(StringUtils.isLargeScreen()){
                maxWidth  = getResources().getDisplayMetrics().widthPixels * 3 / 4;
            }
            else{
                maxWidth = getResources().getDisplayMetrics().heightPixels;
                if (DeviceUtils.isTablet(this)) {
                    maxWidth = maxWidth * 4 / 5;
                }
            }

            layout.setMaxWidth(maxWidth);
        } else {
            maxWidth = getResources().getDisplayMetrics().widthPixels;
            if (DeviceUtils.isTablet(this)) {
                maxWidth = maxWidth * 4 / 5;
            }
            layout.setMaxWidth(maxWidth);
        }

        initViews(layout);

        startServer();
    }

    private void initViews(MaxWidthLinearLayout layout){
        Intent intent = getIntent();
        // A missing extra counts as an ES device, which hides the bottom section.
        boolean isEsDevice = intent.getBooleanExtra("is_es_device",true);
        String deviceName = intent.getStringExtra("device_name");
        playUri = intent.getStringExtra("device_play_uri");

        bottomLayout = (LinearLayout) layout.findViewById(R.id.request_connect_dialog_bottom_ll);
        divider = layout.findViewById(R.id.top_bottom_divider);

        wifiText = (TextView) layout.findViewById(R.id.connect_device_wifi);
        urlText = (TextView) layout.findViewById(R.id.dialog_download_url);
        wifiText.setText(buildWifiText(deviceName));
        // For ES devices the bottom section and the divider above it are hidden.
        if (isEsDevice) {
            divider.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }

        // Same port as startServer, so the shown address reaches the running server.
        String url = buildUrl(8080);
        urlText.setText(url);

        qrImage = (ImageView) layout.findViewById(R.id.or_code_iv);
        Bitmap qrBitmap = createQrBitmap(url);
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleButtonClick(v.getId());
            }
        };

        negativeButton = (Button) layout.findViewById(R.id.negativeBtn);
        positiveButton = (Button) layout.findViewById(R.id.positiveBtn);
        negativeButton.setOnClickListener(onClickListener);
        positiveButton.setOnClickListener(onClickListener);
    }

    private void handleButtonClick(int id){
        // Only the two button ids are handled; any other id is ignored.
        switch(id) {
            case R.id.negativeBtn:
                DlnaManager.getInstance().rejectConnection();
                finish();
                break;

            case R.id.positiveBtn:
                DlnaManager.getInstance().acceptConnection();
                // Acceptance is reported first; playOnDevice then finishes only if there is a URI
                // to play.
                playOnDevice();
                break;

        }
    }

    /**
     * Prefers the top activity as the launch context. The application-context branch needs
     * FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK also clears that task. Any exception is printed and swallowed, and in that case no statistics event
     * is logged.
     */
    public static void show(boolean isEsDevice, String deviceName, String uri) {
        try {
            Activity activity = getTopActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, RequestCastScreenToTVActivityDialog.class);
                intent.putExtra("is_es_device", isEsDevice);
                intent.putExtra("device_name", deviceName);
                intent.putExtra("device_play_uri", uri);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(FileExplorerApplication.b(), RequestCastScreenToTVActivityDialog.class);
                intent.putExtra("is_es_device", isEsDevice);
                intent.putExtra("device_name", deviceName);
                intent.putExtra("device_play_uri", uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                FileExplorerApplication.b().startActivity(intent);
            }
            StatisticsManager.getInstance().logEvent("device_connect_dialog_show");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private Bitmap createQrBitmap(String url) {
        return QrCodeUtils.createQrCode(url, DeviceUtils.getDimensionPixelSize(this, R.dimen.dp_60),
                DeviceUtils.getDimensionPixelSize(this, R.dimen.dp_60), "0");
    }

    /**
     * A null URI returns before finish, so the activity stays on screen after acceptance.
     */
    private void playOnDevice() {
        if (playUri == null) {
            return;
        }
        ESMediaPlayers.play(playUri);
        finish();
    }

    public CharSequence buildWifiText(String deviceName) {
        // The result reads like "<wifi label> <ssid> / <name label> <device name>".
        String ssid = DlnaUtils.getSsid();
        String format = getString(R.string.home_device_detail_name_dialog);
        String deviceInforText = String.format("%s %s / %s %s",
                getString(R.string.home_device_detail_wifi_dialog), ssid, format, deviceName);
        return deviceInforText;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the close transition; the server is stopped here,
        // before onDestroy runs.
        this.overridePendingTransition(0, 0);
        stopServer();
    }

    @Override
    protected void onDestroy() {
        // Covers destruction without finish, such as a system teardown; stopServer does nothing if
        // finish already ran.
        stopServer();
        super.onDestroy();
    }

    private void startServer(){
        String path = getPackageResourcePath();
        server = new FileTransferServer(path,8080);
        try {
            server.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopServer(){
        if(server!=null){
            server.stop();
            // Clearing the field makes a second stopServer call, from finish and then onDestroy,
            // do nothing.
            server = null;
        }
    }

    private String buildUrl(int port){
        String url = String.format("%s:%d", NetworkUtils.getLocalIpAddress(), port);
        return url;
    }

    @Override
    public void onBackPressed() {
        // Back first runs the default handling, then reports the connection as rejected, the same
        // as the negative button.
        super.onBackPressed();
        DlnaManager.getInstance().rejectConnection();
    }
}
