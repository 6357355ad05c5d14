package net.fenneto.android.lib.midiutil;

/**
 * Holds a channel event (note off, note on, control change, program change, pitch bend).
 */
public class ShortMessage extends MidiMessageBase {

    /**
     * The channel 0..15, the low nibble of the status byte.
     */
    public int getChannel() {
        return getStatus() & 0x0F;
    }
}
