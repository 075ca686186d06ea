package controlfile;

import java.util.List;
import java.util.Set;

/**
 * Listeners told when the scanned file data changed (registered with ScanManager).
 */
public class FileChangeNotifier {
    public interface Listener {
        void onRefresh();

        void onListChanged(List<ScanItem> list);

        void onSetChanged(Set<ScanItem> set);
    }
}
