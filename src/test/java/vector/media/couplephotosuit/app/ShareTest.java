/*
 * Checks the save-and-share path. Done on ActivityEditor writes main_layout's drawing to the file
 * at ShareHelper.imagePath, finishes the editor and starts ShareActivity. ShareActivity shows that
 * same image and shares it through a chooser wrapping ACTION_SEND with a FileProvider content Uri.
 * The first test points Pictures at the external storage root and clears FileProvider's cache so
 * that Uri resolves. The second blocks the app folder and expects the editor to stay open.
 */
package vector.media.couplephotosuit.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ShareHelper;

import vector.media.couplephotosuit.app.New.ActivityEditor;
import vector.media.couplephotosuit.app.New.SharedData;
import vector.media.couplephotosuit.app.SplashExit.activities.ShareActivity;

/**
 * Done on the editor saves the canvas under Pictures/app_name and ShareActivity shows and
 * shares it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void doneSavesCanvasAndShareActivitySendsIt() throws Exception {
        // As on a device, Pictures lies under the external storage root that the FileProvider serves.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its roots in a static cache, which may hold an earlier test's storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        Bitmap composite = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        composite.eraseColor(Color.BLUE);
        // The saved image's size is checked against main_layout, not against this 120x80 bitmap.
        SharedData.compositeBitmap = composite;
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        Touch.idle(100);
        editor.findViewById(R.id.ic_done).performClick();

        File saved = new File(ShareHelper.imagePath);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                editor.getString(R.string.app_name));
        // The image goes into a folder named after the app_name string under Pictures.
        assertEquals(folder, saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        View canvas = editor.findViewById(R.id.main_layout);
        // The saved image has main_layout's laid-out width and height, so the canvas is drawn at
        // its on-screen size.
        assertEquals(canvas.getWidth(), image.getWidth());
        assertEquals(canvas.getHeight(), image.getHeight());
        assertTrue(editor.isFinishing());

        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // ShareActivity is built from the exact intent the editor started; the bitmap it shows
        // must match the saved file pixel for pixel.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_share)).getDrawable()).getBitmap();
        assertTrue(shown.sameAs(image));

        share.findViewById(R.id.ic_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the receiving app open the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // Reading the Uri back through the resolver works only if the FileProvider serves the
        // Pictures folder, which the two setup lines at the top of the test arrange.
        try (InputStream in = share.getContentResolver().openInputStream(uri)) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(image));
        }

        share.findViewById(R.id.back).performClick();
        assertTrue(share.isFinishing());
    }

    /** Done when the file cannot be written: a toast says so and the editor stays, opening no share screen. */
    @Test
    public void doneWithUnwritableFolderStaysOnEditor() throws Exception {
        SharedData.compositeBitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        Touch.idle(100);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs makes sure Pictures exists, so createNewFile can place the blocking file in it.
        pictures.mkdirs();
        // A plain file where the app's folder should be, so the image file cannot be opened.
        assertTrue(new File(pictures, editor.getString(R.string.app_name)).createNewFile());
        editor.findViewById(R.id.ic_done).performClick();

        assertEquals("Image not saved.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // On failure the editor neither starts the share screen nor finishes.
        assertFalse(editor.isFinishing());
    }
}
