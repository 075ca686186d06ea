/*
 * Keeps one shared renderer player set and, when a player starts, shows a confirmation dialog
 * instead of playing; play then opens an accepted URI with whatever app handles viewing it.
 */
package com.jalnolin.clean.dlna;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.ui.dlna.dialog.RequestCastScreenToTVActivityDialog;
import com.manager.dlna.render.player.RendererPlayer;
import com.manager.dlna.render.player.MediaPlayers;

import org.teleal.cling.support.lastchange.LastChange;

/**
 * This app's renderer players. A controller setting a URI puts the player in TRANSITIONING, which
 * asks the user (RequestCastScreenToTVActivityDialog) before anything plays.
 */
public class ESMediaPlayers extends MediaPlayers {
    private static final long serialVersionUID = 1L;
    private static ESMediaPlayers instance;

    public static synchronized ESMediaPlayers getInstance() {
        if (instance == null) {
            instance = new ESMediaPlayers();
            // Runs inside the synchronized getter, so no caller gets the instance before its two
            // LastChange logs are set.
            instance.initPlayers(new LastChange(), new LastChange());
        }
        return instance;
    }

    @Override
    public void onPlayerStart(RendererPlayer player) {
        RequestCastScreenToTVActivityDialog.show(player.isEsDevice(), player.getDeviceName(), player.getCurrentUri());
    }

    /** Opens the accepted URI in a player on this device. */
    public static void play(String uri) {
        Context context = FileExplorerApplication.getAppContext();
        Uri data = Uri.parse(uri);
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri);
        String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(data, type != null ? type : "video/*");
        // Needed because the application context, not an activity, starts the viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
