/*
 * Writes scan results into a ScannedFileStore. Path queries set the isNomedia column for a folder
 * and everything below it. ScanTask changes delete, insert or store records, and error events and
 * flush calls decide when that work is committed or flushed.
 */
package controlfile;

import android.content.ContentValues;

import java.util.concurrent.atomic.AtomicBoolean;

public class MediaStoreSink implements FlushingSink {
    private final ScannedFileStore writer = new ScannedFileStore();
    private final AtomicBoolean pendingFlush = new AtomicBoolean(false);
    @Override
    public void onPath(PathQuery query) {
        StringBuilder where = new StringBuilder();
        String path = query.getPath();
        // Backslash is escaped first so the escapes added for % and _ aren't doubled. For example,
        // /sd/a_b becomes the LIKE pattern /sd/a\_b/%, which matches /sd/a_b/x but not /sd/aXb/x.
        String prefix = (path.endsWith("/") ? path : path + "/")
                .replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
        where.append("path = ? OR path LIKE ? ESCAPE '\\'");
        ContentValues values = new ContentValues();
        int type = query.getType();
        // Type 11 sets isNomedia to 1 and type 12 sets it to 0. Any other type leaves the store
        // untouched.
        if (type == 11) {
            values.put("isNomedia", 1);
        }
        else if (type == 12) {
            values.put("isNomedia", 0);
        }
        else {
            return;
        }
        writer.update(where.toString(), values, path, prefix + "%");
    }
    
    @Override
    public void onFlush(boolean invokePerformed) {
        if (invokePerformed) {
            writer.flush();
        }
    }
    
    @Override
    public void onBatch(BatchEvent event) {
        
    }
    
    @Override
    public void onChange(ChangeEvent event) {
        if (event.isError()) {
            // compareAndSet commits the error payload at most once after successful ScanTask
            // changes, and not at all if none came since the last commit.
            if (pendingFlush.compareAndSet(true, false)) {
                writer.commit(event.getPayload());
            }
            return;
        }
        Job job = event.getJob();
        if (job instanceof ScanTask) {
            pendingFlush.set(true);
            String path = event.getPath();
            // Kind 3 deletes and kind 1 inserts. Any other kind puts the stored record for the
            // path onto the job, then stores the job.
            if (event.getKind() == 3) {
                writer.delete(path);
            } else if (event.getKind() == 1) {
                ScanTask t = (ScanTask)job;
                writer.insert(t);
            } else {
                job.setRecord(writer.query(path));
                writer.store(job);
            }
        }
    }
}
