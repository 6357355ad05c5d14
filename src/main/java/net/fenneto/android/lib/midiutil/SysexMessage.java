/*
 * Holds one system exclusive event. Each setter stores the caller's array as extradata, and
 * getSysExData returns that same reference; MidiDataManager stores an array that begins with 0xF0.
 */
package net.fenneto.android.lib.midiutil;

public class SysexMessage extends MidiMessageBase {
    public byte[] extradata = new byte[512];

    public void setMessage(int type, byte[] data) {
        super.setStatus((byte) 0x00);
        super.setData1(type);
        extradata = data;
    }

    public void setMetaData(byte[] extradatavalue) {
        extradata = extradatavalue;
    }

    public void setSysExData(byte[] extradatavalue) {
        extradata = extradatavalue;
    }

    public byte[] getSysExData() {
        return extradata;
    }

}
