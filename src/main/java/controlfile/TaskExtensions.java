package controlfile;

import android.net.Uri;

import com.manager.fs.BaseFileEntry;
import com.manager.fs.CommonFileEntry;

/**
 * A running task asks its owner (normally an activity) for a decision through this interface:
 * the task builds a {@link TaskState}, {@link #dispatch} shows whatever prompt the state needs,
 * and the answer goes back with {@code task.sendMessage(5, new Object[]{state})}.
 * State types: 1 overwrite conflict, 3 no prompt, 4 nothing, 5 re-authentication, 6 recycle
 * failed, 7 encrypt password, 8 decrypt password, 9 SD-card/USB access grant, 10 ADB install.
 */
public interface TaskExtensions {

	void dispatch(BaseTask task, TaskState state);

	/** One question to the owner and its answer (status, and whether to apply it to all). */
	class TaskState {
		public int type;
		/** The answer; 0 while unanswered. */
		public int status;
		/** "Apply to all" was ticked. */
		public boolean checked;

		public TaskState() {
		}

		public TaskState(int type) {
			this.type = type;
		}
	}

	/** Where an entry lives: on this device or on a remote server. */
	class Storage {
		private final boolean remote;

		public Storage(boolean remote) {
			this.remote = remote;
		}

		public boolean isRemote() {
			return remote;
		}
	}

	/** A snapshot of an entry in a conflict, with the storage it is on. */
	class ConflictEntry extends BaseFileEntry {
		private final Storage storage;

		public ConflictEntry(CommonFileEntry entry, boolean remote) {
			super(entry.getPath(), entry.getPath(), entry.getFileType());
			this.size = entry.getSize();
			this.dateModified = entry.getDateModified();
			this.storage = new Storage(remote);
		}

		public Storage getStorage() {
			return storage;
		}
	}

	/**
	 * Type 1: the target exists. Answer status 1 overwrite, 2 skip, 3 none (stop), 4 resume,
	 * 5 rename.
	 */
	class ExtensionFlag extends TaskState {
		public ConflictEntry source;
		public ConflictEntry target;
		public String path;
		public boolean resume;

		public ExtensionFlag() {
			super(1);
		}

		public ExtensionFlag(ConflictEntry source, ConflictEntry target, String path, boolean resume) {
			this();
			this.source = source;
			this.target = target;
			this.path = path;
			this.resume = resume;
		}
	}

	/** Type 6: moving to the recycle bin failed. Answer 2 continue, 3 stop. */
	class RecycleExtension extends TaskState {
		public CommonFileEntry sourceFile;

		public RecycleExtension() {
			super(6);
		}

		public RecycleExtension(CommonFileEntry sourceFile) {
			this();
			this.sourceFile = sourceFile;
		}
	}

	/** Type 7: the password to encrypt with (null when cancelled). */
	class EncryptExtension extends TaskState {
		public String password;
		public boolean encryptFilename;
		public String emailAddress;

		public EncryptExtension() {
			super(7);
		}
	}

	/** Type 8: the password to decrypt with (null when cancelled). */
	class DecryptExtension extends TaskState {
		public String password;
		public boolean againEncryptNoPassword;

		public DecryptExtension() {
			super(8);
		}
	}

	/** Type 9: write access to a volume through the document tree. Status 4 = granted. */
	class NetdiskExtension extends TaskState {
		public String path;
		public String displayName;
		public String savedPath;
		public Uri uri;
		public boolean granted;

		public NetdiskExtension() {
			super(9);
		}

		public NetdiskExtension(String path, String displayName) {
			this();
			this.path = path;
			this.displayName = displayName;
		}
	}

	/**
	 * Type 9 as the document-tree code reads it: {@link #state} is the status and
	 * {@link #treeUri} the granted uri.
	 */
	class Request extends NetdiskExtension {
		public String provider;
		public Uri treeUri;
		public int state;
		public boolean reported;
		public boolean removable;
		public boolean pending;

		public Request() {
		}

		public Request(String path, String displayName, boolean removable) {
			super(path, displayName);
			this.removable = removable;
		}

		/** Copies the answer into the names this type is read under. */
		void syncAnswer() {
			this.state = this.status;
			this.treeUri = this.uri;
			if (this.uri != null) {
				this.provider = this.uri.getAuthority();
			}
		}
	}

	/** Type 10: installing through ADB failed. Answer 2 skip, 3 stop. */
	class AdbExtension extends TaskState {
		public String appName;
		public long size;
		public String installPath;

		public AdbExtension() {
			super(10);
		}

		public AdbExtension(String appName, long size, String installPath) {
			this();
			this.appName = appName;
			this.size = size;
			this.installPath = installPath;
		}
	}
}
