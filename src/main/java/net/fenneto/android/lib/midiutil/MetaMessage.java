/*
 * Holds one meta event: the constructor fixes the status at 0, the meta type lives in data1, and
 * the payload is whatever array the setters last stored, which getMetaData returns as the same
 * reference.
 */
package net.fenneto.android.lib.midiutil;

public class MetaMessage extends MidiMessageBase{

    private byte[] extradata = new byte[512];

    public MetaMessage(){
        super.setStatus((byte)0);
    }

    public void setMessage(int type, byte[] data){
        super.setData1(type);
        extradata = data;
    }

    public int getMetaType(){
        return super.getData1();
    }

    public void setMetaData(byte[] extradatavalue){
        extradata =  extradatavalue;
    }

    public byte[] getMetaData(){
        return extradata;
    }
}
