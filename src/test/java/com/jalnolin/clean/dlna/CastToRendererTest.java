/*
 * Checks casting from the device page to the renderer found on the network. The first test writes
 * a small file, lists it as the only song, and opens the device page. It taps the renderer, then
 * "Play to", then the song. It then checks that the device reports playing, that the URI it got
 * serves the file's bytes from the loopback server, and that the page and the notice show it. The
 * second test casts a file that does not exist through the device dialog and checks that the
 * device ends with no media and nothing counts as playing.
 */
package com.jalnolin.clean.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestMediaStore;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.jalnolin.clean.ui.dlna.dialog.ChooseDeviceDialog;
import com.jalnolin.clean.ui.dlna.dialog.HomeDeviceDetailDialog;
import com.manager.fs.impl.local.LocalFileEntry;

import controlfile.DlnaDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.teleal.cling.support.model.TransportState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** J1/J3/J4: the device page finds the stand-in renderer; playing a song to it ("Play to") streams it from the app's server. */
@RunWith(RobolectricTestRunner.class)
public class CastToRendererTest {

    /**
     * Polls the condition up to 500 times, running posted main-looper work and sleeping 10 ms
     * between checks, so it gives up after about five seconds. It never fails by itself; the
     * assertions that follow do. The last idle also runs work posted after the condition became
     * true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A Robolectric RecyclerView has no child views until it is measured and laid out, so
     * findViewByPosition would return null. The size is fixed at 1080 by 1920 so that the rows
     * fit.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /**
     * Storage access must be granted before setup, since setup runs the activity's create and
     * resume steps.
     */
    private static FileExplorerActivity startExplorer() {
        TestScreens.grantStorage();
        return Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
    }

    /** Opens ChooseDeviceDialog for the file, waits for the renderer and taps it. */
    private static DlnaDevice castThroughDialog(Context context, File file) throws Exception {
        ChooseDeviceDialog dialog = new ChooseDeviceDialog(context, new LocalFileEntry(file), null);
        dialog.show();
        final RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerview_choose_devices);
        // Waits for exactly one entry: the renderer the test expects to be discovered.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Lays out only after the item exists, so that the row view for position 0 is created.
        layout(list);
        list.getLayoutManager().findViewByPosition(0).performClick();
        // Reads the device back from the adapter so the caller can watch the tapped device's own
        // state.
        return ((controlfile.DeviceListAdapter) list.getAdapter()).getDevice(0);
    }

    @Test
    public void pageFindsRendererAndPlayToPlaysTheSongThere() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File song = new File(app.getFilesDir(), "song.mp3");
        FileOutputStream out = new FileOutputStream(song);
        // The content is plain text of 20 bytes; later the test reads it back over HTTP and
        // compares it byte for byte.
        out.write("ID3 not really music".getBytes("UTF-8"));
        out.close();
        TestMediaStore.install();
        // Registers the file as the only audio row, so the song list built later has exactly one
        // item.
        TestMediaStore.ROWS.put("/external/audio/media", new String[]{song.getPath()});

        FileExplorerActivity fea = startExplorer();
        fea.openPath("dlna_device://");
        final RecyclerView grid = (RecyclerView) fea.findViewById(R.id.device_grid_view);
        // Position 0 is the header, so two items means one renderer.
        waitFor(() -> grid.getAdapter().getItemCount() == 2); // header + the renderer
        layout(grid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // no "fast click" is dropped
        // Taps position 1, the renderer, which opens its detail dialog.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertTrue(detail instanceof HomeDeviceDetailDialog);
        // "Play to" lists the songs; tapping one plays it on that device.
        RecyclerView rows = (RecyclerView) detail.findViewById(R.id.recyclerview_home_device_detail);
        // The dialog's list also needs a layout before its rows exist.
        layout(rows);
        // Row 1 must hold the "Play to" label before it is tapped.
        assertNotNull(TestScreens.find(rows.getChildAt(1), TextView.class, "Play to"));
        rows.getChildAt(1).performClick();
        // Tapping the row starts the file-select page; the test takes the captured intent and
        // builds that page from it.
        Intent next = shadowOf(fea).getNextStartedActivity();
        DlnaDeviceFileSelectActivity page = Robolectric.buildActivity(DlnaDeviceFileSelectActivity.class, next).setup().get();
        final RecyclerView songs = (RecyclerView) page.currentFragment.getView().findViewById(R.id.transfer_select_recycler_view);
        // One row, the single registered song.
        waitFor(() -> songs.getAdapter().getItemCount() == 1);
        layout(songs);
        songs.getLayoutManager().findViewByPosition(0).performClick();
        final DlnaDevice device = DlnaManager.getInstance().getCurrentDevice();
        // Playing is set asynchronously, so the test waits until the manager's playing device is
        // the current one.
        waitFor(() -> device.equals(DlnaManager.getInstance().getPlayingDevice()));

        assertEquals(device, DlnaManager.getInstance().getPlayingDevice());
        assertEquals("Stand-in renderer (this machine)", device.getFriendlyName());
        assertEquals(TransportState.PLAYING, device.getTransportState());
        String uri = device.getCurrentUri();
        // The URI is passed as the failure message. The path must end in the file name, served
        // from a loopback port.
        assertTrue(uri, uri.startsWith("http://127.0.0.1:") && uri.endsWith("/song.mp3"));
        InputStream in = new URL(uri).openStream();
        byte[] buf = new byte[64];
        // At most 64 bytes are read in one call, which is enough for the 20-byte content; n is the
        // count actually read.
        int n = in.read(buf);
        in.close();
        assertEquals("ID3 not really music", new String(buf, 0, n, "UTF-8"));
        // The page shows what plays where, and the casting notice is up.
        assertEquals(View.VISIBLE, fea.findViewById(R.id.device_select_file).getVisibility());
        assertTrue(((TextView) fea.findViewById(R.id.device_playing_on)).getText().toString()
                .contains("Stand-in renderer"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The casting notification is looked up by the layout id used as its notification id.
        assertNotNull(shadowOf(nm).getNotification(R.layout.dlna_notification_style));
    }

    /** The device's own state decides: media it cannot fetch leaves it idle, and nothing counts as playing. */
    @Test
    public void castOfFileTheServerCannotServeLeavesDeviceIdle() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        FileExplorerActivity fea = startExplorer();
        // The file is never created, so the server has nothing to serve for it.
        final DlnaDevice device = castThroughDialog(fea, new File(app.getFilesDir(), "gone.mp4"));
        // Waits only until the device leaves the transitioning state, and then checks the state
        // where it settled.
        waitFor(() -> device.getTransportState() != TransportState.TRANSITIONING);

        assertEquals(TransportState.NO_MEDIA_PRESENT, device.getTransportState());
        assertFalse(device.isActive());
        assertNull(DlnaManager.getInstance().getPlayingDevice());
    }
}
