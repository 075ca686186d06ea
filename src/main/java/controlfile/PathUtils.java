package controlfile;

import java.util.ArrayList;
import java.util.List;

public class PathUtils {

	public static String getParentPath(String path){
		int point = path.lastIndexOf(getFileName(path));
		return stripTrailingSlash(path.substring(0, point));
	}
	
	/**
	 * "/" is its own name, and a path that splits into nothing, such as the relative "a/b", is
	 * returned whole.
	 */
	public static String getFileName(String path) {
		if ("/".equals(path))
			return path;
		List<String> parsed = splitPath(path);
		if (parsed.size() == 0)
			return path;
		return parsed.get(parsed.size() - 1);
	}
	
	public static List<String> splitPath(String path){
		List<String> pathList = new ArrayList<String>();
		if (path.startsWith("/")){
			pathList.add("/");
		}
		String[] names = null;
		if (path.startsWith("/")){
			names = path.split("/");
			for(int i = 0; i < names.length; i++){
				if(names[i].length() > 0){
					pathList.add(names[i]);
				}
			}
		}
		else if (path.indexOf("://") >= 0){
			pathList.add(path.substring(0, path.indexOf("://")));
			String rpath = path.substring(path.indexOf("://") + 3,  path.length());
			names = rpath.split("/");
			for(int i = 0; i < names.length; i++){
				if(names[i].length() > 0){
					pathList.add(names[i]);
				}
			}
		}
		return pathList;
	}
	
	public static String joinPath(List<String> list, int depth){
		StringBuffer buffer = new StringBuffer();
		if ("/".equals(list.get(0))){
			buffer.append(list.get(0));
		} else{
			buffer.append(list.get(0));
			buffer.append("://");
		}
		
		for(int i = 1; i <= depth; i++){
			if(i > 1){
				buffer.append("/");
			}
			buffer.append(list.get(i));
		}
		
		return buffer.toString();
	}
	
	/**
	 * Returns the first entry, in list order, that begins the target, or null if none does.
	 */
	public static String findPrefixMatch(List<String> paths, String target) {
		for (String path : paths) {
			if (isPrefixOf(path, target))
				return path;
		}
		return null;
	}
	
	/**
	 * This is a plain string prefix test, so "/sd" counts as a prefix of "/sdcard".
	 */
	public static boolean isPrefixOf(String prefix, String path) {
		return path.indexOf(prefix) == 0;
	}

	public static String stripTrailingSlash(String path) {
		if (path == null)
			return null;
		if ("/".equals(path))
			return path;
		if(path.length() < 2){
			return path;
		}
		if(path.charAt(path.length() - 1) == '/' && path.charAt(path.length() - 2) != '/'){
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}
	
	public static List<String> cleanNames(List<String> strings) {
		List<String> result = new ArrayList<String>();
		for (String name : strings) {
			result.add(com.jalnolin.clean.util.PathUtils.cleanName(name));
		}
		return result;
	}
	
	public static boolean isSdcardPath(String path){
		if (path.startsWith("/sdcard")){
			return true;
		}
		return false;
	}
	
	/**
	 * Replaces the 11-character "/mnt/sdcard" prefix, so "/mnt/sdcard/x" becomes "/sdcard/x".
	 */
	public static String normalizeSdcardPath(String path){
		if (path.startsWith("/mnt/sdcard")){
			return "/sdcard" + path.substring(11, path.length());
		}
		return path;
	}

    /*
     * Bit 1 is always set; every category found among the paths adds its own bit.
     */
    public static int computeCategoryMask(List<String> filePaths) {
        boolean hasVideo = false;
        boolean hasAudio = false;
        boolean hasPicture = false;
        boolean hasDocument = false;
        boolean hasApk = false;
        boolean hasOther = false;

        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            int category = getCategory(filePath);
            if (category == 4) {
                hasVideo = true;
            } else if (category == 2) {
                hasAudio = true;
            } else if (category == 8) {
                hasPicture = true;
            } else if (category == 16) {
                hasDocument = true;
            } else if (category == 32) {
                hasApk = true;
            } else if (category == 64) {
                hasOther = true;
            }
        }

        // Paths of categories 4 and 2 give 1 | 4 | 2 = 7, and category 1 adds nothing beyond the
        // base bit.
        int mask = 1;
        if (hasVideo) {
            mask |= 4;
        }
        if (hasAudio) {
            mask |= 2;
        }
        if (hasPicture) {
            mask |= 8;
        }
        if (hasDocument) {
            mask |= 16;
        }
        if (hasApk) {
            mask |= 32;
        }
        if (hasOther) {
            mask |= 64;
        }
        return mask;
    }

    /*
     * 是否是图片, 视频 ,文档等等类型的文件判断
     */
    public static int getCategory(String filePath) {
        // Checks run in order and the first match wins. Invalid paths, and unmatched paths ending
        // in "/", stay 1; any other unmatched path gets 64.
        int category = 1;
        if (!com.jalnolin.clean.util.PathUtils.isValidPath(filePath)) {
            return 1;
        }

        if (com.manager.fs.impl.media.MediaFileTypes.isVideoFile(filePath)) {
            category = 4;
        } else if(com.manager.fs.impl.media.MediaFileTypes.isAudioFile(filePath)) {
            category = 2;
        } else if(com.manager.fs.impl.media.MediaFileTypes.isImageFile(filePath)) {
            category = 8;
        } else if (com.jalnolin.clean.util.FileTypeUtil.isDocumentFile(filePath) || com.jalnolin.clean.util.FileTypeUtil.isTextFile(filePath)) {
            category = 16;
        } else if (com.jalnolin.clean.util.FileTypeUtil.isApkFile(filePath)) {
            category = 32;
        } else {
            if(!filePath.endsWith("/")) {
                category = 64;
            }
        }
        return category;
    }
}
