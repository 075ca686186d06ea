/*
 * Shows this device's local IP address with port 8080 as text and as a QR code. While the dialog
 * is open it runs a FileTransferServer on that port, serving the app's own package file. The
 * server starts in the constructor, during initView, and dismiss stops it. Because of that,
 * creating the dialog without showing it still starts the server.
 */
package com.jalnolin.clean.ui.dlna.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.filetransfer.server.FileTransferServer;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.util.NetworkUtils;
import com.jalnolin.clean.util.QrCodeUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.io.IOException;

public class RecommendPhoneInstallDialog extends BaseDialog {

    private Context context;
    private RelativeLayout layout;
    private ImageView qrImage;
    private TextView urlText;

    public FileTransferServer server;


    public RecommendPhoneInstallDialog(Context context){
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){
        LayoutInflater inflater= ThemedLayoutInflater.wrap(context);
        View view = inflater.inflate(R.layout.dialog_cast_screen_recom_phone_install,null);
        layout = (RelativeLayout) view.findViewById(R.id.recom_phone_dialog_close);
        qrImage = (ImageView) view.findViewById(R.id.or_code_iv);
        urlText = (TextView) view.findViewById(R.id.web_url_tv);

        // The port here must match the one in startServer, or the URL and QR code point at
        // nothing; the result looks like "<local ip>:8080" with no scheme.
        String url = buildUrl(8080);
        urlText.setText(url);
        // If QR creation returns null, the image view keeps its layout default and only the text
        // URL is shown.
        Bitmap qrBitmap = createQrBitmap(url);
        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setTitle(null);
        setContentView(view);

        // The server starts while the dialog is being constructed, not when it is shown.
        startServer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The server is stopped after the window closes; the field is not cleared, so each later
        // dismiss calls stop again.
        stopServer();
    }

    private Bitmap createQrBitmap(String url) {
        return QrCodeUtils.createQrCode(url, DeviceUtils.getDimensionPixelSize(context, R.dimen.dp_60),
                DeviceUtils.getDimensionPixelSize(context, R.dimen.dp_60), "0");
    }

    private void startServer(){
        // getPackageResourcePath gives the path of the app's own installed package file, which is
        // what the server is given to serve.
        String path = context.getPackageResourcePath();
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
        }

    }

    private String buildUrl(int port){
        String url = String.format("%s:%d", NetworkUtils.getLocalIpAddress(), port);
        return url;
    }
}
