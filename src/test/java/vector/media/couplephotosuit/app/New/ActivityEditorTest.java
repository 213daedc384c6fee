/*
 * Runs ActivityEditor against a 200x100 red composite placed in SharedData before each build. It
 * checks the preview layer, the background choices, the toolbar panels and the exit dialog.
 * Background checks read relSave's background drawable: a BitmapDrawable for asset, gallery and
 * camera choices, and a ColorDrawable for the colour picker. Gallery and camera picks are answered
 * through the shadow's started-for-result intents with request codes 101 and 102, and both lead to
 * a UCrop request with code 69. The gallery test runs the real UCropActivity and feeds its result
 * back to the editor. Static fields of ActivityEditor are read straight after the build.
 */
package vector.media.couplephotosuit.app.New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.GestureCropImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import vector.media.couplephotosuit.app.R;
import vector.media.couplephotosuit.app.Touch;

/** ActivityEditor: preview layer, backgrounds (assets, colour, gallery crop, camera), panels and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Touch.RealMedia.class)
public class ActivityEditorTest {

    /**
     * The composite must be in SharedData before buildActivity, since setup creates the editor at
     * once; every test here assumes the 200x100 red image.
     */
    private static ActivityEditor open() {
        SharedData.compositeBitmap = Touch.solid(200, 100, Color.RED);
        ActivityEditor editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        Touch.idle(100);
        return editor;
    }

    /**
     * The cast throws ClassCastException when the background is a colour, so this is only called
     * after a bitmap background was chosen.
     */
    private static Bitmap background(Activity a) {
        return ((BitmapDrawable) a.findViewById(R.id.relSave).getBackground()).getBitmap();
    }

    /** The composite is a fitted, draggable layer in relSave; the transparency bar sets alpha = max - progress. */
    @Test
    public void previewLayerDragsAndFades() {
        ActivityEditor editor = open();
        ImageView preview = ActivityEditor.previewImage;
        View layer = (View) preview.getParent();
        assertSame(editor.findViewById(R.id.relSave), layer.getParent());
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The 200x100 composite is fitted to 320x160, keeping its 2:1 shape; sameAs compares it
        // against a fresh scale of the same bitmap.
        assertTrue(shown.sameAs(Bitmap.createScaledBitmap(SharedData.compositeBitmap, 320, 160, true)));

        // The path goes (50,50), (70,60), (90,70), a total move of (40,20), which lands on the
        // preview layer even though the touches go to main_layout.
        Touch.swipe(editor.findViewById(R.id.main_layout), 50, 50, 70, 60, 90, 70);
        assertEquals(40f, layer.getTranslationX(), 0.01f);
        assertEquals(20f, layer.getTranslationY(), 0.01f);

        editor.findViewById(R.id.btn_blend).performClick();
        Touch.idle(600);
        // The panel needs the idle time to open; a height above zero shows it has been laid out.
        assertTrue(editor.findViewById(R.id.blend_setting_layout).getHeight() > 0);
        ActivityEditor.borderSeekbar.setProgress(55);
        // alpha = max - progress, with max 255: 255 - 55 = 200.
        assertEquals(200, preview.getImageAlpha());
    }

    /** Images and Gradients list 14 assets and a tap sets one as background; the colour picker's Select sets a colour. */
    @Test
    public void assetBackgroundsAndColourPicker() throws Exception {
        ActivityEditor editor = open();
        RecyclerView list = editor.findViewById(R.id.rv_background_list);
        // Asset name prefixes for the Images and Gradients modes, paired by index with the buttons
        // array.
        String[] modes = {"Mix/bg", "Gradients/g"};
        int[] buttons = {R.id.rltv_open_images, R.id.rltv_open_gradient};
        for (int m = 0; m < 2; m++) {
            // The background panel is opened again on each pass before its mode button is pressed.
            editor.findViewById(R.id.btn_background).performClick();
            Touch.idle(600);
            editor.findViewById(buttons[m]).performClick();
            Touch.idle(600);
            assertEquals(14, list.getAdapter().getItemCount());
            View item = list.getChildAt(2);
            // Taps the centre of the third visible item, as a finger would.
            Touch.tap(list, item.getLeft() + item.getWidth() / 2f, item.getTop() + item.getHeight() / 2f);
            // Adapter position p shows asset number p + 1; for position 2 in Images mode that is
            // Mix/bg3.jpg.
            String asset = modes[m] + (list.getChildAdapterPosition(item) + 1) + ".jpg";
            assertTrue(asset, background(editor).sameAs(BitmapFactory.decodeStream(editor.getAssets().open(asset))));
        }

        editor.findViewById(R.id.rltv_open_colorpicker).performClick();
        Touch.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.colorPicker);
        // A tap 2 px from the picker's right edge at half height picks the colour the check below
        // expects, Color.RED.
        Touch.tap(picker, picker.getWidth() - 2, picker.getHeight() / 2f);
        dialog.findViewById(R.id.btn_selectcolor).performClick();
        assertEquals(Color.RED, ((ColorDrawable) editor.findViewById(R.id.relSave).getBackground()).getColor());
        assertFalse(dialog.isShowing());
    }

    /** A gallery pick (101) goes through a real UCrop run (69) and the cropped image becomes the background. */
    @Test
    public void galleryPickIsCroppedIntoBackground() throws Exception {
        ActivityEditor editor = open();
        editor.findViewById(R.id.rltv_open_gallery).performClick();
        IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Touch.imageUri(Touch.solid(120, 80, Color.BLUE), "picked.png");
        // Touch.imageUri supplies a 120x80 blue image as the picked content. The editor must
        // answer with a crop request rather than set the background directly.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop screen is built from the exact intent the editor sent, so it crops the picked
        // Uri with the editor's own options.
        UCropActivity ucrop = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        GestureCropImageView cropView = ucrop.findViewById(com.yalantis.ucrop.R.id.image_view_crop);
        // Polls for at most 200 rounds of 50 ms idle plus 20 ms real sleep, because the crop view
        // gets its bitmap only after loading that takes real time as well as looper time.
        for (int i = 0; i < 200 && cropView.getViewBitmap() == null; i++) {
            Touch.idle(50);
            Thread.sleep(20);
        }
        assertNotNull(cropView.getViewBitmap());
        // Pressing the crop menu item saves the crop; the loop waits the same way until
        // UCropActivity finishes.
        shadowOf(ucrop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        for (int i = 0; i < 200 && !ucrop.isFinishing(); i++) {
            Touch.idle(50);
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(ucrop).getResultCode());
        Intent result = shadowOf(ucrop).getResultIntent();
        // UCrop's own result intent is handed back, so the editor reads the output Uri and size
        // from it.
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, result);

        Bitmap bg = background(editor);
        Bitmap f = BitmapFactory.decodeFile(UCrop.getOutput(result).getPath());
        // The background is the cropped image at the width and height UCrop reports in its result
        // extras.
        assertEquals(result.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, -1), bg.getWidth());
        assertEquals(result.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, -1), bg.getHeight());
        int p = bg.getPixel(bg.getWidth() / 2, bg.getHeight() / 2);
        // The centre must stay clearly blue; the ranges allow for colour shifts from re-encoding
        // the cropped file.
        assertTrue(Integer.toHexString(p), Color.blue(p) > 200 && Color.red(p) < 50 && Color.green(p) < 50);
    }

    /** The camera (102) writes to a FileProvider Uri; OK crops that file, a cancel starts nothing. */
    @Test
    public void cameraShotGoesToCrop() throws Exception {
        ActivityEditor editor = open();
        editor.findViewById(R.id.rltv_open_camera).performClick();
        IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        // A cancelled camera shot must start no crop.
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        editor.findViewById(R.id.rltv_open_camera).performClick();
        shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(102, shot.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera is told to write through a content Uri from the app's FileProvider, whose
        // authority is the package name plus .provider.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertEquals(editor.getPackageName() + ".provider", out.getAuthority());
        // The test writes a 60x40 green JPEG at cameraImagePath itself, as the camera app would,
        // before reporting OK.
        try (FileOutputStream f = new FileOutputStream(ActivityEditor.cameraImagePath)) {
            Touch.solid(60, 40, Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        // The crop reads the file as a file Uri, not through the content Uri handed to the camera.
        assertEquals(Uri.fromFile(new File(ActivityEditor.cameraImagePath)),
                crop.intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
    }

    /** Each toolbar button opens its panel and collapses the others; a close button closes its panel. */
    @Test
    public void toolbarPanelsAreExclusive() {
        ActivityEditor editor = open();
        int[] buttons = {R.id.btn_background, R.id.btn_stickers, R.id.btn_text, R.id.btn_blend};
        int[] panels = {R.id.rltv_sub_change_background, R.id.rltv_stickertype, R.id.add_text_layout,
                R.id.blend_setting_layout};
        for (int b = 0; b < buttons.length; b++) {
            editor.findViewById(buttons[b]).performClick();
            Touch.idle(600);
            for (int p = 0; p < panels.length; p++) {
                View panel = editor.findViewById(panels[p]);
                // For button b, only panel b may be shown with a non-zero height; the others must
                // be collapsed.
                assertEquals("button " + b + " panel " + p, p == b, panel.isShown() && panel.getHeight() > 0);
            }
        }
        editor.findViewById(R.id.btn_background).performClick();
        Touch.idle(600);
        // The close button sets the background panel to GONE, not just to zero height.
        editor.findViewById(R.id.rltv_background_close).performClick();
        Touch.idle(600);
        assertEquals(View.GONE, editor.findViewById(R.id.rltv_sub_change_background).getVisibility());
    }

    /** Back asks to exit without saving; No keeps editing, Yes (from the back arrow) closes the editor. */
    @Test
    public void backAsksBeforeLeaving() {
        ActivityEditor editor = open();
        // onBackPressed opens an AlertDialog instead of finishing; its message is checked word for
        // word.
        editor.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to exit without save changes?", shadowOf(dialog).getMessage());
        // No closes the dialog and leaves the editor running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Touch.idle(100);
        assertFalse(dialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.back).performClick();
        // The toolbar back arrow shows the same question; Yes finishes the editor.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Touch.idle(100);
        assertTrue(editor.isFinishing());
    }
}
