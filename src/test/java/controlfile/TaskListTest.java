package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.FileEntry3;
import com.manager.fs.FileSystemManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The download task list page ("task://"): one row per task; a finished download opens its file. */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Test
    public void taskPage_listsFinishedDownloadAndOpensIt() throws Exception {
        TestScreens.grantStorage();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final byte[] body = "0123456789".getBytes(StandardCharsets.UTF_8);
        server.createContext("/notes.txt", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl");
        DownloadTask task;
        try {
            task = new DownloadTask(FileSystemManager.getInstance(RuntimeEnvironment.getApplication()),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/notes.txt", dir.getPath());
            assertEquals(4, task.runTask());
        } finally {
            server.stop(0);
        }

        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("task://"))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BaseCategoryView page = fea.getCurrentView();
        assertTrue(page instanceof TaskGridFragment);
        List<FileEntry3> rows = page.getData();
        int position = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getExtra("task") == task) position = i;
        }
        assertTrue(position >= 0);

        RecyclerView rv = page.getRecyclerView();
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View row = rv.getLayoutManager().findViewByPosition(position);
        assertEquals("notes.txt", ((TextView) row.findViewById(R.id.message)).getText().toString());
        assertEquals(fea.getString(R.string.action_open),
                ((TextView) row.findViewById(R.id.task_item_status_tv)).getText().toString());

        row.findViewById(R.id.task_item_status_ll).performClick();
        Intent open = shadowOf(fea).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("notes.txt"));
    }
}
