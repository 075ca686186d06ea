package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.os.Environment;

import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;

/**
 * The tab bar's disk-analyzer button: analyses the internal storage (the analysis page shows the
 * run in progress when one is).
 */
public class DiskAnalyzerLauncher {
    public void openDiskAnalyzer(Activity activity) {
        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        String path = ctrl.isAnalyzing() && ctrl.getAnalyzingPath() != null
                ? ctrl.getAnalyzingPath() : Environment.getExternalStorageDirectory().getPath();
        ctrl.analyze(path, null, "analyze_tab_click");
    }
}
