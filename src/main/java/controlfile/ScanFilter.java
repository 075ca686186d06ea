package controlfile;

import com.jalnolin.clean.cleaner.scandisk.ScanResult;

import java.util.List;

/**
 * One junk category of a disk scan: gets every scan result and keeps what belongs to it.
 */
public interface ScanFilter {
    int getId();

    void reset();

    List<String> getPaths();

    void dispatchResult(ScanResult result);

    void cancel();

    void attachCallback(ScanCallback callback);

    void addCallback(ScanCallback callback);

    void removeCallback(ScanCallback callback);

    CleanItem getRootItem();
}
