/*
 * Picks files to send across six tabs (apps, images, music, videos, documents, storage). The
 * layout is built in code: a scrolling row of tab buttons, a fragment container and a confirm
 * button. All six fragments live for the life of the screen, and showTab swaps the one shown. The
 * confirm label and enabled state come from the selected count summed over every fragment with an
 * adapter, so picks in hidden tabs still count. Confirming returns the selection with RESULT_OK
 * when the screen was opened with "iscontinue", and otherwise starts a send with it.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.manager.fs.CommonFileEntry;

import controlfile.AppFragment;
import controlfile.DocumentFragment;
import controlfile.FileSelectFragment;
import controlfile.ImageFragment;
import controlfile.MusicFragment;
import controlfile.SdcardFileFragment;
import controlfile.VideoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the files to send to a nearby device: one tab per kind (apps, images, music, videos,
 * documents, storage). "Send" hands the selection to FileTransferSendActivity; when opened to
 * continue a transfer (extra "iscontinue") it returns the selection with RESULT_OK instead.
 */
public class TransferFileSelectActivity extends BaseActivity implements FileSelectFragment.FileSelectListener {
    private final List<FileSelectFragment> fragments = new ArrayList<>();
    private FileSelectFragment currentFragment;
    private Button confirmButton;
    /**
     * The id is generated once, when the class loads, and serves as the fragment container for
     * every transaction.
     */
    private static final int CONTAINER_ID = View.generateViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        HorizontalScrollView tabsScroll = new HorizontalScrollView(this);
        LinearLayout tabs = new LinearLayout(this);
        tabsScroll.addView(tabs);
        root.addView(tabsScroll);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        // Zero height with weight 1 makes the container fill the space between the tab row and the
        // button.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        confirmButton = new Button(this);
        root.addView(confirmButton);
        setContentView(root);

        fragments.add(new AppFragment());
        fragments.add(new ImageFragment());
        fragments.add(new MusicFragment());
        fragments.add(new VideoFragment());
        fragments.add(new DocumentFragment());
        SdcardFileFragment storage = new SdcardFileFragment();
        storage.setRootPath(AppSettings.getSdcardPath());
        fragments.add(storage);
        // The title order must match the order fragments were added: tab i shows fragments.get(i).
        int[] titles = {R.string.transfer_tab_apps, R.string.transfer_tab_images, R.string.transfer_tab_music,
                R.string.transfer_tab_videos, R.string.transfer_tab_documents, R.string.transfer_tab_storage};
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            Button tab = new Button(this);
            tab.setText(titles[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            tabs.addView(tab);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelectFinished();
            }
        });
        showTab(0);
    }

    private void showTab(int index) {
        currentFragment = fragments.get(index);
        // commitNow applies the replace before returning, so the recount below runs after the
        // swap.
        getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, (Fragment) currentFragment).commitNow();
        // The argument is ignored, because onItemChanged recounts across all fragments.
        onItemChanged(0);
    }

    private List<CommonFileEntry> getSelectedFiles() {
        List<CommonFileEntry> files = new ArrayList<>();
        for (FileSelectFragment f : fragments) {
            // A fragment with no adapter, such as one never shown, is skipped.
            if (f.getAdapter() != null) {
                files.addAll(f.getAdapter().getSelectedItems());
            }
        }
        return files;
    }

    @Override
    public void onItemChanged(int itemCount) {
        int count = 0;
        for (FileSelectFragment f : fragments) {
            if (f.getAdapter() != null) count += f.getSelectedCount();
        }
        confirmButton.setText(getString(R.string.transfer_send_count, count));
        // With nothing selected the button is disabled, and onSelectFinished would also return
        // early.
        confirmButton.setEnabled(count > 0);
    }

    @Override
    public void onSearchExited() {
    }

    /** A picker tab cleared its selection. */
    public void onSelectionCleared() {
        onItemChanged(0);
    }

    /** The user is done picking: send the selection, or return it to the transfer in progress. */
    public void onSelectFinished() {
        List<CommonFileEntry> files = getSelectedFiles();
        // An empty selection does nothing, and the screen stays open.
        if (files.isEmpty()) {
            return;
        }
        if (getIntent().getBooleanExtra("iscontinue", false)) {
            // In continue mode the selection is saved for the transfer in progress rather than
            // starting a new send. Both branches then finish this screen.
            FileTransferSendActivity.saveSelectedFiles(files);
            setResult(RESULT_OK);
        } else {
            FileTransferSendActivity.startSendWithPrompt(this, files, true);
        }
        finish();
    }
}
