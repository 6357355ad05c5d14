/*
 * Checks that MidiDataManager turns Standard MIDI File bytes into typed messages, each with a
 * delta in ticks and an absolute time in milliseconds. Each test builds a one-track format 0 file
 * in memory through parse. It then pulls messages one at a time with getMidiMessage, which returns
 * null once the track is used up.
 */
package net.fenneto.android.lib.midiutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.BufferUnderflowException;
import org.junit.Test;

public class MidiDataManagerTest {
    private static MidiDataManager parse(int timebase, int... track) {
        return new MidiDataManager(new ByteArrayInputStream(Smf.of(0, timebase, track)));
    }

    private static void assertEvent(MidiMessageBase event, Class<?> type, int status, int data1, int data2, int time) {
        assertTrue(type.isInstance(event));
        assertEquals(status, event.getStatus());
        assertEquals(data1, event.getData1());
        assertEquals(data2, event.getData2());
        assertEquals(time, event.getTime());
    }

    @Test
    public void parsesEachKindOfEventWithItsTime() {
        // The 0x83 0x60 deltas are variable-length numbers: (0x03 << 7) | 0x60 = 480 ticks. That
        // is one quarter note at this timebase, so 500 ms at 120 BPM. The second event has no
        // status byte and reuses 0x90 by running status.
        MidiDataManager mdm = parse(480,
                0x00, 0x90, 0x3C, 0x64,
                0x00, 0x3E, 0x64,
                0x83, 0x60, 0x80, 0x3C, 0x00,
                0x00, 0xB1, 0x07, 0x64,
                0x00, 0xC2, 0x05,
                0x00, 0xE3, 0x00, 0x40,
                0x00, 0xA4, 0x3C, 0x20,
                0x00, 0xD5, 0x30,
                0x83, 0x60, 0xFF, 0x51, 0x03, 0x03, 0xD0, 0x90,
                0x00, 0xF0, 0x03, 0x7E, 0x7F, 0xF7,
                0x83, 0x60, 0xFF, 0x2F, 0x00);
        assertEvent(mdm.getMidiMessage(), ShortMessage.class, 0x90, 0x3C, 0x64, 0);
        assertEvent(mdm.getMidiMessage(), ShortMessage.class, 0x90, 0x3E, 0x64, 0);
        assertEvent(mdm.getMidiMessage(), ShortMessage.class, 0x80, 0x3C, 0x00, 500);
        assertEvent(mdm.getMidiMessage(), ShortMessage.class, 0xB1, 0x07, 0x64, 500);
        // Program change and channel pressure carry one data byte, so data2 reads as 0.
        assertEvent(mdm.getMidiMessage(), ShortMessage.class, 0xC2, 0x05, 0, 500);
        assertEvent(mdm.getMidiMessage(), ShortMessage.class, 0xE3, 0x00, 0x40, 500);
        assertEvent(mdm.getMidiMessage(), ShortMessage.class, 0xA4, 0x3C, 0x20, 500);
        assertEvent(mdm.getMidiMessage(), ShortMessage.class, 0xD5, 0x30, 0, 500);
        // 480 ticks still at the old 120 BPM
        MetaMessage tempo = (MetaMessage) mdm.getMidiMessage();
        assertEquals(0x51, tempo.getMetaType());
        assertEquals(1000, tempo.getTime());
        // The tempo bytes 0x03D090 are 250000 microseconds per quarter note, which is 240 BPM.
        assertArrayEquals(new byte[] {0x03, (byte) 0xD0, (byte) 0x90}, tempo.getMetaData());
        SysexMessage sysex = (SysexMessage) mdm.getMidiMessage();
        // The sysex data comes back with its 0xF0 status byte ahead of the three bytes that the
        // length 0x03 counts.
        assertArrayEquals(new byte[] {(byte) 0xF0, 0x7E, 0x7F, (byte) 0xF7}, sysex.getSysExData());
        // 480 ticks at the new 240 BPM
        MetaMessage end = (MetaMessage) mdm.getMidiMessage();
        assertEquals(0x2F, end.getMetaType());
        assertEquals(1250, end.getTime());
        assertNull(mdm.getMidiMessage());
    }

    @Test
    public void scalesTicksByTheTimebase() {
        MidiDataManager mdm = parse(96, 0x60, 0x90, 0x3C, 0x64);
        MidiMessageBase event = mdm.getMidiMessage();
        // A 96-tick delta at timebase 96 is one quarter note. It is reported as 480 ticks and as
        // 500 ms.
        assertEquals(480, event.getDeltatime());
        assertEquals(500, event.getTime());
    }

    @Test
    public void rejectsBadData() {
        // A zero timebase fails in the constructor. The other two fail only on reading, because a
        // meta or sysex length of 5 runs past the single byte left in the track.
        assertThrows(IllegalArgumentException.class, () -> parse(0));
        assertThrows(BufferUnderflowException.class, () -> parse(480, 0x00, 0xFF, 0x01, 0x05, 0x41).getMidiMessage());
        assertThrows(BufferUnderflowException.class, () -> parse(480, 0x00, 0xF0, 0x05, 0x41).getMidiMessage());
    }
}
