/*
 * Builds a floating cast menu for the audio player. The constructor creates the popup and its
 * three items once. updateMenu then refills the toolbar on each call and shows the popup. Item
 * clicks forward to the CastPlayListener given through setPlayerListener and are ignored while it
 * is null. The disconnect item also ends the cast session through the shared ChromeCastManager.
 */
package controlfile;

import android.view.MenuItem;

import com.jalnolin.clean.pop.app.CastPlayListener;
import com.jalnolin.clean.pop.app.PopAudioPlayer;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.chromecast.ChromeCastManager;

public class ChromecastMenuController {

	private FloatingPopup        menuBar;
	private ExtraEditBar 		 castMenu;
	private ChromeCastManager	 chromecastManager;
	private AppMenuItem 			 playCastItem, localPlayItem, disconnectItem;
	private CastPlayListener playerListener = null;
	private PopAudioPlayer player;

	public ChromecastMenuController(PopAudioPlayer player) {
		this.chromecastManager = ChromeCastManager.getInstance();
		this.player = player;
		initMenus();
	}

	private void initMenus(){
		menuBar = new FloatingPopup(player, true, true);
		castMenu = new ExtraEditBar(player, true);

		// The edit bar is both the popup's show listener and the source of its content view, so
		// the popup displays the edit bar's toolbar.
		menuBar.setShowListener(castMenu);
		menuBar.setContent(castMenu.getRootView());

		playCastItem	= new AppMenuItem(player.getResources().getDrawable(R.drawable.toolbar_chromecast_connected), player.getString(R.string.chromecast_play))
				.setClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Unlike the other two items, cast play leaves the menu open.
						if(playerListener != null) playerListener.onCastPlay();
						return true;
					}
				});

		localPlayItem	= new AppMenuItem(player.getResources().getDrawable(R.drawable.toolbar_play), player.getString(R.string.chromecast_local_play))
				.setClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						if(playerListener != null) playerListener.onLocalPlay();
						hideMenu();
						return true;
					}
				});

		disconnectItem	= new AppMenuItem(player.getResources().getDrawable(R.drawable.toolbar_chromecast), player.getString(R.string.chromecast_disconnect))
				.setClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Disconnects first, then tells the listener to resume locally.
						chromecastManager.disconnect();
						if(playerListener != null) playerListener.onLocalPlay();
						hideMenu();
						return true;
					}
				});
	}

	public boolean isMenuShowing(){
		return menuBar != null && menuBar.isShowing();
	}

	public void updateMenu(){
		// Clearing first keeps repeated calls from stacking duplicate items.
		BottomToolbar toolBar = castMenu.getMenu();
		toolBar.clearItems();
		toolBar.addMenuItemView(disconnectItem);

		// Disconnect is always present. The second item offers the other mode: cast while playing
		// locally, local playback otherwise.
		if(player.isLocalPlaying()){
			toolBar.addMenuItemView(playCastItem);
		}else{
			toolBar.addMenuItemView(localPlayItem);
		}

		if(menuBar != null) menuBar.show();
	}

	public void hideMenu(){
		// Dismisses only a popup that is currently shown.
		if(menuBar != null && menuBar.isShowing()) menuBar.dismiss();
	}

	public void setPlayerListener(CastPlayListener listener){
		playerListener = listener;
	}
}
