/*
 * Common fields for decoded events: the status byte, the normalised delta ticks, the absolute time
 * in milliseconds, and two data values that each subclass fills in its own way.
 */
package net.fenneto.android.lib.midiutil;

public abstract class MidiMessageBase implements Cloneable{
    protected byte status = 0x00;
    protected int deltatime = 0;
    protected int time = 0;
    protected int data1 = 0;
    protected int data2 = 0;

    protected MidiMessageBase() {
    }

    public void setDeltatime(int dtime) {
        deltatime = dtime;
    }

    public int getDeltatime() {
        return deltatime;
    }

    public void setStatus(byte sta) {
        status = sta;
    }

    public int getStatus() {
        // The status is stored as a signed byte and is masked back to 0 to 255, so (byte) 0x90
        // reads as 144.
        return status != 0 ? status & 0xFF : 0;
    }

    public void setTime(int timevalue) {
        time = timevalue;
    }

    public int getTime() {
        return time;
    }

    public void setData1(int d1) {
        data1 = d1;
    }

    public int getData1() {
        return data1;
    }

    public void setData2(int d2) {
        data2 = d2;
    }

    public int getData2() {
        return data2;
    }

}
