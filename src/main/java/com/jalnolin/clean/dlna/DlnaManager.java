package com.jalnolin.clean.dlna;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jalnolin.clean.util.PathUtils;
import com.manager.dlna.core.DlnaCore;
import com.manager.fs.CommonFileEntry;

import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.support.model.TransportState;

import java.io.IOException;

import controlfile.DeviceSelectListener;
import controlfile.DlnaDevice;
import controlfile.DlnaLog;
import controlfile.DlnaNotificationManager;

/**
 * Casting state of this app as a DLNA controller (the device picked for the file page, the device
 * playing) and of this app as a renderer (accepting or refusing an incoming cast).
 */
public class DlnaManager {
    private static DlnaManager instance;

    private DlnaDevice currentDevice;
    private DlnaDevice playingDevice;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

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

    /**
     * Serves the file through the app's stream server and sends its URL to the device, then Play;
     * the state read back from the device decides whether it is now the playing device.
     */
    public void castFile(final DlnaDevice device, final CommonFileEntry file, DeviceSelectListener listener) {
        device.setTransportState(TransportState.TRANSITIONING);
        setCurrentDevice(device);
        DlnaCore.getInstance().updateDevice(device);
        send(device, file.getPath());
    }

    /** Sends Play to the device (resumes its current media). */
    public void play(DlnaDevice device) {
        send(device, null);
    }

    /** Off the main thread: (SetAVTransportURI,) Play, then the device's state is read back. */
    private void send(final DlnaDevice device, final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ControlPoint cp = ControlPoint.getInstance();
                try {
                    if (path != null) {
                        cp.setAVTransportURI(device.getDevice(), PathUtils.buildStreamUrl(path, true));
                    }
                    cp.play(device.getDevice());
                } catch (IOException e) {
                    DlnaLog.logError("cast to " + device.getFriendlyName() + " failed: " + e.getMessage());
                }
                DlnaCore.getInstance().readState(device);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (device.isActive()) {
                            playingDevice = device;
                            DlnaNotificationManager.getInstance().showCastingNotice();
                        } else if (device.equals(playingDevice)) {
                            playingDevice = null;
                            DlnaNotificationManager.getInstance().restoreNotification();
                        }
                        DlnaCore.getInstance().updateDevice(device);
                    }
                });
            }
        }, "DlnaCast").start();
    }

    /** The user accepted the incoming cast: the renderer plays it. */
    public void acceptConnection() {
        ESMediaPlayers.getInstance().confirmPlay();
    }

    public void rejectConnection() {
        ESMediaPlayers.getInstance().refusePlay();
    }
}
