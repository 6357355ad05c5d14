package net.fenneto.android.usbmidiplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: `mvn -q test -Dtest=PlaySmf -Dsmf=path/to/song.mid` opens that file as Android does
 * for a user, and prints what the screen shows. The plain test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaySmf {
    @Test
    public void play() throws Exception {
        // Needs -Dsmf; without it the property is null and new File throws.
        System.out.print(show(new File(System.getProperty("smf"))));
    }

    /** Starts the activity that the manifest gives for a VIEW intent on the file and waits for its load. */
    static String show(File smf) throws Exception {
        // An absolute file keeps the whole path in the file URI.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(smf.getAbsoluteFile()), "audio/midi");
        // Resolving through the manifest makes this fail when no activity handles VIEW on
        // audio/midi.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
        // The resolved activity has to be MainActivity for this cast to work.
        TextView screen = ((MainActivity) activity).mCountView;
        // Waits up to 1000 * 10 ms = 10 s. Idling the main looper delivers onLoadFinished, and
        // empty text means the load has not finished yet.
        for (int wait = 0; screen.length() == 0 && wait < 1000; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the timeout this can still be empty.
        return screen.getText().toString();
    }
}
