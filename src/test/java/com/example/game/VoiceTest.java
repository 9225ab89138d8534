/*
 * Drives the voice calls of PdPlatformService against the test server: recording and upload,
 * playback of a server file, mode and cancel, and looping and pausing. Each call reports a JSON
 * result carrying a func_type, and voice(n) returns the latest result of type n or null. The test
 * reads some results right after the call, while uploads and playback results must be waited for.
 * Microphone stands in for the media recorder so that stopping a recording leaves SOUND in its
 * output file for the upload. Before each test, enterGame submits the enter-game data and makes
 * every media player report a length of 1000 ms. It then clears the log so results from set-up are
 * not counted.
 */
package com.example.game;

import android.media.MediaRecorder;

import com.obvanix.sdk.platform.PdPlatformService;
import com.u8.sdk.UserExtraData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Voice messages through PdPlatformService.PGV*. */
@Config(shadows = VoiceTest.Microphone.class)
public class VoiceTest extends GameTestBase {
    /**
     * JUnit makes a new test instance per test, so each test gets its own service.
     */
    private final PdPlatformService service = new PdPlatformService();
    /**
     * The bytes every recording holds and the server is expected to receive.
     */
    private static final byte[] SOUND = "#!AMR\n voice bytes".getBytes();

    @Before
    public void enterGame() {
        UserExtraData data = new UserExtraData();
        data.setDataType(UserExtraData.TYPE_ENTER_GAME);
        data.setRoleID("r1");
        data.setUserID("u1");
        data.setRoleLevel("1");
        data.setServerID(1);
        user().submitExtraData(data);
        // MediaInfo(1000, 0) gives a 1000 ms length with no preparation delay, so idling 1500 ms
        // lets a single play reach its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowLog.clear();
    }

    /** The last voice result of the given func_type the game got, or null. */
    private static JSONObject voice(int funcType) throws Exception {
        return lastResult("func_type", funcType);
    }

    private static JSONObject waitForVoice(int funcType) throws Exception {
        waitFor(() -> voice(funcType) != null);
        return voice(funcType);
    }

    /** The microphone: Robolectric's media recorder writes nothing, this one writes what it heard. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * The recorder stopped most recently, kept so tests can read its format, encoder and
         * output path.
         */
        static Microphone last;

        @Implementation
        protected void stop() {
            // Robolectric's own stop bookkeeping runs before the file is written.
            super.stop();
            last = this;
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(SOUND);
            } catch (IOException e) {
                // stop declares no checked exception, so a failed write is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void aRecordingIsUploadedAndItsFileIdReported() throws Exception {
        // Type 3 is asserted at once, so starting a recording reports without waiting.
        service.PGVSetMode(0);
        service.PGVStartRecording();
        assertEquals(1, voice(3).getInt("state_code"));
        service.PGVStopRecording();

        // The upload is asynchronous, so type 5 must be waited for; its data is a JSON string
        // holding the file id and URL.
        JSONObject result = waitForVoice(5);
        assertEquals(1, result.getInt("state_code"));
        JSONObject data = new JSONObject(result.getString("data"));
        assertArrayEquals(SOUND, server.voiceFile(data.getString("fileid")));
        assertTrue(data.getString("url").endsWith("/voice/file/" + data.getString("fileid")));
    }

    @Test
    public void aServerFilePlaysUntilItEnds() throws Exception {
        // An empty URL with a file id plays the stored file from the server.
        String id = server.addVoiceFile(SOUND);
        service.PGVPlayServerRecordedFile("", id);

        JSONObject playing = waitForVoice(6);
        assertEquals(1, playing.getInt("state_code"));
        assertTrue(new JSONObject(playing.getString("data")).getString("url").endsWith("/voice/file/" + id));
        // The end result (type 7) must not come before the 1000 ms length has passed on the
        // looper.
        assertNull(voice(7));
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, voice(7).getInt("state_code"));
    }

    @Test
    public void modeChoosesTheFormatAndCancelDropsTheRecording() throws Exception {
        service.PGVSetMode(1);
        // Mode 7 is refused with -1 on type 1, so mode 1 stays and gives MPEG_4 with AAC.
        service.PGVSetMode(7);
        assertEquals(-1, voice(1).getInt("state_code"));
        service.PGVStartRecording();
        service.PGVCancelRecording();
        assertEquals(0, voice(4).getInt("state_code"));
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, Microphone.last.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, Microphone.last.getAudioEncoder());
        // A cancelled recording leaves no file behind.
        assertFalse(new File(Microphone.last.getOutputPath()).exists());

        service.PGVStopRecording();
        // Stopping after a cancel has nothing to upload and reports -1.
        assertEquals(-1, voice(5).getInt("state_code"));
    }

    @Test
    public void loopRepeatsUntilStoppedAndThePausedGamePausesPlayback() throws Exception {
        String id = server.addVoiceFile(SOUND);
        service.PGVLoop();
        service.PGVPlayServerRecordedFile("", id);
        waitForVoice(6);
        // 3500 ms spans three 1000 ms plays, yet no end is reported while looping.
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(voice(7));
        service.PGVStopPlayRecordedFile();
        assertEquals(1, voice(8).getInt("state_code"));

        // This call plays by full URL with a null id, and clearing the log makes the wait need a
        // fresh type 6.
        service.PGVPlayServerRecordedFile("http://127.0.0.1:" + port() + "/voice/file/" + id, null);
        ShadowLog.clear();
        waitForVoice(6);
        // Time spent paused does not count: 1500 ms paused gives no end, and 1500 ms after
        // resuming does.
        gameController.pause();
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(voice(7));
        gameController.resume();
        shadowOf(game.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, voice(7).getInt("state_code"));
        service.PGVStopPlayRecordedFile();
        // Stopping playback that has already ended reports -1.
        assertEquals(-1, voice(8).getInt("state_code"));
    }
}
