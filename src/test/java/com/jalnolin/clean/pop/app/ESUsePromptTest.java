/*
 * Gives the primary storage fixed stats: 1000 blocks, 400 of them free and available. It opens the
 * storage prompt and checks that its bar shows 60 percent used and its total is filled in. OK must
 * start an intent with the shortcut action and finish the prompt. That intent, fed to the main
 * screen, opens the disk analysis view, and the analysis is then waited for and cleared.
 */
package com.jalnolin.clean.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.app.shortcut.ShortcutHelper;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.view.AnalysisPopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The storage prompt: it shows the primary storage's use, and OK opens the disk analysis. */
@RunWith(RobolectricTestRunner.class)
public class ESUsePromptTest {

    @Test
    public void okOpensTheDiskAnalysis() throws InterruptedException {
        TestScreens.grantStorage();
        // The arguments are the path, the total blocks, the free blocks and the available blocks.
        // Used is 1000 − 400 = 600 blocks, which is 60 percent.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000, 400, 400);
        ESUsePromptActivity prompt = Robolectric.buildActivity(ESUsePromptActivity.class).setup().get();
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ProgressBar bar = dialog.findViewById(R.id.progress);
        // Scaled by the bar's max, so the check holds whatever the max is: 600 of 1000 gives 60.
        assertEquals(60, 100 * bar.getProgress() / bar.getMax());
        assertTrue(((TextView) dialog.findViewById(R.id.total)).getText().length() > 0);

        dialog.getConfirmButton().performClick();
        // The confirm action is posted, so the looper must run before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(prompt).getNextStartedActivity();
        assertEquals(ShortcutHelper.SHORTCUT_ACTION, main.getAction());
        assertTrue(prompt.isFinishing());

        // The main screen is built from the prompt's intent, so the shortcut action decides which
        // view it opens.
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(String.valueOf(fea.getCurrentView()), fea.getCurrentView() instanceof AnalysisPopView);
        // the analysis ends and is forgotten here, so that the next test does not find it still analysing this storage
        TestScreens.waitForAnalysis();
        // Clearing the result stops the next test from finding this storage still analysed.
        AnalysisCtrl.getInstance().clearResult();
    }
}
