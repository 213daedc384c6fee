package vector.media.couplephotosuit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import vector.media.couplephotosuit.app.New.EditActivity;
import vector.media.couplephotosuit.app.New.FrameActivity;

/**
 * The start: the launcher activity from the manifest, drawn to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsFrameGridAndPicksAFrame() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the test follows whatever activity the
        // manifest names; if none is declared this is null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, postCreate and resume and makes the window visible, so the
        // decor view is attached and later gets a size; the screenshot needs that size, since
        // createBitmap throws on a zero width or height.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        assertTrue(activity instanceof FrameActivity);
        // The ad stand-ins answer with no fill; the error path closes the loading dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        GridView grid = activity.findViewById(R.id.Frm_lst);
        // One adapter item per entry listed under the assets frame folder.
        assertEquals(context.getAssets().list("frame").length, grid.getAdapter().getCount());
        Bitmap screen = Bitmap.createBitmap(activity.getWindow().getDecorView().getWidth(),
                activity.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        activity.getWindow().getDecorView().draw(new Canvas(screen));
        // The path is relative to the working directory; if the target folder does not exist, the
        // stream constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // Position 1 is the second frame; getChildAt(1) needs the grid laid out with at least two
        // cells showing.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Robolectric records started intents instead of launching them; null here means no
        // activity was started, and the next line throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), next.getComponent().getClassName());
        // The recorded intent is fed into a new EditActivity by hand.
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, next).setup().get();
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) edit.findViewById(R.id.img_frm)).getDrawable()).getBitmap();
        // The edit screen must show exactly the static FrameActivity.selectedFrame bitmap; sameAs
        // compares dimensions, config and every pixel.
        assertTrue(shown.sameAs(FrameActivity.selectedFrame));
    }
}
