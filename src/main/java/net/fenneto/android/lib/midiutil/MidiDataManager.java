/*
 * Decodes a Standard MIDI File held entirely in memory, one event per call. The constructor reads
 * the whole stream into a ByteBuffer, takes the format and timebase from the header chunk, and
 * skips the next chunk's tag and length. Each getMidiMessage call then reads one event from the
 * current buffer position and returns a ShortMessage, SysexMessage or MetaMessage. The buffer
 * position, running status, tempo and elapsed milliseconds carry over between calls, so events
 * must be read strictly in order. A null return marks the end of the data.
 */
package net.fenneto.android.lib.midiutil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class MidiDataManager {
    static final boolean DEBUG_FLAG = false;

    private int mFormattype;
    public int mTimebase;
    /**
     * Tempo in whole beats per minute, not microseconds; it starts at 120 and changes only when a
     * tempo meta event is decoded.
     */
    public int mTempo;
    /**
     * Running total in milliseconds; getMidiMessage stamps it on each event it returns.
     */
    private int timecount;
    /**
     * Last channel status byte seen (0x80 to 0xEF); it stays 0 until the first one arrives.
     */
    private byte mRunningStatus;

    public int getFormatType() {
        return mFormattype;
    }

    ByteBuffer bbMidiData;

    public MidiDataManager(InputStream is) {
        bbMidiData = ByteBuffer.wrap(getBytes(is));
        // The position goes back to 0 and the limit to the full length, so the loop in
        // getMidiMessage runs over every byte of the file.
        bbMidiData.clear();
        mTempo = 120;
        timecount = 0;
        byte[] chunktype = new byte[4];

        // The chunk tag and its length are skipped without checks; the header is then read in the
        // order format, track count, timebase.
        bbMidiData.get(chunktype, 0, 4);
        bbMidiData.getInt();
        // ヘッダーチャンク
        mFormattype = bbMidiData.getShort();
        bbMidiData.getShort();
        mTimebase = bbMidiData.getShort();
        // getMidiMessage divides every delta time by this value, so a zero timebase is rejected
        // here.
        if (mTimebase == 0) {
            throw new IllegalArgumentException("invalid timebase");
        }

        // Only the tag and length of the chunk after the header are skipped; events are then read
        // continuously up to the end of the buffer.
        bbMidiData.get(chunktype, 0, 4);
        bbMidiData.getInt();
        timecount = 0;
    }

    public MidiMessageBase getMidiMessage() {
        MidiMessageBase midievent = null;

        int deltatime;

        if ((bbMidiData.limit() <= bbMidiData.position())) {
            // データの終端に達した
            midievent = null;
        } else {
            // ticks normalised to 480 per quarter note
            deltatime = (int) ((long) readVariableLengthValue() * 480 / mTimebase);
            // The delta runs at the tempo in force before this event, even if it changes the tempo.
            int deltatempo = mTempo;
            byte data = bbMidiData.get();
            // Running status: a data byte repeats the last channel status and is read again as data1.
            if (data >= 0) {
                data = mRunningStatus;
                // Stepping back one byte lets the branches below read this byte again as data1.
                bbMidiData.position(bbMidiData.position() - 1);
            } else if ((data & 0xF0) != 0xF0) {
                mRunningStatus = data;
            }
            // Both sides are sign-extended bytes, so the mask keeps the high nibble: 0x93 becomes
            // 0xFFFFFF90, which equals (byte) 0x90 widened, and falls into the 0x90 branch. A
            // status that matches no branch returns null, the same as the end of the data.
            if ((data & ~0x0F) == (byte) 0x80) {
                midievent = new ShortMessage();
                midievent.setStatus(data);
                midievent.setDeltatime(deltatime);
                midievent.setData1(bbMidiData.get());
                midievent.setData2(bbMidiData.get());
            } else if ((data & ~0x0F) == (byte) 0x90) {
                midievent = new ShortMessage();
                midievent.setStatus(data);
                midievent.setDeltatime(deltatime);
                midievent.setData1(bbMidiData.get());
                midievent.setData2(bbMidiData.get());
            } else if ((data & ~0x0F) == (byte) 0xA0) {
                midievent = new ShortMessage();
                midievent.setStatus(data);
                midievent.setDeltatime(deltatime);
                midievent.setData1(bbMidiData.get());
                midievent.setData2(bbMidiData.get());
            } else if ((data & ~0x0F) == (byte) 0xB0) {
                midievent = new ShortMessage();
                midievent.setStatus(data);
                midievent.setDeltatime(deltatime);
                midievent.setData1(bbMidiData.get());
                midievent.setData2(bbMidiData.get());
            } else if ((data & ~0x0F) == (byte) 0xC0) {
                // 0xC0 and 0xD0 messages carry a single data byte, so data2 keeps its default of
                // 0.
                midievent = new ShortMessage();
                midievent.setStatus(data);
                midievent.setDeltatime(deltatime);
                midievent.setData1(bbMidiData.get());
            } else if ((data & ~0x0F) == (byte) 0xD0) {
                midievent = new ShortMessage();
                midievent.setStatus(data);
                midievent.setDeltatime(deltatime);
                midievent.setData1(bbMidiData.get());
            } else if ((data & ~0x0F) == (byte) 0xE0) {
                midievent = new ShortMessage();
                midievent.setStatus(data);
                midievent.setDeltatime(deltatime);
                midievent.setData1(bbMidiData.get());
                midievent.setData2(bbMidiData.get());
            } else if (data == (byte) 0xF0 || data == (byte) 0xF7) {
                // For both 0xF0 and 0xF7 events, the stored array is 0xF0 followed by the payload
                // bytes.
                midievent = new SysexMessage();
                midievent.setDeltatime(deltatime);
                int vlength = readVariableLengthValue();
                System.out.println(" vlength:" + vlength);
                // After the length has been read, stepping back one byte puts the position on the
                // last length byte. Reading vlength + 1 bytes and then overwriting the first one
                // gives 0xF0 plus the payload. For F0 05 followed by five bytes, the stored array
                // is six bytes long.
                bbMidiData.position(bbMidiData.position() - 1);
                if (vlength + 1 > bbMidiData.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] extdata = new byte[vlength + 1];
                bbMidiData.get(extdata, 0, vlength + 1);
                extdata[0] = (byte) 0xF0;
                ((SysexMessage) midievent).setSysExData(extdata);
            } else if (data == (byte) 0xFF) {
                midievent = new MetaMessage();
                midievent.setDeltatime(deltatime);
                byte metatype = bbMidiData.get();
                midievent.setData1(metatype);
                // The meta type byte comes before the length, so data1 holds the type and the
                // array holds only the payload.
                int vlength = readVariableLengthValue();
                if (vlength > bbMidiData.remaining()) {
                    throw new BufferUnderflowException();
                }
                byte[] extdata = new byte[vlength];
                bbMidiData.get(extdata, 0, vlength);
                ((MetaMessage) midievent).setMetaData(extdata);
                // The tempo meta event gives microseconds per quarter note in three big-endian
                // bytes. 07 A1 20 is 500000, which gives 60000000 / 500000 = 120 BPM. 700000 gives
                // 85, because the division drops the fraction.
                if (metatype == 0x51 && extdata.length >= 3) {
                    int tempo = (extdata[0] & 0xFF) << 16;
                    tempo += (extdata[1] & 0xFF) << 8;
                    tempo += (extdata[2] & 0xFF);
                    if (tempo > 0 && 60000000 / tempo > 0) {
                        mTempo = 60000000 / tempo;
                    }
                }
            }
            if (midievent != null) {
                if (deltatime != 0) {
                    // Milliseconds at the tempo before this event; 480 ticks at 120 BPM add
                    // 480*60000/480/120 = 500 ms. Each step truncates, so short deltas can add 0.
                    timecount += (int) ((long) deltatime * 60 * 1000 / 480 / deltatempo);
                }
                midievent.setTime(timecount);
            }
        }
        return midievent;
    }

    /**
     * Each byte adds 7 bits, and a set high bit means more bytes follow, up to four. 0x81 0x00
     * gives 1, shifted by 7 to 128, and then 0 is added, so the result is 128.
     */
    private int readVariableLengthValue() {
        int result = 0;
        for (int counter = 0; counter < 4; counter++) {
            byte data = bbMidiData.get();
            result += (data & 0x7F);
            if ((data & 0x80) == 0) break;
            result = result << 7;
        }
        return result;
    }

    // 　InputStream to Byte Array
    private static byte[] getBytes(InputStream is) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutputStream os = new BufferedOutputStream(bytes);

        try {
            int c;
            // The stream is copied one byte at a time. On an IOException the trace is printed and
            // the bytes read so far are returned, which may be an empty array.
            while ((c = is.read()) != -1) {
                os.write(c);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.flush();
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
        return bytes.toByteArray();
    }
}
