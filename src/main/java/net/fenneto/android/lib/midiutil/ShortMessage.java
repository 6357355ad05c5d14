package net.fenneto.android.lib.midiutil;

/**
 * Holds a channel event (note off, note on, key pressure, control change, program change, channel
 * pressure, pitch bend).
 */
public class ShortMessage extends MidiMessageBase {

    /**
     * The channel 0..15, the low nibble of the status byte.
     */
    public int getChannel() {
        // Status 0x9A gives channel 10, which MainActivity shows as "Ch 11".
        return getStatus() & 0x0F;
    }
}
