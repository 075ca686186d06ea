/*
 * Tests the incoming-cast flow of the DLNA renderer. Instance 0 of the ESMediaPlayers singleton
 * receives a URI and waits in TRANSITIONING while a request dialog activity asks the user.
 * DlnaManager's accept or reject then decides the next transport state. On accept, playback runs
 * through FakeProxy, whose fixed position and duration must come back formatted in the position
 * and media info.
 */
package com.manager.dlna.render.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalnolin.clean.dlna.DlnaManager;
import com.jalnolin.clean.dlna.ESMediaPlayers;
import com.jalnolin.clean.ui.dlna.dialog.RequestCastScreenToTVActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.avtransport.lastchange.AVTransportVariable;
import org.teleal.cling.support.model.PositionInfo;
import org.teleal.cling.support.model.TransportState;

import java.net.URI;

/** J7: an incoming cast asks the user first; accepting plays, refusing stops, and the state is evented. */
@RunWith(RobolectricTestRunner.class)
public class RendererPlayerStateTest {
    private static final String URL = "http://127.0.0.1:8080/movie.mp4";

    /**
     * Reports a fixed position of 65,000 ms and a duration of 300,000 ms; only play and stop
     * change its state, through the playing flag.
     */
    private static class FakeProxy implements PlayerProxy {
        boolean playing = true;
        public float getVolume() { return 0.5f; }
        public void setVolume(float value) { }
        public void seekTo(long position) { }
        public PlayerListener getListener() { return null; }
        public void play() { playing = true; }
        public void pause() { }
        public long getPosition() { return 65000; }
        public long getDuration() { return 300000; }
        public void stop() { playing = false; }
        public boolean isPlaying() { return playing; }
    }

    /**
     * Shared by both tests, this gets instance 0 and sets the cast URI with its metadata string,
     * which is what raises the request to the user.
     */
    private RendererPlayer castIncoming(ESMediaPlayers players) throws Exception {
        RendererPlayer player = players.get(new UnsignedIntegerFourBytes(0));
        player.setUri(new URI(URL), "is_es_device=1&device_udn=abc");
        return player;
    }

    @Test
    public void acceptedCastAsksFirstThenPlaysWithPosition() throws Exception {
        // No screen is up: activities earlier tests left in BaseActivity's static stack are gone.
        com.jalnolin.clean.pop.esclasses.BaseActivity.getActivityStack().clear();
        ESMediaPlayers players = ESMediaPlayers.getInstance();
        RendererPlayer player = castIncoming(players);

        assertEquals(TransportState.TRANSITIONING, player.getTransportInfo().getCurrentTransportState());
        Intent asked = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(RequestCastScreenToTVActivityDialog.class.getName(), asked.getComponent().getClassName());
        assertEquals(URL, asked.getStringExtra("device_play_uri"));

        // The proxy is registered before accepting, so the playback it starts and the position
        // read below go through it.
        players.registerPlayerProxy(new FakeProxy());
        DlnaManager.getInstance().acceptConnection();
        assertEquals(TransportState.PLAYING, player.getTransportInfo().getCurrentTransportState());
        PositionInfo pos = player.getPositionInfo();
        // 65,000 ms is 65 s, one minute five seconds, hence 0:01:05; 300,000 ms is 300 s, five
        // minutes, hence 0:05:00 for both the track and the media duration.
        assertEquals("0:01:05", pos.getRelTime());
        assertEquals("0:05:00", pos.getTrackDuration());
        assertEquals("0:05:00", player.getMediaInfo().getMediaDuration());
    }

    @Test
    public void refusedCastIsStoppedAndEvented() throws Exception {
        ESMediaPlayers players = ESMediaPlayers.getInstance();
        RendererPlayer player = castIncoming(players);
        DlnaManager.getInstance().rejectConnection();
        assertEquals(TransportState.STOPPED, player.getTransportInfo().getCurrentTransportState());
        // The refusal must also reach the LastChange event of this instance, not only the current
        // transport info.
        assertEquals(TransportState.STOPPED, player.getAvTransportLastChange()
                .getEventedValue(player.getInstanceId(), AVTransportVariable.TransportState.class).getValue());
    }
}
