/*
 * Wraps one jcifs SmbFile as a BaseFileEntry. The constructor reads size, modified time,
 * permissions and kind from the server once, and the access checks later answer from those cached
 * flags. isVirtual asks the server again. Directory names lose the trailing slash jcifs adds,
 * while setName can add one to the directory's paths.
 */
package controlfile;

import com.manager.fs.BaseFileEntry;
import com.manager.fs.FileKind;
import com.manager.fs.FileSystemException;

import java.net.MalformedURLException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

class JcifsFileEntry extends BaseFileEntry {

    /**
     * Both flags are cached at construction and drop to false if reading attributes throws, so the
     * entry then denies read, write and delete.
     */
    protected boolean smbWritable = true;
    protected boolean smbReadable = true;

	public JcifsFileEntry(SmbFile file, String rawPath){

		super(rawPath);

		String name = file.getName();
		try {
			// jcifs names directories like "docs/", and stripping the slash gives "docs".
			if(file.isDirectory()&&name.endsWith("/")){
				name = name.substring(0,name.length()-1);
			}
			this.size = file.length();
			smbWritable = file.canWrite();
			smbReadable = file.canRead();
			this.dateModified = file.getLastModified();
			if(file.isDirectory()){
				this.fileType=FileKind.DIRECTORY;
			}else{
				this.fileType=FileKind.FILE;
			}
		} catch (SmbException e) {
			e.printStackTrace();
			smbWritable = false;
			smbReadable = false;
		}
		setName(name);
	}

	@Override
	public void setName(String name){
		// The slash is added only when a name was already set before this call. It is added once,
		// because both endsWith checks skip paths that already end in '/'.
		boolean hadName = (this.name!=null);
		super.setName(name);
		//如果有子类，添加"/"表示是目录
		if(hadName&&getFileType().isDirectory()){
			if(!rawPath.endsWith("/")){
				rawPath = rawPath+"/";
			}
			if(!path.endsWith("/")){
				path = path+"/";
			}
		}
	}

	// checks whether the entry exists on the SMB server
	@Override
	public boolean isVirtual() throws FileSystemException {
		try {

			return new SmbFile(SmbFiles.toSmbUrl(getPath())).exists();

		} catch (SmbException e) {
			throw new FileSystemException(e);
		}catch (MalformedURLException e) {
			throw new FileSystemException(e);
		}
	}
	@Override
	protected boolean canRead() {
		return smbReadable ;
	}
	@Override
	protected boolean canWrite() {
		return smbWritable;
	}
	@Override
	protected boolean canDelete() {
		return canWrite();
	}
}
