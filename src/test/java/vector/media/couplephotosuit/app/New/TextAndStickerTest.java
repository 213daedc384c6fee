/*
 * Drives text and sticker editing on ActivityEditor's StickerView. open() builds the editor over a
 * blank 120x80 composite. render() draws the sticker view, locked, into a bitmap, and
 * assertRedrawn compares each new render with the one held in last; so a test seeds last first,
 * and every step it checks must change the drawing. Text goes through ActivityAddText: done()
 * builds that screen from the intent the editor started, types the text and presses Done. No
 * result is passed back, yet the editor's sticker count and ActivityEditor.textSticker are checked
 * straight after.
 */
package vector.media.couplephotosuit.app.New;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vector.media.couplephotosuit.app.R;
import vector.media.couplephotosuit.app.Touch;
import vector.media.couplephotosuit.app.stickerview.BitmapSticker;
import vector.media.couplephotosuit.app.stickerview.StickerView;
import vector.media.couplephotosuit.app.views.IconTextView;

/** Stickers and text on the editor canvas, text styling, the label font. */
@RunWith(RobolectricTestRunner.class)
public class TextAndStickerTest {
    private ActivityEditor editor;
    private StickerView sv;
    private Bitmap last;

    private void open() {
        SharedData.compositeBitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        // hasText is static and survives between tests, so it is reset here; styleText relies on
        // it being false to get the three toasts.
        ActivityEditor.hasText = false;
        editor = Robolectric.buildActivity(ActivityEditor.class).setup().get();
        Touch.idle(100);
        sv = editor.findViewById(R.id.sticker_view);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        Touch.idle(600);
    }

    /** Taps the centre of a list item, as a finger would. */
    private void tapItem(int list, int position) {
        View rv = editor.findViewById(list);
        View item = ((ViewGroup) rv).getChildAt(position);
        // Uses the item's X and Y inside the list, so the tap lands at the item's centre in list
        // coordinates.
        Touch.tap(rv, item.getX() + item.getWidth() / 2f, item.getY() + item.getHeight() / 2f);
    }

    /** The sticker view drawn locked, without selection marks. */
    private Bitmap render() {
        Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
        sv.setLocked(true);
        sv.draw(new Canvas(b));
        sv.setLocked(false);
        return b;
    }

    private void assertRedrawn() {
        Bitmap now = render();
        // Each call checks only that the latest step changed the drawing, then makes this render
        // the new baseline.
        assertFalse(now.sameAs(last));
        last = now;
    }

    /** On the text screen the editor started: checks the preloaded text, types, presses Done. */
    private void done(String preloaded, String text) {
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityAddText.class.getName(), next.getComponent().getClassName());
        ActivityAddText add = Robolectric.buildActivity(ActivityAddText.class, next).setup().get();
        EditText input = add.findViewById(R.id.edittext_quate);
        // A new text starts empty; editing an existing sticker preloads its current text.
        assertEquals(preloaded, input.getText().toString());
        input.setText(text);
        add.findViewById(R.id.ic_done).performClick();
        assertTrue(add.isFinishing());
    }

    /** A tap on an emoji in the sticker list puts that emoji on the canvas. */
    @Test
    public void emojiTapAddsSticker() {
        open();
        last = render();
        click(R.id.btn_stickers);
        click(R.id.rltv_sticker_emogi);
        tapItem(R.id.rv_stickeremogi_list, 0);
        assertEquals(1, sv.getStickerCount());
        assertRedrawn();
        // The canvas centre pixel is compared with pixel (64,64) of the first emoji bitmap, so the
        // sticker must be drawn centred.
        int e = editor.emogiBitmaps[0].getPixel(64, 64), a = last.getPixel(sv.getWidth() / 2, sv.getHeight() / 2);
        // Shifts of 0, 8, 16 and 24 pick blue, green, red and alpha; each channel may differ by 2
        // to allow for scaling.
        for (int s = 0; s < 32; s += 8) {
            assertEquals(e >> s & 255, a >> s & 255, 2);
        }
    }

    /** Add text (empty text refused), double tap edits the same sticker, a bitmap sticker opens nothing. */
    @Test
    public void addAndEditText() {
        open();
        click(R.id.btn_text);
        click(R.id.rl_add_text);
        done("", "");
        // Empty text is refused with a toast and adds no sticker.
        assertEquals("Add Text..", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sv.getStickerCount());

        click(R.id.rl_add_text);
        done("", "Hello");
        assertEquals(1, sv.getStickerCount());
        assertEquals("Hello", ActivityEditor.textSticker.getText());
        Bitmap b = last = render();
        // minX is the first column holding a white pixel and maxX the last. Their midpoint is the
        // centre of the drawn text, and it must lie within 4 px of the canvas centre.
        int minX = -1, maxX = -1;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == Color.WHITE) {
                    minX = minX < 0 ? x : minX;
                    maxX = x;
                }
            }
        }
        assertEquals(b.getWidth() / 2f, (minX + maxX) / 2f, 4);

        float cx = sv.getWidth() / 2f, cy = sv.getHeight() / 2f;
        // Two taps at the centre, where the text sticker lies, form a double tap. It sets textMode
        // to 1 and starts ActivityAddText with the current text.
        Touch.tap(sv, cx, cy);
        Touch.tap(sv, cx, cy);
        assertEquals(1, SharedData.textMode);
        done("Hello", "Bye");
        // Editing replaces the text of the same sticker instead of adding one.
        assertEquals(1, sv.getStickerCount());
        assertSame(ActivityEditor.selectedTextSticker, ActivityEditor.textSticker);
        assertEquals("Bye", ActivityEditor.textSticker.getText());
        assertRedrawn();

        // A bitmap sticker added over the text at the centre takes the double tap, which must then
        // start nothing.
        sv.addSticker(new BitmapSticker(new BitmapDrawable(editor.getResources(), SharedData.compositeBitmap)));
        Touch.tap(sv, cx, cy);
        Touch.tap(sv, cx, cy);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /** Styling needs text; then colour, font and shadow each change the drawn text. */
    @Test
    public void styleText() {
        open();
        int[] buttons = {R.id.rl_text_color, R.id.rl_text_font, R.id.rl_text_shadow};
        int[] panels = {R.id.rl_txtcolor, R.id.rl_txttype, R.id.rl_txtshadow};
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            assertEquals("Please add text first.", ShadowToast.getTextOfLatestToast());
            // Without text, each button shows the toast and leaves its panel hidden; three presses
            // give three toasts.
            assertNotEquals(View.VISIBLE, editor.findViewById(panels[i]).getVisibility());
        }
        assertEquals(3, ShadowToast.shownToastCount());

        // Sets the flag and adds a sticker directly through addTextSticker, without the
        // ActivityAddText screen.
        ActivityEditor.hasText = true;
        ActivityEditor.addTextSticker("Style me", editor);
        last = render();
        click(R.id.rl_text_color);
        View bar = editor.findViewById(R.id.seekbar_txtcolor);
        // A tap at 40% along the colour bar picks a new colour.
        Touch.tap(bar, bar.getWidth() * 0.4f, bar.getHeight() / 2f);
        assertRedrawn();
        click(R.id.rl_text_font);
        tapItem(R.id.rv_font_list, 2);
        assertRedrawn();
        click(R.id.rl_text_shadow);
        ((SeekBar) editor.findViewById(R.id.seekbar_txtshadow_radius)).setProgress(12);
        assertRedrawn();
    }

    /** Labels use the asset font SourceSansPro-Semibold.otf, bold. */
    @Test
    public void iconTextViewUsesAssetFont() {
        IconTextView label = new IconTextView(RuntimeEnvironment.getApplication());
        Paint ref = new Paint();
        ref.setTextSize(label.getTextSize());
        ref.setTypeface(Typeface.createFromAsset(label.getContext().getAssets(), "SourceSansPro-Semibold.otf"));
        assertTrue(label.getTypeface().isBold());
        // Equal widths from a Paint given the asset typeface at the same size show that the label
        // draws with that font; boldness is checked separately.
        assertEquals(ref.measureText("Couple photo"), label.getPaint().measureText("Couple photo"), 0.01f);
    }
}
