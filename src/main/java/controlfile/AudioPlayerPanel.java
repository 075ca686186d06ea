/*
 * Builds a popup menu for an audio player screen. initPresenter requires the host activity to be a
 * PopAudioPlayer, then creates and loads an AudioController, which supplies both the menu item map
 * and the item list. Choosing an index passes the choice to the controller and rebuilds the shown
 * items from it.
 */
package controlfile;

import android.app.Activity;
import android.widget.LinearLayout;

import com.jalnolin.clean.pop.app.PopAudioPlayer;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.Map;

public class AudioPlayerPanel extends BaseMenuPopup {
    private PopAudioPlayer audioPlayer;
    private AudioController audioController;

    public AudioPlayerPanel(Activity context, boolean darkMode, LinearLayout rootView) {
        super(context, darkMode);
        setupColors();
    }

    protected void setupColors() {
        resetController();
        this.setTextColorRes(R.color.white);
    }

    public void refreshItems() {
        setItems(audioController.buildItems());
    }

    @Override
    protected void initPresenter() {
        // Fails fast with IllegalArgumentException for any other host activity, because every
        // other method of this class goes through the controller built below.
        if (!(context instanceof PopAudioPlayer)) {
            throw new IllegalArgumentException(
                    "Need PopAudioPlayer as the first argument");
        }

        audioPlayer = (PopAudioPlayer) context;
        audioController = new AudioController(audioPlayer);
        audioController.load();
    }

    @Override
    protected Map<String, AppMenuItem> getMenuItems() {
        return audioController.getItems();
    }

    private void resetController() {
        audioController.reset();
    }

    /**
     * The selection is updated first so that the rebuilt list reflects it.
     */
    public void onItemChanged(int index) {
        audioController.selectItem(index);
        refreshItems();
    }
}
