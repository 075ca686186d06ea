/*
 * Static gateway between the program's path strings and jcifs. Each operation turns a raw path
 * into an SMB URL with encoded credentials via toSmbUrl, builds an SmbFile, makes its server calls
 * and wraps jcifs or URL errors in FileSystemException. The static block registers the jcifs URL
 * handler when the class loads, ahead of every method here. Listing and ranged reading consult
 * BaseTask.current() to stop on cancellation or to report errors. Entries are keyed by the raw
 * path, not the credential-bearing URL.
 */
package controlfile;

import android.content.Context;

import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.manager.fs.FileStatEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileExistException;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileSystemException;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.LinkedList;
import java.util.List;

import jcifs.Config;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbRandomAccessFile;

public class SmbFiles{
	static {
		// registerSmbURLHandler adds jcifs to java.protocol.handler.pkgs, whose http and https handlers
		// cannot find the platform's; resolving those first keeps them for the program's own downloads.
		try {
			new java.net.URL("http://localhost");
			new java.net.URL("https://localhost");
		} catch (MalformedURLException e) {
		}
		Config.registerSmbURLHandler();
	}

	/**
	 * A path without '@' carries no credentials and passes through unchanged. Otherwise the user,
	 * password and workgroup are pulled out and an encoded auth part is inserted into the bare
	 * URL: user u and password p give "u:p@", adding workgroup w gives "w;u:p@", and a null
	 * password drops ":p". An empty user name yields the stripped URL with no credentials.
	 */
	public static String toSmbUrl(String string) {
		if (string.indexOf("@") == -1) {
			return string;
		}

		String userName = PathUtils.getUserName(string);
		String password = PathUtils.getPassword(string);
		String workgroup=PathUtils.getWorkgroup(string);
		String serverURL = PathUtils.stripCredentials(string);

		StringBuffer URLString = new StringBuffer(serverURL);

		if (!StringUtils.isEmpty(userName)) {
			if (workgroup==null) {
				String auth = UrlCodec.encode(userName) + (password == null ? "" : ":" + UrlCodec.encode(password)) + "@";
				URLString.insert(PathUtils.getAuthInsertIndex(serverURL), auth);
			}
			else{
				String auth = UrlCodec.encode(workgroup)+";"+UrlCodec.encode(userName) + (password == null ? "" : ":" + UrlCodec.encode(password)) + "@";
				URLString.insert(PathUtils.getAuthInsertIndex(serverURL), auth);	
			}

		}

		return URLString.toString();
	}

	/**
	 * Returns null when the path is missing, is not a directory, or the current task is cancelled
	 * mid-loop, and returns an empty list when jcifs lists nothing. rawPath should end in '/',
	 * because each child path is rawPath plus the jcifs name, which itself ends in '/' for
	 * directories. Every throwable is wrapped.
	 */
	public static List<CommonFileEntry> listChildren(String rawPath,FileEntryFilter fileFilter) throws FileSystemException{
		List<CommonFileEntry> result=new LinkedList<CommonFileEntry>();
		try {
			String path = SmbFiles.toSmbUrl(rawPath);
			SmbFile smbFile = new SmbFile(path);
			if(!smbFile.exists()||!smbFile.isDirectory()){
				return null;
			}
			BaseTask task=BaseTask.current();
			SmbFile[] subFiles = smbFile.listFiles();
			if(subFiles==null){
				return result;
			}
			for(SmbFile sub:subFiles){
				// Cancellation discards the partial result instead of returning it.
				if(task!=null&&task.isCancelled())
					return null;
				if(sub==null)
					continue;
				JcifsFileEntry fileEntry = new JcifsFileEntry(sub,rawPath+sub.getName());
				if(fileFilter.accept(fileEntry)){
					result.add(fileEntry);
				}
			}
			return result;
		} catch (SmbException e) {
			throw new FileSystemException(e);
		} catch (Throwable e) {
			throw new FileSystemException(e);
		}
		
	}

	/**
	 * Returns false when something already exists at the path, even if its kind differs from
	 * isFolder.
	 */
	public static boolean createEntry(String rawPath, boolean isFolder) throws FileSystemException {
		try {
			String path = SmbFiles.toSmbUrl(rawPath);
			SmbFile smbFile = new SmbFile(path);

			if (isFolder) { // create directory
				if (smbFile.exists() == false) {
					smbFile.mkdir();
					return true;
				}
			} else { // create file
				if (smbFile.exists() == false) {
					smbFile.createNewFile();
					return true;
				}
			}
			return false;
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}
	}

	public static boolean exists(String rawPath) throws FileSystemException {
		try {

			String path = SmbFiles.toSmbUrl(rawPath);
			SmbFile smbFile = new SmbFile(path);

			return smbFile.exists();

		} catch (SmbException e) {
			throw new FileSystemException(e);
		}catch (MalformedURLException e) {
			throw new FileSystemException(e);
		}
	}

	/**
	 * False means nothing was there. True means jcifs delete ran, which removes a directory's
	 * contents too.
	 */
	public static boolean delete(Context context, String rawPath) throws FileSystemException {
		try {
			String path = SmbFiles.toSmbUrl(rawPath);
			SmbFile smbFile = new SmbFile(path);
			if (!smbFile.exists()) {
				return false;
			}

			smbFile.delete();
			return true;
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}
	}

	/**
	 * Both failures name the path with credentials stripped, so user names and passwords stay out
	 * of exception messages.
	 */
	public static boolean rename(String oldPath, String newPath) throws FileSystemException {
		try {
		String k = SmbFiles.toSmbUrl(oldPath);
        SmbFile f = new SmbFile(k);
        if(f.exists()==false){
        	throw new FileSystemException(new FileNotFoundException(PathUtils.stripCredentials(oldPath)));
        }
        
        String newUrl = SmbFiles.toSmbUrl(newPath);
        SmbFile nf = new SmbFile(newUrl);
        
        if(nf.exists()){
        	throw new FileExistException(PathUtils.stripCredentials(newPath));
        }
        
        f.renameTo(nf);
        
        return true;
        
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}
	}

	/**
	 * Creates every missing ancestor; an existing path is left alone and still reports true.
	 */
	public static boolean makeDirs(String rawPath) throws FileSystemException {
		try {
		String path = SmbFiles.toSmbUrl(rawPath);
		SmbFile smbFile = new SmbFile(path);
		if (!smbFile.exists()) {
			smbFile.mkdirs();
		}
		return true;
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}catch (MalformedURLException e) {
			throw new FileSystemException(e);
		}
	}

	/**
	 * Directories report 0. A missing path becomes a FileSystemException wrapping a
	 * FileNotFoundException that names the stripped path.
	 */
	public static long getFileSize(String rawPath) throws FileSystemException {
		try {
		String path = SmbFiles.toSmbUrl(rawPath);
		SmbFile smbFile = new SmbFile(path);
        if(smbFile.exists()==false){
        	throw new FileNotFoundException(PathUtils.stripCredentials(rawPath));
        }else if(smbFile.isFile()){
        	return smbFile.length();
        }
		return 0;
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}catch (FileNotFoundException e){
			throw new FileSystemException(e);
		}catch (MalformedURLException e){
			throw new FileSystemException(e);
		}
		
	}

	/**
	 * A missing path counts as not a directory, not as an error.
	 */
	public static boolean isDirectory(String rawPath) throws FileSystemException {
		try {
		String path = SmbFiles.toSmbUrl(rawPath);
		SmbFile smbFile = new SmbFile(path);
		if (!smbFile.exists()) {
			return false;
		}else{
			return smbFile.isDirectory();
		}
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}
	}

	/**
	 * Moves fromPath so that it takes the name toDirPath, replacing whatever is there. Returns
	 * false only if the source is missing.
	 */
	public static boolean moveTo(String fromPath, String toDirPath) throws FileSystemException {
		try {
			
		String k = SmbFiles.toSmbUrl(fromPath);
        SmbFile f = new SmbFile(k);
        if(f.exists()==false){
        	return false;
        }

        String dirPath = toDirPath;
        // jcifs expects directory URLs to end in '/', so the target gets one before it is
        // resolved.
        if(dirPath.charAt(dirPath.length()-1) != '/'){
        	dirPath = dirPath+"/"; 
        }
        k = SmbFiles.toSmbUrl(dirPath);
        SmbFile todir = new SmbFile(k);
        if(todir.exists()){
        	// The final rename needs a free name, so the old target must be deleted. The source
        	// first moves to a sibling named after the target plus the clock value, so it survives
        	// that delete even if it sits under the target, and then takes the target's name.
        	String restorePath = PathUtils.getParentPath(toDirPath)+"/"+PathUtils.getFileName(toDirPath)+(int)System.currentTimeMillis()+"/";
        	SmbFile rff = new SmbFile(SmbFiles.toSmbUrl(restorePath));

        	f.renameTo(rff);
        	todir.delete();
        	
        	f = rff;
        }
        
        f.renameTo(todir);
        return true;
        
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		}
	}

	/**
	 * Returns null for a missing path. A directory gets its jcifs type and one-level counts of
	 * child folders and files, with size left unset; a file gets type name "File" and its length.
	 * Both get times and flags, and a NullPointerException is wrapped like the SMB errors.
	 */
	public static FileStatEntry getFileInfo(String rawPath) throws FileSystemException{
		try {
			String path = SmbFiles.toSmbUrl(rawPath);
			SmbFile smbFile = new SmbFile(path);
			if (smbFile.exists() == false) {
				return null;
			}

			FileStatEntry fi = new FileStatEntry(rawPath);
			fi.directory = smbFile.isDirectory();
			if (fi.directory) {
				fi.setType(smbFile.getType());

				SmbFile[] childList = smbFile.listFiles();
				if (childList != null) {
					for (SmbFile c : childList) {
						if (c.isDirectory()) {
							fi.folderCount++;
						} else {
							fi.fileCount++;
						}
					}
				}
			} else {
				fi.typeName = "File";
				fi.size = smbFile.length();
			}

			fi.modifiedTime = smbFile.lastModified();
			fi.createdTime = smbFile.createTime();

			fi.readable = smbFile.canRead();
			fi.writable = smbFile.canWrite();
			fi.hidden = smbFile.isHidden();

			return fi;
		} catch (MalformedURLException e) {
			throw new FileSystemException(e);
		} catch (SmbException e) {
			throw new FileSystemException(e);
		} catch (NullPointerException e) {
			throw new FileSystemException(e);
		}
	}

	/**
	 * Offset 0 delegates to openInputStream. Any other offset positions a random-access handle
	 * there and wraps it with the file's length. A missing file or an offset past the end reports
	 * to the current task, if any, and yields null. An offset equal to the length gives a stream
	 * at end of file. Every exception ends in null.
	 */
	public static InputStream openInputStreamAt(String rawPath, long offset) {
		try {
			if(offset == 0){
				return openInputStream(rawPath);
			}
			String path = SmbFiles.toSmbUrl(rawPath);
			SmbFile smbFile = new SmbFile(path);
			BaseTask task=BaseTask.current();
			if(!smbFile.exists()){
				if(task!=null){
					task.reportError(2,new TaskError.ErrorDetail(rawPath, null));
				}
				return null;
			}else{
				if(offset>smbFile.length()){
					if(task!=null)
						task.reportError(10,new TaskError.ErrorDetail("offset > filesize", null));
					return null;
				}
				SmbRandomAccessFile smbRandomAccessFile = new SmbRandomAccessFile(smbFile, "r");
				if(offset!=0)
					smbRandomAccessFile.seek(offset);
				return new SmbRandomAccessInputStream(smbRandomAccessFile,smbFile.length());
			}
		}catch (Exception e){
			// any failure yields no stream
		}
		return null;
	
	}

	/**
	 * Only the failure's message is carried into the FileSystemException.
	 */
	public static InputStream openInputStream(String rawPath) throws FileSystemException {
		try {
			String path = SmbFiles.toSmbUrl(rawPath);
			InputStream is = new SmbFileInputStream(path);

			return is; 
		} catch (Exception e) {
			throw new FileSystemException(e.getMessage());
		}
	}

	/**
	 * Offset 0 goes through openOutputStream; any other offset uses SmbOffsetOutputStream on the
	 * resolved SmbFile.
	 */
	public static OutputStream openOutputStreamAt(String rawPath, long offset) throws FileSystemException {
		if(offset == 0){
			return openOutputStream(rawPath);
		}
		try {
			String path = SmbFiles.toSmbUrl(rawPath);
			SmbFile smbFile = new SmbFile(path);
			return new SmbOffsetOutputStream(smbFile,offset);
			} catch (Exception e) {
				throw new FileSystemException(e);
			}
		
	}
	/**
	 * jcifs' SmbFileOutputStream opened from a URL creates the file or truncates an existing one,
	 * so writing starts from the first byte.
	 */
	public static OutputStream openOutputStream(String rawPath) throws FileSystemException {
		try {
			String path = SmbFiles.toSmbUrl(rawPath);
			OutputStream os = new SmbFileOutputStream(path);

			return os;
		} catch (Exception e) {
			throw new FileSystemException(e.getMessage());
		}
	}


    /**
     * Returns null if the URL is malformed. The JcifsFileEntry constructor absorbs SMB errors and
     * then marks the entry unreadable and unwritable.
     */
    public static CommonFileEntry getFileEntry(String rawPath){
        JcifsFileEntry result=null;
        try {
            String path = SmbFiles.toSmbUrl(rawPath);
            result = new JcifsFileEntry(new SmbFile(path), rawPath);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Copies the source entry's modified time onto the remote file at rawPath.
     */
    public static void applyModifiedTime(String rawPath, CommonFileEntry source) throws FileSystemException {
        try {
            String path = SmbFiles.toSmbUrl(rawPath);
            SmbFile smbFile = new SmbFile(path);
            smbFile.setLastModified(source.getDateModified());
        } catch (MalformedURLException e) {
            throw new FileSystemException(e);
        } catch (SmbException e) {
			throw new FileSystemException(e);
		}
    }
}
