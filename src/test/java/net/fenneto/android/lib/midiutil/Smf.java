package net.fenneto.android.lib.midiutil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Builds small Standard MIDI Files for the tests.
 */
public class Smf {
    /** A file with a header chunk and one track chunk holding the given event bytes. */
    public static byte[] of(int format, int timebase, int... track) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("MThd".getBytes());
        // Header length 6, 16-bit format, one track, then the timebase as a big-endian 16-bit
        // value.
        out.writeBytes(new byte[] {0, 0, 0, 6, 0, (byte) format, 0, 1, (byte) (timebase >> 8), (byte) timebase});
        out.writeBytes("MTrk".getBytes());
        // Only the low 16 bits of the length are written, so a track must stay under 65536 bytes.
        out.writeBytes(new byte[] {0, 0, (byte) (track.length >> 8), (byte) track.length});
        for (int b : track) {
            // write(int) keeps the low 8 bits, so values such as 0x90 are stored as single bytes.
            out.write(b);
        }
        return out.toByteArray();
    }

    public static File write(byte[] smf) throws IOException {
        File file = File.createTempFile("smf", ".mid");
        file.deleteOnExit();
        Files.write(file.toPath(), smf);
        return file;
    }
}
