/*
 * Shows, as text, how many channel events a MIDI file holds on each channel. onCreate puts a
 * single TextView on screen and starts loader 0. The loader manager then calls onCreateLoader,
 * which reads the file named by the launching intent's data URI through SmfLoader, and later calls
 * onLoadFinished, which fills the view from the loaded score.
 */
package net.fenneto.android.usbmidiplayer;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.widget.TextView;

import net.fenneto.android.lib.midiutil.MidiScoreManager;

/**
 * Opens the MIDI file of a VIEW intent through SmfLoader and shows its per-channel event counts.
 */
public class MainActivity extends Activity implements LoaderManager.LoaderCallbacks<MidiScoreManager> {
    /**
     * Package-visible so that tests can read the shown text directly.
     */
    TextView mCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCountView = new TextView(this);
        setContentView(mCountView);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<MidiScoreManager> onCreateLoader(int id, Bundle args) {
        return new SmfLoader(this, getIntent().getData());
    }

    @Override
    public void onLoadFinished(Loader<MidiScoreManager> loader, MidiScoreManager score) {
        StringBuilder text = new StringBuilder();
        int[] counts = score.getMidieventCount();
        for (int channel = 0; channel < counts.length; channel++) {
            // The count array is indexed from channel 0, but the lines are numbered from 1, so
            // index 0 prints as "Ch 1".
            text.append("Ch ").append(channel + 1).append(": ").append(counts[channel]).append('\n');
        }
        mCountView.setText(text);
    }

    @Override
    public void onLoaderReset(Loader<MidiScoreManager> loader) {
    }
}
