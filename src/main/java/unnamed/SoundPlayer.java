/*
 * Wraps one media player loaded from a resource. The constructor picks a MIME type from the file
 * extension, realizes and prefetches the player, and sets it to play once. play rewinds and
 * starts, stop also deallocates, and release closes both the stream and the player.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
    private static final boolean ENABLE_MIXING =
            System.getProperty("supports.mixing").endsWith("true");
    private InputStream stream;
    private Player player;

    public SoundPlayer(String path) throws IOException, MediaException {
        String mime = "";
        String lowerCase = path.toLowerCase();
        if (lowerCase.endsWith(".awb")) {
            mime = "audio/amr-wb";
        }
        if (lowerCase.endsWith(".midi") || lowerCase.endsWith(".mid")) {
            mime = "audio/midi";
        }
        if (lowerCase.endsWith(".amr")) {
            mime = "audio/amr";
        }
        stream = getClass().getResourceAsStream(path);
        try {
            player = Manager.createPlayer(stream, mime);
            player.realize();
            player.prefetch();
        } catch (MediaException e) {
            if (player != null) player.close();
            stream.close();
            throw e;
        }
        player.setLoopCount(1);
    }

    public final void loopForever(int volume) {
        // A loop count of -1 makes the player repeat until it is stopped.
        player.setLoopCount(-1);
    }

    public final void play() {
        try {
            // Rewinding first lets a repeat call restart the sound from the beginning. start is
            // skipped while it is already playing.
            player.setMediaTime(0);
            if (player.getState() != Player.STARTED)
                player.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void stop() {
        try {
            player.stop();
            player.deallocate();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public final void release() {
        try {
            // The fields are nulled below, so a second release returns here and does nothing.
            if (player == null) return;
            stop();
            stream.close();
            player.close();
            stream = null;
            player = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
