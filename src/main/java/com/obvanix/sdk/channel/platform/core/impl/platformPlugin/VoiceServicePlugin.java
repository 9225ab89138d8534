/*
 * Holds one recorder and one player at a time in static fields. Recording starts and stops on the
 * calling thread. The upload after a stop and the download before a play run on new threads, and
 * deliver hands every result to the main thread. sPlayRequest numbers each play, so a stop or a
 * newer play cancels a download still in progress. onPause and onResume pause and restart the
 * player through sPausedByLifecycle.
 */
package com.obvanix.sdk.channel.platform.core.impl.platformPlugin;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvanix.sdk.channel.platform.core.PlatformCallbackHandle;
import com.obvanix.sdk.channel.platform.core.result.Result;
import com.obvanix.sdk.channel.platform.core.result.ResultHandle;
import com.obvanix.sdk.channel.platform.network.UrlParser;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import voicestandin.VoiceRoomEngine;

/**
 * Voice for the game. Voice messages: record from the microphone into a cache file (mode 0 AMR-NB,
 * mode 1 AAC), upload it to the voice server and report its file id; download a server file and
 * play it (PGVLoop makes playback repeat until stopped). Voice rooms go to the real-time voice
 * engine. Every outcome reaches the game through PlatformCallbackHandle.callBackVoice, on the main
 * thread:
 * <pre>
 * messages: ResultHandle.getPGVoiceResultData(func_type, state_code, message, data)
 *   1 set mode (data {"mode"}), 2 loop, 3 start recording, 4 cancel recording,
 *   5 stop recording (data {"fileid","url"} after the upload), 6 play started (data {"fileid","url"}),
 *   7 play completed, 8 play stopped
 * rooms: ResultHandle.getPFVoiceResult(state_code, message, func_code, {roomId})
 *   11 join national room, 12 join team room, 13 quit room, 14 open mic, 15 close mic,
 *   16 open speaker, 17 close speaker
 * state_code: Result.SUCCESS 1, Result.FAILED -1, Result.CANCEL 0 (cancel recording)
 * </pre>
 */
public class VoiceServicePlugin {

    /**
     * Codes 1 to 8 go out as func_type through message; codes 11 to 17 go out as func_code through
     * room.
     */
    public static final int FUNC_SET_MODE = 1;
    public static final int FUNC_LOOP = 2;
    public static final int FUNC_START_RECORDING = 3;
    public static final int FUNC_CANCEL_RECORDING = 4;
    public static final int FUNC_STOP_RECORDING = 5;
    public static final int FUNC_PLAY = 6;
    public static final int FUNC_PLAY_COMPLETE = 7;
    public static final int FUNC_STOP_PLAY = 8;
    public static final int FUNC_JOIN_NATIONAL_ROOM = 11;
    public static final int FUNC_JOIN_TEAM_ROOM = 12;
    public static final int FUNC_QUIT_ROOM = 13;
    public static final int FUNC_OPEN_MIC = 14;
    public static final int FUNC_CLOSE_MIC = 15;
    public static final int FUNC_OPEN_SPEAKER = 16;
    public static final int FUNC_CLOSE_SPEAKER = 17;

    public static final int MODE_AMR = 0;
    public static final int MODE_AAC = 1;

    /**
     * Bound to the main looper; deliver and the play path post to it from worker threads.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only when a recording starts, so a mode change never affects a recording already
     * running.
     */
    private static int sMode = MODE_AMR;
    /**
     * Set by PGVLoop and cleared only by PGVStopPlayRecordedFile; startPlayer copies it into each
     * new player.
     */
    private static boolean sLoop;
    /**
     * Non-null only while a recording runs; sRecordFile is its output file and is set and cleared
     * together with it.
     */
    private static MediaRecorder sRecorder;
    private static File sRecordFile;
    private static MediaPlayer sPlayer;
    /**
     * True only when onPause paused a playing player, so onResume never restarts a player that
     * stopped for another reason.
     */
    private static boolean sPausedByLifecycle;
    /** Changes with each play or stop, so a download that finishes late does not start playing. */
    private static int sPlayRequest;

    /** Runs on every gameStarted; the state carries over. */
    public static void PGVInit(Activity activity, int debugMode) {
        // Only logs; mode, loop flag, recorder and player keep their values across repeated init
        // calls.
        PlatformLog.d("voice init, mode " + sMode);
    }

    public static void onResume(Activity activity) {
        if (sPausedByLifecycle && sPlayer != null) {
            sPlayer.start();
        }
        // Cleared even when nothing resumed, so one pause leads to at most one restart.
        sPausedByLifecycle = false;
    }

    public static void onPause(Activity activity) {
        // A player that is already paused or finished is not marked, so onResume leaves it alone.
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
            sPausedByLifecycle = true;
        }
    }

    /** Playback repeats until PGVStopPlayRecordedFile; applies to the file playing now too. */
    public static void PGVLoop(Activity activity) {
        sLoop = true;
        if (sPlayer != null) {
            sPlayer.setLooping(true);
        }
        message(FUNC_LOOP, Result.SUCCESS, "loop on", "");
    }

    /** The format of the next recordings: MODE_AMR (AMR-NB) or MODE_AAC. */
    public static void PGVSetMode(Activity activity, int mode) {
        // An invalid mode leaves sMode unchanged and reports FAILED.
        if (mode != MODE_AMR && mode != MODE_AAC) {
            message(FUNC_SET_MODE, Result.FAILED, "unknown mode " + mode, "");
            return;
        }
        sMode = mode;
        message(FUNC_SET_MODE, Result.SUCCESS, "mode set", data("mode", String.valueOf(mode), null, null));
    }

    public static void PGVStartRecording(Activity activity) {
        // A recording already running is stopped and its file is deleted with no callback for it,
        // and then the new one starts.
        if (sRecorder != null) {
            stopRecorder();
            sRecordFile.delete();
        }
        boolean aac = sMode == MODE_AAC;
        // The extension follows the mode; in AAC mode a start at millis 1700 writes pgv_1700.m4a
        // in the cache directory.
        File file = new File(activity.getCacheDir(), "pgv_" + System.currentTimeMillis() + (aac ? ".m4a" : ".amr"));
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs this exact order: source, format, encoder, file, prepare, start.
            // A different order throws IllegalStateException, and so does a missing microphone
            // permission, which lands in the catch.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(aac ? MediaRecorder.OutputFormat.MPEG_4 : MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(aac ? MediaRecorder.AudioEncoder.AAC : MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            PlatformLog.e(e);
            // On failure the recorder is released and the partial file is deleted. sRecorder stays
            // null because the static fields are set only after start succeeds.
            recorder.release();
            file.delete();
            message(FUNC_START_RECORDING, Result.FAILED, "recording failed: " + e.getMessage(), "");
            return;
        }
        sRecorder = recorder;
        sRecordFile = file;
        message(FUNC_START_RECORDING, Result.SUCCESS, "recording", "");
    }

    public static void PGVCancelRecording(Activity activity) {
        if (sRecorder == null) {
            message(FUNC_CANCEL_RECORDING, Result.FAILED, "not recording", "");
            return;
        }
        // Reports Result.CANCEL rather than SUCCESS, the one place that code is used.
        stopRecorder();
        sRecordFile.delete();
        sRecordFile = null;
        message(FUNC_CANCEL_RECORDING, Result.CANCEL, "recording cancelled", "");
    }

    /** Stops recording and uploads the file; the result carries the server's file id and URL. */
    public static void PGVStopRecording(Activity activity) {
        if (sRecorder == null) {
            message(FUNC_STOP_RECORDING, Result.FAILED, "not recording", "");
            return;
        }
        // The file is taken and the field cleared before the upload thread starts, so a new
        // recording can begin while this one uploads.
        final File file = sRecordFile;
        sRecordFile = null;
        // stopRecorder returns false when MediaRecorder.stop throws, which happens when almost
        // nothing was recorded.
        if (!stopRecorder()) {
            file.delete();
            message(FUNC_STOP_RECORDING, Result.FAILED, "recording too short", "");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server answer must be JSON with status 1 and a data object. A missing
                    // data or data.fileid throws and is reported as upload failed, while data.url
                    // may be absent and becomes an empty string.
                    JSONObject answer = new JSONObject(upload(UrlParser.getInstance().getVoiceUploadUrl(), file));
                    if (answer.optInt("status") != 1) {
                        // Any status other than 1 is a refusal, and the answer's info text goes
                        // into the message.
                        message(FUNC_STOP_RECORDING, Result.FAILED, "upload refused: " + answer.optString("info"), "");
                        return;
                    }
                    JSONObject info = answer.getJSONObject("data");
                    message(FUNC_STOP_RECORDING, Result.SUCCESS, "uploaded",
                            data("fileid", info.getString("fileid"), "url", info.optString("url")));
                } catch (Exception e) {
                    PlatformLog.e(e);
                    message(FUNC_STOP_RECORDING, Result.FAILED, "upload failed: " + e.getMessage(), "");
                }
            }
        }).start();
    }

    /** Plays the file at url, or when url is empty the server file fileId (voice base/file/id). */
    public static void PGVPlayServerRecordedFile(final Activity activity, final String url, final String fileId) {
        // The current player stops at once. The incremented number identifies this request, and
        // any later play or stop raises sPlayRequest again.
        releasePlayer();
        final int request = ++sPlayRequest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String source;
                final File file;
                try {
                    if (!TextUtils.isEmpty(url)) {
                        source = url;
                    } else if (!TextUtils.isEmpty(fileId)) {
                        String upload = UrlParser.getInstance().getVoiceUploadUrl();
                        // The file URL replaces the upload URL's last path segment:
                        // base/voice/upload with fileId 42 gives base/voice/file/42. An upload URL
                        // with no slash makes substring throw, which is reported as download
                        // failed.
                        source = upload.substring(0, upload.lastIndexOf('/')) + "/file/" + fileId;
                    } else {
                        message(FUNC_PLAY, Result.FAILED, "no file to play", "");
                        return;
                    }
                    // Each request writes its own file, pgv_play_ plus the request number, so two
                    // overlapping downloads never write the same file.
                    file = new File(activity.getCacheDir(), "pgv_play_" + request);
                    OutputStream out = new FileOutputStream(file);
                    // download holds the whole body in memory before it is written to the file.
                    out.write(download(source));
                    out.close();
                } catch (Exception e) {
                    PlatformLog.e(e);
                    message(FUNC_PLAY, Result.FAILED, "download failed: " + e.getMessage(), "");
                    return;
                }
                // The request number is checked on the main thread, where play and stop also run.
                // If a play or stop came in while downloading, this file is not played.
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request == sPlayRequest) {
                            // fileid is an empty string when none was given; url is the address
                            // actually downloaded.
                            startPlayer(file, data("fileid", fileId == null ? "" : fileId, "url", source));
                        }
                    }
                });
            }
        }).start();
    }

    public static void PGVStopPlayRecordedFile(Activity activity) {
        // Raising the number makes a pending download skip playback. Clearing sLoop means the next
        // play does not repeat unless PGVLoop is called again.
        sPlayRequest++;
        sLoop = false;
        boolean playing = sPlayer != null;
        releasePlayer();
        // Reports FAILED when no player exists, even if this call cancelled a download still in
        // progress.
        message(FUNC_STOP_PLAY, playing ? Result.SUCCESS : Result.FAILED, playing ? "play stopped" : "not playing", "");
    }

    public static void PGVJoinNationalRoom(Activity activity, String roomId, int role) {
        // Each VoiceRoomEngine call returns its result at once, and room turns that boolean into
        // SUCCESS or FAILED.
        room(FUNC_JOIN_NATIONAL_ROOM, VoiceRoomEngine.joinNationalRoom(roomId, role), roomId);
    }

    public static void PGVJoinTeamRoom(Activity activity, String roomId) {
        room(FUNC_JOIN_TEAM_ROOM, VoiceRoomEngine.joinTeamRoom(roomId), roomId);
    }

    public static void PGVQuitRoom(Activity activity, String roomId) {
        room(FUNC_QUIT_ROOM, VoiceRoomEngine.quitRoom(roomId), roomId);
    }

    public static void PGVOpenMic(Activity activity) {
        room(FUNC_OPEN_MIC, VoiceRoomEngine.openMic(), null);
    }

    public static void PGVCloseMic(Activity activity) {
        room(FUNC_CLOSE_MIC, VoiceRoomEngine.closeMic(), null);
    }

    public static void PGVOpenSpeaker(Activity activity) {
        room(FUNC_OPEN_SPEAKER, VoiceRoomEngine.openSpeaker(), null);
    }

    public static void PGVCloseSpeaker(Activity activity) {
        room(FUNC_CLOSE_SPEAKER, VoiceRoomEngine.closeSpeaker(), null);
    }

    /** Stops and releases the recorder; false when the recording holds no data. */
    private static boolean stopRecorder() {
        boolean ok = true;
        try {
            sRecorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        sRecorder.release();
        sRecorder = null;
        return ok;
    }

    /**
     * Runs on the main thread, posted from the download thread of the request that is still
     * current.
     */
    private static void startPlayer(File file, final String data) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            // A looping player never reaches onCompletion, so no completed result is sent until it
            // is stopped.
            player.setLooping(sLoop);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The identity check keeps a completion from a player that is no longer
                    // current from releasing or reporting anything.
                    if (mp == sPlayer) {
                        // Releasing here means a later PGVStopPlayRecordedFile finds no player and
                        // reports not playing.
                        releasePlayer();
                        message(FUNC_PLAY_COMPLETE, Result.SUCCESS, "play completed", data);
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            PlatformLog.e(e);
            player.release();
            message(FUNC_PLAY, Result.FAILED, "play failed: " + e.getMessage(), "");
            return;
        }
        // sPlayer is assigned only after start succeeds; on failure it stays null, because the
        // play call already released the old player.
        sPlayer = player;
        message(FUNC_PLAY, Result.SUCCESS, "playing", data);
    }

    private static void releasePlayer() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
        // Cleared with the player, so onResume never tries to restart a released player.
        sPausedByLifecycle = false;
    }

    private static void message(int funcType, int state, String msg, String data) {
        deliver(ResultHandle.getPGVoiceResultData(funcType, state, msg, data));
    }

    /**
     * roomId is added to the bundle only when given; the mic and speaker calls pass null and send
     * an empty bundle.
     */
    private static void room(int funcCode, boolean ok, String roomId) {
        Bundle bundle = new Bundle();
        if (roomId != null) {
            bundle.putString("roomId", roomId);
        }
        deliver(ResultHandle.getPFVoiceResult(ok ? Result.SUCCESS : Result.FAILED, ok ? "ok" : "refused", funcCode, bundle));
    }

    /**
     * When called on the main thread the callback runs before the calling method returns; from
     * other threads it is posted and runs later.
     */
    private static void deliver(final String json) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PlatformCallbackHandle.callBackVoice(json);
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    PlatformCallbackHandle.callBackVoice(json);
                }
            });
        }
    }

    /**
     * key2 may be null for a single entry: data("mode", "1", null, null) gives {"mode":"1"}.
     */
    private static String data(String key1, String value1, String key2, String value2) {
        JSONObject object = new JSONObject();
        try {
            object.put(key1, value1);
            if (key2 != null) {
                object.put(key2, value2);
            }
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return object.toString();
    }

    /** POSTs the file as raw bytes (application/octet-stream) and answers the response body. */
    private static String upload(String url, File file) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds to connect and twenty to read; a timeout throws and is reported as the
            // upload or download failure.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // Required before getOutputStream, or no request body can be written.
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            InputStream in = new FileInputStream(file);
            OutputStream out = connection.getOutputStream();
            copy(in, out);
            in.close();
            out.close();
            // An error HTTP status makes getInputStream throw an IOException, which the caller
            // reports as upload failed. The body is decoded as UTF-8.
            return new String(read(connection.getInputStream()), "UTF-8");
        } finally {
            // Runs even when the transfer throws, so the connection is always closed.
            connection.disconnect();
        }
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            // A plain GET with the default method; the whole response comes back as bytes.
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // read closes the input stream it is given; copy closes neither stream.
        in.close();
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        // Copies in 4096-byte chunks until read returns -1; the output is not flushed or closed
        // here.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
