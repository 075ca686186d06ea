package controlfile;

/** Passed along with a cast request (ChooseDeviceDialog to DlnaManager.castFile). */
public interface DeviceSelectListener {
}
