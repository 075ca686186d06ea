package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.List;

/**
 * The system apps found by the app analysis (an empty result when no app analysis runs).
 */
public class SystemAppResult extends DuplicateResult {
    public SystemAppResult() {
        super();
    }

    public SystemAppResult(List<? extends CommonFileEntry> apps, long size) {
        super(apps, 0, apps == null ? 0 : apps.size(), size);
    }
}
