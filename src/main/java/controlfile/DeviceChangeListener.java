package controlfile;

/** Told by DlnaCore when a renderer appears or its playback state changes. */
public interface DeviceChangeListener {
    void onDeviceAdded(DlnaDevice device);

    void onDeviceUpdated(DlnaDevice device);
}
