/*
 * Builds an in-memory list of the events of one file. It pulls events from MidiDataManager until
 * it reaches an end-of-track meta event or a null, keeps the file's format type, and counts the
 * channel messages on each of the 16 channels. The list and the count array are handed out as the
 * same objects this class holds, not copies. If the file cannot be opened, the list stays null.
 */
package net.fenneto.android.lib.midiutil;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 全イベントのデータ構造を保持する
 */
public class MidiScoreManager {
    static final boolean DEBUG_FLAG = false;

    final String TAG = getClass().getName();

    private int mFormatType = 0;

    public int getFormatType() {
        return mFormatType;
    }

    private ArrayList<MidiMessageBase> mididataArray = null;

    private int[] midieventCount = new int[16];

    public MidiScoreManager() {
    }

    /**
     * Any exception is caught and its trace is printed. A failure while opening the file leaves
     * the list null, and a failure while decoding leaves it empty or partly filled.
     */
    public void load(String filename) {
        try (FileInputStream is = new FileInputStream(filename)) {
            load(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void load(FileInputStream is) {
        mididataArray = new ArrayList<MidiMessageBase>();
        MidiDataManager mdm = new MidiDataManager(is);
        MidiMessageBase mm;
        // The loop stops after adding the first meta event of type 0x2F, so decoding ends at the
        // first end of track.
        do {
            mm = mdm.getMidiMessage();
            if (mm != null) {
                mididataArray.add(mm);
            }
        } while ((!(mm instanceof MetaMessage) || mm.getData1() != 0x2F) && mm != null);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mFormatType = mdm.getFormatType();

        // Only ShortMessages with a channel status from 0x80 to 0xE0 are counted, indexed by
        // channel.
        for (MidiMessageBase mididata : mididataArray) {
            if (mididata instanceof ShortMessage) {
                switch (mididata.getStatus() & 0xF0) {
                    case 0x80:
                    case 0x90:
                    case 0xA0:
                    case 0xB0:
                    case 0xC0:
                    case 0xD0:
                    case 0xE0:
                        midieventCount[((ShortMessage) mididata).getChannel()] += 1;
                        break;
                    case 0xF0:
                        break;
                    default:
                        break;
                }
            }
        }
        /*
         * 各チャンネルごとのイベントカウント表示
		 */
        for (int counter : midieventCount) {
            Log.d(TAG, "Ch :" + counter);
        }
    }

    public int[] getMidieventCount() {
        return midieventCount;
    }

    public ArrayList<MidiMessageBase> getMidiDataArray() {
        return mididataArray;
    }

}
