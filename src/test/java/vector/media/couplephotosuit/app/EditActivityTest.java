/*
 * Drives EditActivity end to end under Robolectric. edit() puts a 100x100 frame with a green top
 * row into FrameActivity's static field and builds the activity. Each test then fills the male and
 * female slots and checks what Done renders. The first test follows the pick into a real
 * EraseActivity built from the intent EditActivity started, then hands back the erase screen's OK
 * with no data, so the saved bitmap must reach the slot through shared state. The second test
 * fills the slots with setImageBitmap and reads the render from SharedData.compositeBitmap.
 */
package vector.media.couplephotosuit.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import vector.media.couplephotosuit.app.New.ActivityEditor;
import vector.media.couplephotosuit.app.New.EditActivity;
import vector.media.couplephotosuit.app.New.Erase.EraseActivity;
import vector.media.couplephotosuit.app.New.Erase.EraseView;
import vector.media.couplephotosuit.app.New.FrameActivity;
import vector.media.couplephotosuit.app.New.SharedData;

/** Filling the photo slots on the frame and Done. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Touch.RealMedia.class)
public class EditActivityTest {

    /**
     * The frame must be in the static field before buildActivity, since setup creates the activity
     * at once. Its green top row is what the last check of the Done test looks for at (w / 2, 0).
     */
    private static EditActivity edit() {
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 100; i++) {
            frame.setPixel(i, 0, Color.GREEN);
        }
        FrameActivity.selectedFrame = frame;
        EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
        Touch.idle(100);
        return a;
    }

    /**
     * Male slot goes pick, erase screen, save; the slot shows the saved bitmap and moves and
     * zooms by touch.
     */
    @Test
    public void maleSlotPickEraseSave() throws Exception {
        EditActivity edit = edit();
        ShadowActivity s = shadowOf(edit);
        edit.findViewById(R.id.male).performClick();
        Intent pick = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered for the very intent taken above and carries a 40x60 red image
        // Uri as the picked photo. The erase screen must be the next activity started.
        s.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Touch.imageUri(Touch.solid(40, 60, Color.RED), "male.png")));
        Intent erase = s.getNextStartedActivity();
        assertEquals(EraseActivity.class.getName(), erase.getComponent().getClassName());

        EraseActivity e = Robolectric.buildActivity(EraseActivity.class, erase).setup().get();
        Touch.idle(100);
        // Child 1 of main_rel is the EraseView; the erase tests rely on the same child order.
        Bitmap saved = ((EraseView) ((ViewGroup) e.findViewById(R.id.main_rel)).getChildAt(1)).getFinalBitmap();
        // The picked 40x60 photo, fitted to the erase area.
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // 40 / 60 is about 0.667; the 0.02 tolerance allows for whole-pixel rounding when the
        // photo is scaled to the erase area.
        assertEquals(40f / 60, (float) saved.getWidth() / saved.getHeight(), 0.02f);
        e.findViewById(R.id.iv_save).performClick();
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        // The result goes back with null data, so assertSame below passes only if the slot gets
        // the very bitmap object EraseView returned, not one sent through the intent.
        s.receiveResult(erase, Activity.RESULT_OK, null);
        ImageView male = edit.findViewById(R.id.imgglr1);
        assertSame(saved, ((BitmapDrawable) male.getDrawable()).getBitmap());

        // A drag from (10,10) to (40,30) moves the slot by the difference between end and start,
        // (30,20).
        Touch.swipe(male, 10, 10, 40, 30);
        assertEquals(30f, male.getTranslationX(), 0.01f);
        assertEquals(20f, male.getTranslationY(), 0.01f);
        // The two fingers start 20 px apart (20 to 40) and end 40 px apart (10 to 50), so the
        // spread doubles and scaleX becomes 2.
        Touch.pinch(male, new float[]{20, 20}, new float[]{40, 20}, new float[]{10, 20}, new float[]{50, 20});
        assertEquals(2f, male.getScaleX(), 0.01f);
        // None of the touches may start another activity.
        assertNull(s.getNextStartedActivity());
    }

    /** A cancelled pick does nothing; Done needs both slots, then renders main_frame and opens the editor. */
    @Test
    public void doneNeedsBothSlotsThenRendersFrame() {
        EditActivity edit = edit();
        ShadowActivity s = shadowOf(edit);
        ImageView male = edit.findViewById(R.id.imgglr1);
        edit.findViewById(R.id.male).performClick();
        // A cancelled pick must start no erase screen and leave the slot empty.
        s.receiveResult(s.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertNull(s.getNextStartedActivity());
        assertNull(male.getDrawable());

        // The male slot is filled directly, skipping the pick flow, so Done sees one slot with an
        // image and the female slot without one.
        male.setImageBitmap(Touch.solid(60, 60, Color.RED));
        edit.findViewById(R.id.imgdone).performClick();
        assertEquals("first select image", ShadowToast.getTextOfLatestToast());
        assertNull(s.getNextStartedActivity());

        ((ImageView) edit.findViewById(R.id.imgglr2)).setImageBitmap(Touch.solid(60, 60, Color.BLUE));
        Touch.idle(100);
        // Cleared first so the checks below read the bitmap this Done press renders, not one an
        // earlier test left in the static field.
        SharedData.compositeBitmap = null;
        edit.findViewById(R.id.imgdone).performClick();
        android.view.View frame = edit.findViewById(R.id.main_frame);
        Bitmap out = SharedData.compositeBitmap;
        // The render has main_frame's laid-out size. The red male photo is sampled at a quarter of
        // the width and the blue female photo at three quarters.
        assertEquals(frame.getWidth(), out.getWidth());
        assertEquals(frame.getHeight(), out.getHeight());
        int w = out.getWidth(), h = out.getHeight();
        assertEquals(Color.RED, out.getPixel(w / 4, h / 2));
        assertEquals(Color.BLUE, out.getPixel(w * 3 / 4, h / 2));
        // Green at the top centre comes from the frame's top row, so the frame's own pixels appear
        // in the render.
        assertEquals(Color.GREEN, out.getPixel(w / 2, 0));
        assertEquals(ActivityEditor.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
    }
}
