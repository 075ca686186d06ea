/*
 * Static header row with Send and Receive buttons and an underlined install link; each one starts
 * an activity and logs a statistics event. All wiring happens once in bindViews, which runs from
 * the base constructor after context is set. bind does nothing because the row shows no per-item
 * data.
 */
package controlfile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.filetransfer.ApkShareActivity;
import com.jalnolin.clean.pop.app.filetransfer.FileTransferReceiveActivity;
import com.jalnolin.clean.pop.app.filetransfer.TransferFileSelectActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.HotspotUtil;
import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;

public class SendReceiveHolder extends BaseItemViewHolder {

    private Button sendButton;
    private Button receiveButton;
    private TextView noInstallView;

    public SendReceiveHolder(Context context) {
        super(context, R.layout.file_transfer_item_send_receive);
    }

    @Override
    protected void bindViews(View itemView) {
        // The base class inflates without a parent, so the root may lack layout params. It is
        // given match-parent width either way so the row spans the list.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        sendButton = (Button) itemView.findViewById(R.id.btn_send);
        LinearLayout.LayoutParams sendLayoutParams = (LinearLayout.LayoutParams) sendButton.getLayoutParams();
        // Overrides the send button's top margin in code with the dp_60 dimension; the cast
        // requires the button's parent to be a LinearLayout.
        sendLayoutParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        receiveButton = (Button) itemView.findViewById(R.id.btn_receive);
        noInstallView = (TextView) itemView.findViewById(R.id.tv_no_install_es);
        noInstallView.setPaintFlags(noInstallView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        noInstallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, ApkShareActivity.class));
                StatisticsManager.getInstance().logEvent("sender", "install_click");
            }
        });

        // btn click listener
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hotspot check runs on a separate thread, and the activity starts without
                // waiting for it. When a hotspot is on, its configuration is saved in
                // FileTransferPage.hotspotConfig before it is turned off.
                new Thread() {
                    @Override
                    public void run() {
                        if (HotspotUtil.isApEnabled()) {
                            FileTransferPage.hotspotConfig = HotspotUtil.getApConfig();
                            HotspotUtil.disableAp();
                        }
                    }
                }.start();

                Intent intent = new Intent(context, TransferFileSelectActivity.class);
                context.startActivity(intent);
                StatisticsManager.getInstance().logEvent("sender", "send_click");
            }
        });

        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FileTransferReceiveActivity.class);
                context.startActivity(intent);
                StatisticsManager.getInstance().logEvent("sender", "receive_click");
            }
        });
    }

    /**
     * Empty because the row has no per-item content.
     */
    @Override
    public void bind(Object object) {

    }
}
