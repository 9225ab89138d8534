/*
 * Stand-in for the outside real-time voice engine (voice chat rooms). No audio travels and no
 * voice server is reached: it keeps the room the device is in and whether the microphone and the
 * speaker are open. Mic and speaker can only be opened inside a room; leaving the room closes both.
 */
package voicestandin;

public final class VoiceRoomEngine {

    private static String room;
    private static boolean micOpen;
    private static boolean speakerOpen;

    private VoiceRoomEngine() {
    }

    /** Joins a national room with the given role; a room joined before is left. */
    public static synchronized boolean joinNationalRoom(String roomId, int memberRole) {
        return join(roomId);
    }

    /** Joins a team room; a room joined before is left. */
    public static synchronized boolean joinTeamRoom(String roomId) {
        return join(roomId);
    }

    /** Leaves the room if the device is in it. */
    public static synchronized boolean quitRoom(String roomId) {
        if (room == null || !room.equals(roomId)) {
            return false;
        }
        room = null;
        micOpen = false;
        speakerOpen = false;
        return true;
    }

    public static synchronized boolean openMic() {
        micOpen = room != null;
        return micOpen;
    }

    public static synchronized boolean closeMic() {
        micOpen = false;
        return true;
    }

    public static synchronized boolean openSpeaker() {
        speakerOpen = room != null;
        return speakerOpen;
    }

    public static synchronized boolean closeSpeaker() {
        speakerOpen = false;
        return true;
    }

    private static boolean join(String roomId) {
        if (roomId == null || roomId.length() == 0) {
            return false;
        }
        room = roomId;
        micOpen = false;
        speakerOpen = false;
        return true;
    }
}
