package com.obvanix.sdk.game.platform.interfaces;

/**
 * Voice messages as the game calls them: record, upload, play back.
 */
public interface GameVoiceAble {
    void PGVLoop();

    void PGVSetMode(int mode);

    void PGVStartRecording();

    void PGVCancelRecording();

    void PGVStopRecording();

    void PGVPlayServerRecordedFile(String url, String fileId);

    void PGVStopPlayRecordedFile();
}
