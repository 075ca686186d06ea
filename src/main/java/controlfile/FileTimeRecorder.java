package controlfile;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers when new files were seen (by file key), keeping the latest 500.
 */
public class FileTimeRecorder {
    private static FileTimeRecorder instance;
    private final Map<String, Long> times = new LinkedHashMap<String, Long>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Long> eldest) {
            return size() > 500;
        }
    };

    public static synchronized FileTimeRecorder getInstance() {
        if (instance == null) {
            instance = new FileTimeRecorder();
        }
        return instance;
    }

    public synchronized void record(String key, long time) {
        if (key != null) {
            times.put(key, time);
        }
    }
}
