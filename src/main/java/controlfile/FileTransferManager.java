/*
 * Provides one lazily created manager that owns a FileTransferDatabase and passes record
 * operations on to it. It also holds a single TransferCallback, which clearAllRecords and
 * notifyCallback call through onCleared. release drops the callback, the helper and the instance,
 * so the next getInstance builds a new manager with a new helper.
 */
package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;

import java.util.List;
import java.util.Map;

public class FileTransferManager {
    private static volatile FileTransferManager instance;
    private FileTransferDatabase dbHelper;
    private TransferCallback callback;

    private FileTransferManager() {
        dbHelper = new FileTransferDatabase();
    }

    /**
     * Double-checked locking: the volatile field lets a thread that skips the lock see a fully
     * built instance.
     */
    public static FileTransferManager getInstance(){
        if (instance==null){
            synchronized (FileTransferManager.class){
                if (instance == null)
                    instance =new FileTransferManager();
            }
        }
        return  instance;
    }

    public void setCallback(TransferCallback transferCallback){
        this.callback  = transferCallback;
    }

    public Map<String, List<TransferRecord>> getRecords(){
        return dbHelper.getRecordsGroupedByTimesFlag();
    }

    /**
     * The boolean from insertRecord is not passed on, so callers of addRecord cannot tell whether
     * the row was stored.
     */
    public void addRecord(String filePath, int fileType, long transferTime, String transferUserName, int transferFlag, String timesFlag,String displayName){
        TransferRecord transferRecord = new TransferRecord();
        transferRecord.filePath = filePath;
        transferRecord.fileType = fileType;
        transferRecord.transferTime = transferTime;
        transferRecord.transferUserName = transferUserName;
        transferRecord.transferFlag = transferFlag;
        transferRecord.timesFlag = timesFlag;
        transferRecord.displayName = displayName;
        dbHelper.insertRecord(transferRecord);
    }

    public void notifyCallback(){
       if (callback!=null)
           callback.onCleared();
    }

    public void clearAllRecords(){
        dbHelper.clearRecords();
        if (callback!=null)
            callback.onCleared();
    }

    /**
     * Each entry must be a LocalFileItem, or the cast throws. Its display name and lastModified
     * are matched against the stored path and time.
     */
    public void addFiles(List<CommonFileEntry> files){
        for (CommonFileEntry file: files) {
            dbHelper.deleteRecord(file.getDisplayName(), ((LocalFileItem)file).lastModified);
        }
    }

    /**
     * Checks run in order and the first match wins, so a name that passes both the first and
     * second checks gets 1. A name that matches none gets 5.
     */
    public int getFileCategory(String fileName){
        if (FileTypeUtil.isFirstCategory(fileName)){
            return 1;
        }else if (FileTypeUtil.isSecondCategory(fileName)){
            return 2;
        }else if (FileTypeUtil.isThirdCategory(fileName)){
            return 3;
        }else if (FileTypeUtil.isFourthCategory(fileName)){
            return 4;
        }else return 5;
    }

    public void release(){
        callback = null;
        dbHelper = null;
        instance = null;
    }

    public List<TransferRecord> getRecordsByType(int fileType){
        return dbHelper.queryRecordsByType(fileType);
    }

    public Map<Integer,Integer> countNewByType(Map<Integer,Long> typeList){
        return dbHelper.countNewByType(typeList);
    }

    public interface TransferCallback {
        void onCleared();
    }
}
