package com.jalnolin.clean.dlna;

import android.os.Build;

import com.jalnolin.clean.util.PathUtils;
import com.manager.dlna.core.DlnaCore;
import com.manager.fs.FileEntry3;

import org.teleal.cling.support.model.TransportState;

import controlfile.DeviceSelectListener;
import controlfile.DlnaDevice;
import controlfile.DlnaNotificationManager;

/**
 * Casting state of this app as a DLNA controller (the device picked for the file page, the device
 * playing) and of this app as a renderer (accepting or refusing an incoming cast).
 */
public class DlnaManager {
    private static DlnaManager instance;

    private DlnaDevice currentDevice;
    private DlnaDevice playingDevice;

    public static synchronized DlnaManager getInstance() {
        if (instance == null) {
            instance = new DlnaManager();
        }
        return instance;
    }

    public void setCurrentDevice(DlnaDevice device) {
        this.currentDevice = device;
    }

    public DlnaDevice getCurrentDevice() {
        return currentDevice;
    }

    public DlnaDevice getPlayingDevice() {
        return playingDevice;
    }

    public String getLocalDeviceName() {
        return Build.MODEL;
    }

    /** Sends the file's stream URL to the device and starts playback there. */
    public void castFile(DlnaDevice device, FileEntry3 file, DeviceSelectListener listener) {
        device.setCurrentUri(PathUtils.buildStreamUrl(file.getPath(), true));
        device.setTransportState(TransportState.TRANSITIONING);
        setCurrentDevice(device);
        DlnaCore.getInstance().updateDevice(device);
        play(device);
    }

    /** Playback on the device; it becomes the playing device and the casting notice shows. */
    public void play(DlnaDevice device) {
        device.setTransportState(TransportState.PLAYING);
        playingDevice = device;
        DlnaCore.getInstance().updateDevice(device);
        DlnaNotificationManager.getInstance().showCastingNotice();
    }

    /** The user accepted the incoming cast: the renderer plays it. */
    public void acceptConnection() {
        ESMediaPlayers.getInstance().confirmPlay();
    }

    public void rejectConnection() {
        ESMediaPlayers.getInstance().refusePlay();
    }
}
