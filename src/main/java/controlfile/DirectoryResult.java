/*
 * A directory entry whose file count, subdirectory count and total size are atomic counters that
 * addCounts adjusts, and whose children are listed from disk on demand. In sync mode getChildren
 * lists them on the calling thread and holds the list through a weak reference. Otherwise
 * getFuture starts a FutureTask through AsyncUtils, and getChildren blocks on it. Subdirectories
 * are never scanned here: listChildren looks each one up in the shared dirCache by its path plus a
 * trailing slash, so that cache must already hold them when children are requested.
 */
package controlfile;

import android.text.TextUtils;

import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.Logger;
import com.manager.fs.CommonFileEntry;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DirectoryResult extends PathEntry{
    private final List<BaseEntry> children;

    /**
     * Map shared with the other DirectoryResult instances, keyed by directory path plus "/";
     * listChildren only reads from it.
     */
    private final ConcurrentHashMap<String,DirectoryResult> dirCache;

    /**
     * Both are held weakly, so a listing can be collected once no caller still uses it, and it is
     * then rebuilt on the next request.
     */
    private WeakReference<FutureTask<List<BaseEntry>>> futureRef;
    private WeakReference<List<BaseEntry>> childrenRef;

    private final AtomicInteger dirCount, fileCount;
    private final AtomicLong totalSize;

    private volatile boolean syncMode;
    private volatile boolean cacheEnabled;


    public DirectoryResult(ConcurrentHashMap<String,DirectoryResult> dirCache,String path, int fileCount, int dirCount, long size) {
        super(path,size);
        this.dirCache = dirCache;
        this.dirCount = new AtomicInteger(dirCount);
        this.fileCount = new AtomicInteger(fileCount);
        this.totalSize = new AtomicLong(size);
        this.futureRef = new WeakReference<>(null);
        this.childrenRef = new WeakReference<>(null);
        this.syncMode = false;
        cacheEnabled = false;
        // Sized from the counts given at construction; the list is filled only while cacheEnabled
        // is true.
        this.children = new ArrayList<>(fileCount + dirCount);
    }

    public final int getDirCount() {
        return dirCount.get();
    }

    public final int getFileCount() {
        return fileCount.get();
    }

    @Override
    public final long getSize() {
        return totalSize.get();
    }

    public final void setSyncMode(boolean enable) {
        syncMode = enable;
    }

    public final List<BaseEntry> getChildren() {
        List<BaseEntry> result = Collections.emptyList();
        // When caching is on, a non-empty strong copy is returned at once and neither listing path
        // runs.
        if(cacheEnabled) {
            synchronized (this) {
                if (!children.isEmpty()) {
                    return children;
                }
            }
        }

        if(syncMode){ //get it immediately
            Logger.e("DirResultObject","sync getChildren!!:"+getPath());
            // Reuses the weakly held list while it is still reachable; otherwise the directory is
            // listed again and the new list is wrapped.
            result = childrenRef.get();
            if (result == null) {
                result = listChildren();
                childrenRef = new WeakReference<List<BaseEntry>>(result);
            }
        }else{//perform by a FutureTask
            Logger.e("DirResultObject","async getChildren!!:"+getPath());
            FutureTask<List<BaseEntry>> future = getFuture();
            try {
                // Blocks until the background listing finishes; if the wait is interrupted or the
                // listing throws, the exception is printed and the empty list is returned.
                result = future.get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            if(cacheEnabled) {
                synchronized (this) {
                    // The strong copy is filled only while it is empty, so callers that finish at
                    // the same time do not append the same children twice.
                    if (children.isEmpty()) {
                        children.addAll(result);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns null in sync mode, so callers must check the mode first. The task is created and
     * submitted under the instance lock, so at most one reachable task exists per directory at a
     * time.
     */
    public FutureTask<List<BaseEntry>> getFuture() {
        if(syncMode) {
            Logger.e("DirResultObject","need not to preload in the SYNC mode!!");
            return null;
        }

        synchronized (this) {
            FutureTask<List<BaseEntry>> future = futureRef.get();
            if (future == null) {
                Logger.d("DirResultObject","FutureTask is null!!, recreate it for:"+getPath());
                future = new FutureTask<>(new Callable<List<BaseEntry>>() {
                    @Override
                    public List<BaseEntry> call() {
                        return loadChildren();
                    }

                    public List<BaseEntry> loadChildren() {
                        return listChildren();
                    }
                });
                futureRef = new WeakReference<FutureTask<List<BaseEntry>>>(future);
                AsyncUtils.execute(future);
            }
            return future;
        }
    }

    /**
     * Deltas may be negative. Each counter changes atomically, but the three change one after
     * another, so a reader can see some counters updated and others not yet.
     */
    public void addCounts(int files, int dirs, long Size) {
        fileCount.addAndGet(files);
        dirCount.addAndGet(dirs);
        totalSize.addAndGet(Size);
    }

    /**
     * Removes the child from each list currently held, matching by path through BaseEntry.equals.
     * In async mode this waits for a pending listing while it holds the instance lock.
     */
    public synchronized void removeChild(BaseEntry child){
        if(cacheEnabled) {
            children.remove(child);
        }

        if(syncMode){
            List<BaseEntry> theChild = childrenRef.get();
            if(theChild != null){
                theChild.remove(child);
            }
        }else {
            FutureTask<List<BaseEntry>> future = futureRef.get();
            if(future != null) {
                List<BaseEntry> result = null;
                try {
                    result = future.get();
                    result.remove(child);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Builds a new list on each call. An empty path, a path where listFiles returns null (for
     * example not a directory) or an empty directory gives an immutable empty list.
     */
    public List<BaseEntry> listChildren(){
        List<BaseEntry> result = Collections.emptyList();
        String path = getPath();
        if(TextUtils.isEmpty(path)){
            return result;
        }

        File root = new File(path);
        File[] files = root.listFiles();
        if(files == null){
            return result;
        }

        if(files.length == 0){
            return result;
        }

        result = new ArrayList<BaseEntry>(files.length);

        for(File file:files){
            // The ".nomedia" marker file is dropped whatever its letter case.
            if(".nomedia".equalsIgnoreCase(file.getName())){
                continue;
            }

            if(file.isDirectory()){
                // The key has to match the dirCache format, so "/sdcard/DCIM" becomes
                // "/sdcard/DCIM/". A subdirectory missing from the cache is logged and left out of
                // the result.
                String p = file.getPath()+"/";
                BaseEntry dirResultObject = dirCache.get(p);
                if(dirResultObject == null){
                    Logger.e("DirResultObject","null pointer:"+p);
                }else{
                    result.add(dirResultObject);
                }
            }else {
                // Each regular file is recorded with its length and modification time as read at
                // listing time.
                AnalyzedFile localFileEntry = new AnalyzedFile(file.getPath(), file.length(), file.lastModified());
                result.add(localFileEntry);
            }

        }

        return result;
    }

    @Override
    public CommonFileEntry toFileSystemItem() {
        // Hands over the live counter values and this object itself.
        return new CacheFile(getPath(),getDirCount(),getFileCount(),getSize(),this);
    }

}
