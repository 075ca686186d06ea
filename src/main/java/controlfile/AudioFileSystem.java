package controlfile;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalnolin.clean.ui.topclassify.PlaylistEntry;
import com.jalnolin.clean.ui.topclassify.TopClassifyGroup;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.TypedMap;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.impl.media.MediaFileSystem;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class AudioFileSystem extends MediaFileSystem {

	private AudioFileSystem() {
		this.contentUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		this.dataColumn = MediaStore.Audio.AudioColumns.DATA;
		this.sortColumn = MediaStore.Audio.AudioColumns.TITLE_KEY;
	}

	private static AudioFileSystem instance;

	public static AudioFileSystem getInstance() {
		if (instance == null) {
			instance = new AudioFileSystem();
		}
		return instance;
	}

    @Override
    protected String getSelection() {
        return null;
    }

    @Override
    protected CommonFileEntry createEntry(File file) {
        return new DocumentFileItem(file);
    }

    public static boolean exists(String name) {
        String path  = null;
        if(name.equals("music://")) {
            path = PathUtils.getMusicDirectory();
        } else if(name.startsWith("music://")) {
            path = name.substring(8);
        } else
            return false;
        return new File(path).exists();
    }

    @Override
    public List<CommonFileEntry> listFiles(Context context, CommonFileEntry dir, FileEntryFilter filter, TypedMap args) {
        List<CommonFileEntry> fList = new LinkedList<>();
        // Groups of any type other than 6 fall through to the plain base listing at the end.
        if(dir != null && dir instanceof TopClassifyGroup) {
            TopClassifyGroup g = (TopClassifyGroup)dir;
            if(g.getType() == 6)
                return listClassified(dir);
        }else if (dir != null && dir instanceof PlaylistEntry) {
            PlaylistEntry item = (PlaylistEntry)dir;
            PlaylistItem pItem = item.getPlaylist();
            if(pItem != null) {
                List<MusicItem> mList = pItem.getMusicItems();
                // The playlist view still asks the base class for the whole listing with the
                // caller's filter, then keeps only the entries the playlist names. A null
                // playlist, or a null list from either side, yields an empty list rather than
                // null.
                List<CommonFileEntry> allList = super.listFiles(context, dir, filter, args);

                if(mList != null && allList != null) {
                    ListedFileFilter fileFilter = new ListedFileFilter(mList);
                    for(CommonFileEntry e : allList) {
                        if(fileFilter.accept(e)) {
                            fList.add(e);
                        }
                    }
                }
            }
            return fList;
        }
        return super.listFiles(context, dir, filter, args);
    }

    private class ListedFileFilter implements FileEntryFilter {
        private List<MusicItem> musicItems;

        public ListedFileFilter(List<MusicItem> list) {
            this.musicItems = list;
        }

        @Override
        public boolean accept(CommonFileEntry e) {
            // This is a linear scan per entry, so checking n entries against m playlist items
            // costs up to n times m path comparisons.
            for(MusicItem item : musicItems) {
                String fullPath = item.path;
                if(PathUtils.isSamePath(fullPath, e.getPath())) {
                    return true;
                }
            }
            return false;
        }
    }

    private List<CommonFileEntry> listClassified(CommonFileEntry dir) {
        List<CommonFileEntry> fList = new LinkedList<>();
        List<PlaylistItem> playList = PlaylistManager.getInstance().getPlaylists();
        if(playList != null) {
            for (PlaylistItem item : playList) {
                // Playlists with a null or empty name are left out. Each kept playlist becomes an
                // entry under the group's own path.
                if (TextUtils.isEmpty(item.getName())) {
                    continue;
                }
                else {
                    PlaylistEntry ce = new PlaylistEntry(dir.getPath(), item);
                    fList.add(ce);
                }
            }
        }
        return fList;
    }
}
