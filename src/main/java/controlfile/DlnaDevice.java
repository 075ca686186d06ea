/*
 * Wraps a remote DLNA device from the cling UPnP library and tracks the playback state and URI set
 * for it. Equality compares the wrapped RemoteDevice, and ordering uses UDN strings. getPlayAction
 * returns one cached Runnable that asks DlnaManager to play on this device. setDevice swaps the
 * wrapped device but keeps the tracked state.
 */
package controlfile;

import com.jalnolin.clean.dlna.DlnaManager;

import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.TransportState;

public class DlnaDevice implements Comparable {

    private RemoteDevice device;

    private TransportState transportState;

    private String currentUri;

    private Runnable playAction;

    /**
     * The device starts in STOPPED, so getCurrentUri returns "" until an active state is set.
     */
    public DlnaDevice(RemoteDevice device) {
        this.device = device;
        this.transportState = TransportState.STOPPED;
    }

    public RemoteDevice getDevice() {
        return device;
    }

    public boolean isEsDevice() {
        if (device != null) {
            // getManufacturer returns "" when details are missing, so such a device is never an
            // ES device.
            return "ES".equals(getManufacturer());
        }
        return false;
    }

    private String getManufacturer() {
        if (device != null && device.getDetails() != null && device.getDetails().getManufacturerDetails() != null) {
            return device.getDetails().getManufacturerDetails().getManufacturer();
        }
        return "";
    }

    @Override
    public boolean equals(Object o) {
        // With no device, or when o is not a DlnaDevice, this falls back to Object's identity
        // equality.
        if (device != null && o instanceof DlnaDevice) {
            return device.equals(((DlnaDevice)o).device);
        }
        return super.equals(o);
    }

    /**
     * Equal devices give 0, and a device compared with one whose device is null sorts after it.
     * Otherwise the UDN identifier strings are compared lexically. A null own device or an
     * argument of another type gives 0.
     */
    @Override
    public int compareTo(Object o) {
        if (device != null && o instanceof DlnaDevice) {
            DlnaDevice other = (DlnaDevice) o;
            if (device.equals(other.device)) {
                return 0;
            }
            if (other.device == null) {
                return 1;
            }
            return device.getUdn().getIdentifierString().compareTo(other.device.getUdn().getIdentifierString());
        }
        return 0;
    }

    public TransportState getTransportState() {
        return transportState;
    }

    public void setTransportState(TransportState transportState) {
        this.transportState = transportState;
    }

    public String getFriendlyName() {
        if (device != null) {
            return device.getDetails().getFriendlyName();
        }
        return "Unknown";
    }

    /**
     * TRANSITIONING, PLAYING and PAUSED_PLAYBACK count as active, and every other state does not.
     */
    public boolean isActive() {
        return transportState == TransportState.TRANSITIONING || transportState == TransportState.PLAYING ||
                transportState == TransportState.PAUSED_PLAYBACK;
    }

    /**
     * The stored URI is hidden while inactive, so a URI left over from a stopped session reads as
     * "".
     */
    public String getCurrentUri() {
        if (!isActive()) {
            return "";
        }
        return currentUri;
    }

    public boolean hasAvTransport() {
        if (device != null) {
            return device.findService(new UDAServiceType("AVTransport")) != null;
        }
        return false;
    }

    public void setCurrentUri(String currentUri) {
        this.currentUri = currentUri;
    }

    /**
     * The method is synchronized so that concurrent callers share the single Runnable created on
     * first use.
     */
    public synchronized Runnable getPlayAction() {
        if (playAction == null) {
            playAction = new Runnable() {
                @Override
                public void run() {
                    DlnaManager.getInstance().play(DlnaDevice.this);
                }
            };
        }
        return playAction;
    }

    public DlnaDevice setDevice(RemoteDevice device) {
        this.device = device;
        return this;
    }
}
