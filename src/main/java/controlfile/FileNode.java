/*
 * A node in a path tree, holding child nodes keyed by name and an optional list of file entries.
 * An unset list reads as one shared empty list. clear drops both the children and the files.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileNode {
	/**
	 * This list is shared by every node without files, so callers must not add to what getFiles
	 * returns in that case.
	 */
	private static final List<CommonFileEntry> EMPTY_FILES = new ArrayList<CommonFileEntry>();
	private List<CommonFileEntry> files;
	private Map<String, FileNode> children = new HashMap<String, FileNode>();
	public boolean selected = true;

	public FileNode getChild(String path) {
		return children.get(path);
	}

	public void putChild(String name, FileNode node) {
		children.put(name, node);
	}

	public FileNode removeChild(String childName) {
		return children.remove(childName);
	}

	public List<CommonFileEntry> getFiles() {
		return files == null ? EMPTY_FILES : files;
	}

	public void setFiles(List<CommonFileEntry> files) {
		this.files = files;
	}

	public void clear() {
		children.clear();
		files = null;
	}

	public Collection<FileNode> getChildren() {
		return children.values();
	}
}
