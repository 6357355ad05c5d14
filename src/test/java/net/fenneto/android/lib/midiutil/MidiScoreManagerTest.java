/*
 * Checks that MidiScoreManager.load reads a MIDI file from a path, keeps its events up to end of
 * track and counts channel events per channel. It also checks that a path with no file leaves no
 * event list.
 */
package net.fenneto.android.lib.midiutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MidiScoreManagerTest {
    @Test
    public void loadsEventsUpToEndOfTrackWithChannelCounts() throws Exception {
        MidiScoreManager score = new MidiScoreManager();
        score.load(Smf.write(Smf.of(1, 480,
                0x00, 0x90, 0x3C, 0x64,
                0x00, 0x9A, 0x40, 0x64,
                0x60, 0x8A, 0x40, 0x00,
                0x00, 0xFF, 0x2F, 0x00,
                0x00, 0x92, 0x3C, 0x64)).getPath());
        // The note on after the end-of-track event is dropped, leaving four events with the
        // end-of-track event included.
        assertEquals(4, score.getMidiDataArray().size());
        assertEquals(1, score.getFormatType());
        int[] counts = new int[16];
        counts[0] = 1;
        // Channel index 10 counts both its note on and its note off.
        counts[10] = 2;
        assertArrayEquals(counts, score.getMidieventCount());
    }

    @Test
    public void missingFileLeavesNoData() {
        MidiScoreManager score = new MidiScoreManager();
        score.load("no/such/file.mid");
        assertNull(score.getMidiDataArray());
    }
}
