/*
 * Serializable dialog scene data that adds the available size and the cut-down amount, given both
 * as a percent and as a size.
 */
package com.jalnolin.clean.pop.app.analysis;

import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;

import java.io.Serializable;

public class InfoAnalysisDialog extends InfoShowSceneDialog implements Serializable {
    public long availableSize;
    public int cutDownPercent;
    public long cutDownSize;
}
