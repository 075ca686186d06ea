/*
 * Checks that DocumentTreeAccess refuses a tree grant for a different storage. With only a
 * secondary volume known, a path on primary storage is resolved from inside a task, and the task's
 * callback grants that secondary volume's tree. No URI may come back.
 */
package com.manager.fs.impl.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;
import android.provider.DocumentsContract;

import com.jalnolin.clean.util.PathUtils;

import controlfile.BaseTask;
import controlfile.TaskExtensions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentTreeAccessTest {

    /**
     * volumes is static, so it is emptied after each test.
     */
    @After
    public void tearDown() {
        DocumentTreeAccess.volumes.clear();
    }

    /** For a path on a storage not yet known, a grant of a storage known under another path is refused. */
    @Test
    public void grantOfAnotherStorageIsRefused() {
        DocumentTreeAccess.TreeRootInfo sd = new DocumentTreeAccess.TreeRootInfo();
        sd.path = "/storage/ABCD-1234";
        sd.volumeId = "ABCD-1234";
        DocumentTreeAccess.volumes.add(sd);
        final String path = PathUtils.getPrimaryStorage() + "/DCIM/a.jpg";
        final Uri[] got = new Uri[1];
        // The resolve call runs inside the task's isReady, so any request it raises goes through
        // this task's callback.
        BaseTask task = new BaseTask() {
            @Override
            public boolean isReady() {
                got[0] = DocumentTreeAccess.resolveDocumentUri(path);
                return true;
            }
        };
        task.setCallback(new TaskExtensions() {
            @Override
            public void dispatch(BaseTask t, TaskState state) {
                state.status = 4;
                ((Request) state).uri = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "ABCD-1234:");
                t.sendMessage(5, new Object[]{state});
            }
        });
        task.runTask(false);
        assertNull(got[0]);
        // The refused grant must not add a volume, so only the one registered above remains.
        assertEquals(1, DocumentTreeAccess.volumes.size());
    }
}
