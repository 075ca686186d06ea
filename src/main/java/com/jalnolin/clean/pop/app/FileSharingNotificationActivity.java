/*
 * Shows a small themed screen naming the shared file, from which the user can either stop file
 * sharing or just close the screen. The layout is inflated through ThemedLayoutInflater and filled
 * with the file_name extra if it is present. It is then set as content so the two buttons can be
 * looked up by id.
 */
package com.jalnolin.clean.pop.app;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.FileSharingManager;

public class FileSharingNotificationActivity extends com.jalnolin.clean.pop.esclasses.BaseActivity {

    private NotificationManager notificationManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.blank);

        String ns = Context.NOTIFICATION_SERVICE;
        notificationManager = (NotificationManager) getSystemService(ns);
        LayoutInflater themedLayoutInflater = ThemedLayoutInflater.wrap(FileSharingNotificationActivity.this);
        View v = themedLayoutInflater.inflate(R.layout.file_sharing_notification, null);
        TextView tv = (TextView) v.findViewById(R.id.file_name);
        Bundle bundleData = getIntent().getExtras();

        // When the extras or the file_name entry are missing, the layout's own text is left in
        // place.
        if (bundleData != null && bundleData.getString("file_name") != null)
            tv.setText(bundleData.getString("file_name"));

        setContentView(v);
        Button cancel = (Button) findViewById(R.id.filename_ok);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops sharing before cancelling the notification with id 1, then closes this
                // screen.
                FileSharingManager.stopSharing();
                notificationManager.cancel(1);
                finish();
            }
        });

        // Only closes the screen; sharing and the notification are left running.
        Button done = (Button) findViewById(R.id.filename_cancel);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the closing transition.
        overridePendingTransition(0, 0);
    }

}
