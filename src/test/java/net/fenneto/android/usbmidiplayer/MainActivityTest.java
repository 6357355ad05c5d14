/*
 * Opens a MIDI file the way Android does, with a VIEW intent through PlaySmf.show. Then checks the
 * full text shown: one line per channel, numbered from 1.
 */
package net.fenneto.android.usbmidiplayer;

import static org.junit.Assert.assertEquals;

import net.fenneto.android.lib.midiutil.Smf;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void showsTheOpenedFilesChannelCounts() throws Exception {
        String screen = PlaySmf.show(Smf.write(Smf.of(0, 480,
                0x00, 0x90, 0x3C, 0x64,
                0x00, 0x91, 0x40, 0x64,
                0x60, 0x81, 0x40, 0x00,
                0x00, 0xFF, 0x2F, 0x00)));
        // Channel 2 (0x91, then 0x81) counts its note on and its note off. The meta event adds to
        // no line.
        StringBuilder expected = new StringBuilder("Ch 1: 1\nCh 2: 2\n");
        for (int channel = 3; channel <= 16; channel++) {
            expected.append("Ch ").append(channel).append(": 0\n");
        }
        assertEquals(expected.toString(), screen);
    }
}
