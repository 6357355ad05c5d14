/*
 * A Loader that parses a MIDI file off the main thread and delivers the resulting
 * MidiScoreManager. The file location comes from the Uri passed at construction.
 */
package net.fenneto.android.usbmidiplayer;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import net.fenneto.android.lib.midiutil.MidiScoreManager;

public class SmfLoader extends AsyncTaskLoader<MidiScoreManager> {
    final String TAG = getClass().getName();

    Uri mFileUri;

    public SmfLoader(Context context, Uri fileUri) {
        super(context);
        Log.d(TAG, "SmfLoader()");
        mFileUri = fileUri;
    }

    @Override
    protected void onStartLoading() {
        // No result is cached, so every start parses the file again.
        forceLoad();
    }

    @Override
    public MidiScoreManager loadInBackground() {
        Log.d(TAG, "loadInBackground()");
        MidiScoreManager scoredata = new MidiScoreManager();
        // The URI's decoded path is used as a file path, so only file-style URIs will open.
        scoredata.load(mFileUri.getPath());
        // The manager is returned even when loading failed, so callers may get a null or empty
        // event list.
        return scoredata;
    }

}
