/*
 * Runs the background-erase screen: once the layout is measured, it scales the shared
 * EditActivity.selectedImage into two stacked EraseView instances, an editing view and an overlay
 * that only Restore shows. The bottom buttons switch the editing view between numbered modes,
 * choose which seek-bar panel is visible and slide the bottom panel up. The seek bars feed offset,
 * brush radius and threshold into the editing view. Undo and redo run on the UI thread behind a
 * short progress dialog. Save writes the edited bitmap back to EditActivity.selectedImage and
 * finishes with RESULT_OK, while Back starts EditActivity again.
 */
package vector.media.couplephotosuit.app.New.Erase;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import unnamed.ImageTouchListener;

import vector.media.couplephotosuit.app.New.EditActivity;
import vector.media.couplephotosuit.app.R;

public class EraseActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout autoButton;
    public LinearLayout manualButton;
    public LinearLayout restoreButton;
    public LinearLayout zoomButton;
    private FrameLayout bottomLayer;
    /**
     * Holds the scaled image and receives every seek-bar, mode and undo/redo call; it stays null
     * until setupEditor runs from the posted runnable.
     */
    private EraseView editView;
    /**
     * Added beneath editView in mode 5 and given no bitmap here; only the Restore case makes it
     * visible.
     */
    private EraseView overlayView;
    private RelativeLayout mainLayout;
    private ImageView backButton;
    private ImageView redoButton;
    private ImageView undoButton;
    private ImageView saveButton;
    private LinearLayout offsetLayout;
    private LinearLayout thresholdLayout;
    private SeekBar radiusSeekBar;
    private SeekBar offsetSeekBar;
    /**
     * Shares offsetListener with offsetSeekBar, so both bars write the same editView offset.
     */
    private SeekBar autoOffsetSeekBar;
    private SeekBar thresholdSeekBar;
    private ImageView autoImage;
    private ImageView manualImage;
    private ImageView restoreImage;
    private ImageView zoomImage;

    /**
     * Must run after mainLayout has been laid out, because the bitmap is scaled to mainLayout's
     * width and height; findViews posts it for that reason.
     */
    private void setupEditor(Bitmap srcBitmap) {
        this.editView = new EraseView(this);
        this.overlayView = new EraseView(this);
        Bitmap scaled = BitmapScaler.scale(srcBitmap, this.mainLayout.getWidth(), this.mainLayout.getHeight());
        this.editView.setImageBitmap(scaled);
        this.editView.setEditing(false);
        this.editView.setMODE(0);
        this.editView.invalidate();
        // The listeners are already attached, so these calls push values into editView: offset 500
        // - 300 = 200, radius 18 + 10 = 28, threshold 20 + 10 = 30. If a bar already sits at that
        // value, Android fires no change callback.
        this.offsetSeekBar.setProgress(500);
        this.radiusSeekBar.setProgress(18);
        this.thresholdSeekBar.setProgress(20);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.main_rel_parent);
        // Captures the parent's current measured size and applies it back as fixed layout params
        // after the children are swapped in.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(relativeLayout.getWidth(), relativeLayout.getHeight());
        // Clears earlier views and any zoom scale so the editor is rebuilt from scratch; the
        // overlay is added first, so editView is drawn above it.
        this.mainLayout.removeAllViews();
        this.mainLayout.setScaleX(1.0f);
        this.mainLayout.setScaleY(1.0f);
        this.mainLayout.addView(this.overlayView);
        this.mainLayout.addView(this.editView);
        relativeLayout.setLayoutParams(layoutParams);
        this.overlayView.setMODE(5);
        this.overlayView.setEditing(false);
        this.editView.invalidate();
        // The overlay stays hidden until Restore shows it.
        this.overlayView.setVisibility(View.GONE);
    }

    private void findViews() {
        this.backButton = (ImageView) findViewById(R.id.iv_Back);
        this.backButton.setOnClickListener(this);
        this.saveButton = (ImageView) findViewById(R.id.iv_save);
        this.saveButton.setOnClickListener(this);
        this.zoomButton = (LinearLayout) findViewById(R.id.iv_Zoom);
        this.zoomButton.setOnClickListener(this);
        this.restoreButton = (LinearLayout) findViewById(R.id.iv_Restore);
        this.restoreButton.setOnClickListener(this);
        this.autoButton = (LinearLayout) findViewById(R.id.iv_Auto);
        this.autoButton.setOnClickListener(this);
        this.manualButton = (LinearLayout) findViewById(R.id.iv_Manual);
        this.manualButton.setOnClickListener(this);
        this.redoButton = (ImageView) findViewById(R.id.iv_Redo);
        this.redoButton.setOnClickListener(this);
        this.undoButton = (ImageView) findViewById(R.id.iv_Undo);
        this.undoButton.setOnClickListener(this);
        this.offsetLayout = (LinearLayout) findViewById(R.id.lay_offset_seek);
        this.radiusSeekBar = (SeekBar) findViewById(R.id.radius_seekbar);
        this.offsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar);
        this.thresholdLayout = (LinearLayout) findViewById(R.id.lay_threshold_seek);
        this.thresholdSeekBar = (SeekBar) findViewById(R.id.threshold_seekbar);
        this.autoOffsetSeekBar = (SeekBar) findViewById(R.id.offset_seekbar1);
        SeekBar.OnSeekBarChangeListener offsetListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The stored offset is progress minus 300, and the mode cases set progress to
                // offset plus 300, so the bar reflects the current value; for example, offset 200
                // puts the bar at 500.
                EraseActivity.this.editView.setOffset(progress - 300);
                EraseActivity.this.editView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        this.autoOffsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        this.offsetSeekBar.setOnSeekBarChangeListener(offsetListener);
        // Looked up before the posted setupEditor runs, which relies on this field.
        this.mainLayout = (RelativeLayout) findViewById(R.id.main_rel);
        // Set up the editor once the layout has been measured
        this.mainLayout.post(new Runnable() {
            @Override
            public void run() {
                // Reads the static bitmap left by EditActivity; setupEditor scales it to the
                // layout.
                EraseActivity.this.setupEditor(EditActivity.selectedImage);
            }
        });
        this.radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Adding 10 means progress 0 still gives a radius of 10.
                EraseActivity.this.editView.setRadius(progress + 10);
                EraseActivity.this.editView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.thresholdSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same +10 floor as the radius, but no invalidate follows here, unlike
                // the offset and radius bars.
                EraseActivity.this.editView.setThreshold(seekBar.getProgress() + 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.restoreImage = (ImageView) findViewById(R.id.image_restore);
        this.zoomImage = (ImageView) findViewById(R.id.image_zoom);
        this.autoImage = (ImageView) findViewById(R.id.image_auto);
        this.manualImage = (ImageView) findViewById(R.id.image_manual);
        this.bottomLayer = (FrameLayout) findViewById(R.id.bootmlayer);
    }

    /**
     * Each mode button, Back and Save call this first, so at most the one panel a case reopens
     * stays visible.
     */
    private void hideSeekBars() {
        this.offsetLayout.setVisibility(View.GONE);
        this.thresholdLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Each panel opens by sliding bottomLayer up 200 px into place over 500 ms. setFillAfter
        // keeps it in its final position.
        TranslateAnimation slideUp = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        switch (view.getId()) {
            case R.id.iv_Auto:
                hideSeekBars();
                this.overlayView.setVisibility(View.GONE);
                // Syncs autoOffsetSeekBar to the current offset (offset + 300), then shows the
                // threshold panel instead of the offset panel.
                this.autoOffsetSeekBar.setProgress(this.editView.getOffset() + 300);
                this.thresholdLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUp);
                this.editView.setEditing(true);
                // Clears the ImageTouchListener that Zoom installs on mainLayout before enabling
                // editing in mode 2.
                this.mainLayout.setOnTouchListener(null);
                this.editView.setMODE(2);
                this.editView.invalidate();
                return;
            case R.id.iv_Back:
                hideSeekBars();
                this.overlayView.setVisibility(View.GONE);
                // Starts a new EditActivity and finishes without setResult, so the launching
                // activity receives the default cancelled result.
                startActivity(new Intent(EraseActivity.this, EditActivity.class));
                finish();
                return;
            case R.id.iv_Redo:
                // Shows a non-cancellable indeterminate dialog. The worker posts redo to the UI
                // thread, sleeps 500 ms so the dialog stays up about that long, then dismisses it.
                final ProgressDialog redoDialog = ProgressDialog.show(this, "", getString(R.string.redoing) + "...", true);
                redoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EraseActivity.this.editView.redo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached even if the sleep is interrupted, because the catch only logs.
                        redoDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Manual:
                hideSeekBars();
                this.overlayView.setVisibility(View.GONE);
                // Manual mirrors Auto but uses the offset panel and mode 1.
                this.offsetSeekBar.setProgress(this.editView.getOffset() + 300);
                this.editView.setEditing(true);
                this.mainLayout.setOnTouchListener(null);
                this.editView.setMODE(1);
                this.editView.invalidate();
                this.offsetLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUp);
                return;
            case R.id.iv_Restore:
                hideSeekBars();
                // The only case that shows overlayView; it reuses the offset panel like Manual and
                // puts editView in mode 4.
                this.overlayView.setVisibility(View.VISIBLE);
                this.offsetSeekBar.setProgress(this.editView.getOffset() + 300);
                this.offsetLayout.setVisibility(View.VISIBLE);
                slideUp.setDuration(500);
                slideUp.setFillAfter(true);
                this.bottomLayer.startAnimation(slideUp);
                this.editView.setEditing(true);
                this.mainLayout.setOnTouchListener(null);
                this.editView.setMODE(4);
                this.editView.invalidate();
                return;
            case R.id.iv_Undo:
                // Follows the same pattern as Redo, calling undo instead.
                final ProgressDialog undoDialog = ProgressDialog.show(this, "", getString(R.string.undoing) + "...", true);
                undoDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            EraseActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    EraseActivity.this.editView.undo();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        undoDialog.dismiss();
                    }
                }).start();
                return;
            case R.id.iv_Zoom:
                hideSeekBars();
                this.overlayView.setVisibility(View.GONE);
                this.editView.setEditing(false);
                // Turns editing off and hands gestures on mainLayout to ImageTouchListener; mode 0
                // matches the initial state set in setupEditor.
                this.mainLayout.setOnTouchListener(new ImageTouchListener());
                this.editView.setMODE(0);
                this.editView.invalidate();
                return;
            case R.id.iv_save:
                hideSeekBars();
                // Replaces the shared bitmap that EditActivity reads.
                EditActivity.selectedImage = this.editView.getFinalBitmap();
                // RESULT_OK is returned only on this path; Back finishes without it.
                setResult(RESULT_OK);
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_erase);
        // Must follow setContentView, since every lookup reads the inflated activity_erase layout.
        findViews();
    }
}
