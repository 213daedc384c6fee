/*
 * Runs the photo editing screen: the composite image from SharedData is shown over a background
 * layer, and the user adds bitmap stickers, text stickers and a background image, gradient or
 * colour, then saves the square editing area as a PNG and moves to ShareActivity. onCreate calls
 * initViews, which finds every view, wires the toolbar buttons and loads all asset lists. Its
 * order matters because later steps use views and recyclers found by earlier ones. Many fields are
 * static so the static helpers showEditedImage, addTextSticker and updateTextSticker can reach
 * stickerView, textSticker and the seekbars. Toolbar buttons toggle slide-down panels through
 * collapse and expand, closing the other panels so one is usually open at a time. Camera and
 * gallery images go through UCrop and come back in onActivityResult as the background.
 */
package vector.media.couplephotosuit.app.New;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.madrapps.pikolo.HSLColorPicker;
import com.madrapps.pikolo.listeners.SimpleColorSelectionListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.yalantis.ucrop.UCrop;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

import unnamed.ActivityNavigator;
import unnamed.BitmapAdapter;
import unnamed.BitmapUtils;
import unnamed.FontAdapter;
import unnamed.ImageTouchListener;
import unnamed.RecyclerTouchListener;
import unnamed.ShareHelper;

import vector.media.couplephotosuit.app.R;
import vector.media.couplephotosuit.app.SplashExit.activities.ShareActivity;
import vector.media.couplephotosuit.app.stickerview.BitmapSticker;
import vector.media.couplephotosuit.app.stickerview.Sticker;
import vector.media.couplephotosuit.app.stickerview.StickerView;
import vector.media.couplephotosuit.app.stickerview.TextSticker;

public class ActivityEditor extends AppCompatActivity {

    /**
     * Absolute path given to the camera app as its output file when the camera panel is tapped.
     * onActivityResult reads it back under request code 102 as the UCrop source.
     */
    public static String cameraImagePath;
    /**
     * Sits under the external storage root, in a folder named after app_name. initViews creates it
     * when it is missing.
     */
    public static File cameraFolder;
    /**
     * Created by initViews next to cameraFolder; every UCrop output file is written here.
     */
    public static File cropFolder;
    /**
     * Set to the current instance in initViews. closeEditor finishes it after finishing itself.
     */
    public static Activity editorActivity;
    public static Activity resumedActivity;
    /**
     * The visible ImageView created by showEditedImage; the border and opacity seekbars change its
     * alpha and bitmap.
     */
    public static ImageView previewImage;
    public static DiscreteSeekBar opacitySeekbar;
    public static DiscreteSeekBar borderSeekbar;
    /**
     * Starts at half of the alpha seekbar's maximum in showEditedImage, and the opacity seekbar
     * updates it afterwards.
     */
    static int progressValue;
    public static DiscreteSeekBar alphaSeekbar;
    /**
     * The text sticker that the colour, font and shadow controls act on: the one last created by
     * addTextSticker or last edited through updateTextSticker.
     */
    static TextSticker textSticker;
    /**
     * Source bitmap for the opacity seekbar; showEditedImage sets it to null.
     */
    public static Bitmap imageBitmap;
    public static Bitmap transparentBitmap;
    /**
     * Checked by the text colour, font and shadow buttons; while it is false they only show a
     * toast.
     */
    public static boolean hasText;
    /**
     * Set when a text sticker is double-tapped; updateTextSticker writes the new text into it.
     */
    static TextSticker selectedTextSticker;
    /**
     * Static so the static addTextSticker and updateTextSticker can reach it; assigned in
     * initViews.
     */
    private static StickerView stickerView;
    /**
     * Display size in pixels, read in initViews. showEditedImage and the UCrop maximum result size
     * use it.
     */
    private static int screenHeight;
    private static int screenWidth;
    /**
     * Carries the background (default drawable, asset bitmap, picked colour or cropped photo) and
     * holds the image layer added by showEditedImage.
     */
    private static RelativeLayout saveLayout;
    private LinearLayout blendButton;
    ImageView doneButton;
    /**
     * initViews adds the starting composite bitmap as its first entry.
     */
    List<Bitmap> bitmapHistory = new ArrayList<>();
    boolean isProcessing = false;
    /**
     * Shadow state starts at radius 6, x 5, y 4. onCreate starts shadowColor at colorPrimary.
     */
    int shadowColor, shadowRadius = 6, shadowX = 5, shadowY = 4;
    File baseFolder;
    /**
     * Chooses the asset folder that loadBackgrounds reads: Gradients when true, Mix when false.
     */
    boolean gradientMode = false;
    ImageView backButton;
    RelativeLayout backgroundLayout;
    LinearLayout backgroundButton;
    RelativeLayout backgroundListLayout;
    RelativeLayout openCameraLayout;
    RelativeLayout openGalleryLayout;
    /**
     * Result of the external storage check in initStickerLists; it decides where baseFolder lives.
     */
    boolean storageMounted;
    RelativeLayout openImagesLayout;
    RelativeLayout openGradientLayout;
    RelativeLayout backgroundListCloseLayout;
    RelativeLayout openColorPickerLayout;
    RecyclerView backgroundRecycler;
    RelativeLayout backgroundCloseLayout;
    /**
     * Replaced on every loadBackgrounds call; the background list's click handler indexes it by
     * adapter position.
     */
    Bitmap[] backgroundBitmaps;
    LinearLayout stickersButton;
    LinearLayout textButton;
    RelativeLayout addTextLayout;
    RelativeLayout stickerTypeLayout;
    RelativeLayout stickerEmogiButton;
    RelativeLayout stickerTextButton;
    RelativeLayout stickerLoveButton;
    RelativeLayout stickerFriendButton;
    RelativeLayout stickerTypeCloseLayout;
    RelativeLayout stickerEmogiLayout;
    RecyclerView emogiRecycler;
    RelativeLayout stickerEmogiCloseLayout;
    RelativeLayout stickerBdayLayout;
    RecyclerView bdayRecycler;
    RelativeLayout stickerBdayCloseLayout;
    RelativeLayout stickerTextLayout;
    RecyclerView textRecycler;
    RelativeLayout stickerTextCloseLayout;
    Bitmap[] emogiBitmaps;
    Bitmap[] bdayBitmaps;
    Bitmap[] textBitmaps;
    FontAdapter fontAdapter;
    BitmapAdapter emogiAdapter;
    RelativeLayout addTextButton;
    BitmapAdapter bdayAdapter;
    BitmapAdapter textAdapter;
    /**
     * Starts as white in initStickerLists. The colour picker dialog updates it on every pick and
     * applies it on Select.
     */
    int selectedColor;
    private BitmapAdapter backgroundAdapter;
    RelativeLayout stickerFestivalLayout;
    RelativeLayout stickerLoveLayout;
    RelativeLayout stickerFriendLayout;
    RecyclerView loveRecycler;
    Bitmap[] loveBitmaps;
    BitmapAdapter loveAdapter;
    RelativeLayout textTypeLayout;
    RelativeLayout textTypeCloseLayout;
    RecyclerView fontRecycler;
    String[] fontNames;
    /**
     * Asset paths built by loadFonts as "fonts/" plus each listed name, in the same order as the
     * names.
     */
    String[] fontPaths;
    RelativeLayout textCloseLayout;
    ColorSeekBar shadowColorSeekbar;
    SeekBar shadowYSeekbar;
    SeekBar shadowXSeekbar;
    SeekBar shadowRadiusSeekbar;
    RelativeLayout textShadowButton;
    RelativeLayout textShadowCloseLayout;
    RelativeLayout textShadowLayout;
    /**
     * Path of the crop output file, set each time a gallery or camera result is sent to UCrop.
     */
    private String outputPath;
    RelativeLayout textColorButton;
    RelativeLayout textColorCloseLayout;
    RelativeLayout textColorLayout;
    ColorSeekBar textColorSeekbar;
    RelativeLayout textFontButton;
    private ImageView frameImage;
    BitmapAdapter friendAdapter;
    private ArrayList<View> pendingViews;
    RelativeLayout stickerLoveCloseLayout;
    RecyclerView friendRecycler;
    Bitmap[] friendBitmaps;
    RelativeLayout blendSettingLayout;
    RelativeLayout stickerFriendCloseLayout;
    private RelativeLayout mainLayout;
    /**
     * Set by the camera and gallery buttons. While it is true, a UCrop result becomes the
     * saveLayout background instead of SharedData.previewBitmap.
     */
    boolean pickingImage;

    /**
     * Finishes this screen and the instance held in editorActivity, then passes 0 for both
     * animations so the close shows no transition.
     */
    private void closeEditor() {
        finish();
        if (editorActivity != null)
            editorActivity.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Draws a view into a new ARGB_8888 bitmap of its size. A view with no measured height yet is
     * measured and laid out at the origin first. Otherwise its current width and height are used,
     * and it is laid out again at its current bounds. Any exception is printed and null is
     * returned; one example is Bitmap.createBitmap rejecting a width or height of 0.
     */
    public static Bitmap captureView(View view) {
        try {
            if (view.getMeasuredHeight() <= 0) {
                view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.draw(canvas);
                return bmp;
            } else {
                Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                view.draw(canvas);
                return bmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the editable image layer inside saveLayout. The bitmap from BitmapUtils.fitToScreen,
     * called with the screen size, is shown twice: an invisible copy added first and a visible
     * copy on top that becomes previewImage. The wrapping RelativeLayout gets an
     * ImageTouchListener and is added to saveLayout. saveLayout, alphaSeekbar and the screen size
     * must already be set by initViews. Each call adds another layer.
     */
    public static void showEditedImage(final Bitmap bitmap, Activity activity) {
        Bitmap result = BitmapUtils.fitToScreen(bitmap, screenWidth, screenHeight);
        final RelativeLayout relativeLayout = new RelativeLayout(activity);
        ImageView myImage = new ImageView(activity);
        myImage.setImageBitmap(result);
        myImage.setVisibility(View.INVISIBLE);
        relativeLayout.addView(myImage);
        ImageView imageView = new ImageView(activity);
        // The listener is cleared first so the setMax and setProgress calls below do not trigger a
        // previously set listener.
        alphaSeekbar.setOnProgressChangeListener(null);
        // The alpha seekbar's maximum is a third of the shorter side, and its progress is half of
        // that. For a 1080 by 720 result the height is shorter, so max is 240 and both progress
        // and progressValue are 120. Integer division drops remainders, so a shorter side of 700
        // gives 233 and 116.
        if (result.getHeight() < result.getWidth()) {
            alphaSeekbar.setMax(result.getHeight() / 3);
            alphaSeekbar.setProgress((result.getHeight() / 3) / 2);
            progressValue = (result.getHeight() / 3) / 2;
        } else {
            alphaSeekbar.setMax(result.getWidth() / 3);
            alphaSeekbar.setProgress((result.getWidth() / 3) / 2);
            progressValue = (result.getWidth() / 3) / 2;
        }
        imageView.setImageBitmap(result);
        // progressValue is stored as text in the visible image's content description, the same
        // place the opacity seekbar writes its value.
        imageView.setContentDescription("" + progressValue);
        relativeLayout.addView(imageView);
        // After this, a non-zero move of the opacity seekbar takes its toast branch until
        // imageBitmap is assigned again.
        imageBitmap = null;
        relativeLayout.setOnTouchListener(new ImageTouchListener());
        saveLayout.addView(relativeLayout);
        previewImage = imageView;
    }

    /**
     * Creates a centred white text sticker on the transparent sticker background and adds it to
     * stickerView. It also makes that sticker textSticker, so later colour, font and shadow
     * changes go to it. stickerView must already be set by initViews.
     */
    public static void addTextSticker(String text, Context context) {
        textSticker = new TextSticker(context);
        Drawable background = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        textSticker.setDrawable(background);
        textSticker.setText(text);
        textSticker.setTextColor(Color.WHITE);
        textSticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        textSticker.updateLayout();
        stickerView.addSticker(textSticker);
    }

    /**
     * Writes new text into the sticker chosen by double tap and passes it to
     * stickerView.replaceSticker. Only the background drawable and the text are set again, so its
     * colour, font and shadow stay as they were. The sticker also becomes textSticker.
     * selectedTextSticker must be non-null; onStickerDoubleTapped sets it before opening the text
     * screen in edit mode.
     */
    public static void updateTextSticker(String text, Context context) {
        textSticker = selectedTextSticker;
        Drawable background = ContextCompat.getDrawable(context, R.drawable.sticker_transparent_background);
        textSticker.setDrawable(background);
        textSticker.setText(text);
        textSticker.updateLayout();
        stickerView.replaceSticker(selectedTextSticker);
    }

    /**
     * Shrinks a view's layout height linearly to zero over 500 ms and marks it GONE on the last
     * frame. For an initial height of 300, the frame at 0.5 sets 150. The final frame does not
     * write a height, so the layout keeps the height from the frame before it; expand resets the
     * height before showing the view again.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        final Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Measures the view to find its full height, starts it at a height of 1 and makes it visible,
     * then grows it linearly over 500 ms. For a measured height of 400, the frame at 0.25 sets
     * 100. The last frame sets WRAP_CONTENT instead of the measured number, so the panel can still
     * resize if its content changes.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        // A height of 1, rather than the measured height, keeps the view from appearing fully open
        // before the first animation frame.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(500);
        v.startAnimation(a);
    }

    /**
     * Wires the whole screen in a fixed order: screen metrics first, then views, panels, stickers,
     * fonts, backgrounds and colour listeners, and the starting image last. Later steps depend on
     * earlier ones. For example, initStickerLists sets adapters on recyclers found by
     * initStickerViews, and showEditedImage needs saveLayout, alphaSeekbar and the screen size.
     */
    private void initViews() {
        editorActivity = this;
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        ActivityEditor.screenHeight = outMetrics.heightPixels;
        ActivityEditor.screenWidth = outMetrics.widthPixels;
        // Default text for the text screen; openAddText clears it when new text is being added.
        SharedData.overlayText = "Enter Text";
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        frameImage = (ImageView) findViewById(R.id.frameImage);
        ActivityEditor.saveLayout = (RelativeLayout) findViewById(R.id.relSave);
        backButton = (ImageView) findViewById(R.id.back);
        doneButton = (ImageView) findViewById(R.id.ic_done);
        // Found before setupStickerListener runs, because that method registers its listener on
        // this view.
        stickerView = (StickerView) findViewById(R.id.sticker_view);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDoneClicked();
            }
        });
        setupStickerListener();
        blendSettingLayout = (RelativeLayout) findViewById(R.id.blend_setting_layout);
        addTextLayout = (RelativeLayout) findViewById(R.id.add_text_layout);
        addTextButton = (RelativeLayout) findViewById(R.id.rl_add_text);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rltv_sub_change_background);
        textColorLayout = (RelativeLayout) findViewById(R.id.rl_txtcolor);
        textTypeLayout = (RelativeLayout) findViewById(R.id.rl_txttype);
        textShadowLayout = (RelativeLayout) findViewById(R.id.rl_txtshadow);
        textColorButton = (RelativeLayout) findViewById(R.id.rl_text_color);
        textFontButton = (RelativeLayout) findViewById(R.id.rl_text_font);
        textShadowButton = (RelativeLayout) findViewById(R.id.rl_text_shadow);
        textCloseLayout = (RelativeLayout) findViewById(R.id.rl_text_close);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rltv_sub_change_background);
        openCameraLayout = (RelativeLayout) findViewById(R.id.rltv_open_camera);
        openGalleryLayout = (RelativeLayout) findViewById(R.id.rltv_open_gallery);
        openImagesLayout = (RelativeLayout) findViewById(R.id.rltv_open_images);
        openGradientLayout = (RelativeLayout) findViewById(R.id.rltv_open_gradient);
        openColorPickerLayout = (RelativeLayout) findViewById(R.id.rltv_open_colorpicker);
        backgroundCloseLayout = (RelativeLayout) findViewById(R.id.rltv_background_close);
        backgroundListLayout = (RelativeLayout) findViewById(R.id.rltv_backgroundlist);
        backgroundRecycler = (RecyclerView) findViewById(R.id.rv_background_list);
        backgroundListCloseLayout = (RelativeLayout) findViewById(R.id.rltv_rv_backgroundlist_close);
        backgroundRecycler.setHasFixedSize(true);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        initStickerViews();
        backgroundListCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(backgroundListLayout);
            }
        });

        openCameraLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Marks the coming crop result as a background image.
                pickingImage = true;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file name is the current time in milliseconds, placed in the external
                // storage root. The path is kept in the static field so the 102 result can find
                // the photo.
                cameraImagePath = Environment.getExternalStorageDirectory()
                        + File.separator
                        + Calendar.getInstance().getTimeInMillis() + ".jpg";
                // FileProvider.getUriForFile needs a provider registered under this authority, the
                // package name plus ".provider", whose paths cover the file. Otherwise it throws
                // IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(ActivityEditor.this,
                        getApplicationContext().getPackageName() + ".provider",
                        new File(cameraImagePath));
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                // Request code 102 marks the camera result in onActivityResult.
                startActivityForResult(intent, 102);

            }
        });
        openGalleryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickingImage = true;
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 101 marks the gallery pick in onActivityResult.
                startActivityForResult(galleryIntent, 101);
            }
        });
        openImagesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the array and reloading switches the list to the Mix backgrounds before
                // the panel opens.
                gradientMode = false;
                backgroundBitmaps = null;
                loadBackgrounds();
                // A second tap while the list is open closes it; otherwise the other panels close
                // and the list slides open.
                if (backgroundListLayout.getVisibility() == View.VISIBLE) {
                    collapse(backgroundListLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textShadowLayout);
                    collapse(textColorLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerEmogiLayout);
                    expand(backgroundListLayout);
                }
            }
        });
        openGradientLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Same flow as the images button, but with gradientMode set the list reloads from
                // the Gradients folder.
                gradientMode = true;
                backgroundBitmaps = null;
                loadBackgrounds();
                if (backgroundListLayout.getVisibility() == View.VISIBLE) {
                    collapse(backgroundListLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textShadowLayout);
                    collapse(textColorLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerEmogiLayout);
                    expand(backgroundListLayout);
                }
            }
        });

        // Opens a dialog whose Select button paints saveLayout a flat colour.
        openColorPickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorPicker();
            }
        });

        backgroundCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(backgroundLayout);
            }
        });
        textCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(addTextLayout);
            }
        });

        backgroundButton = (LinearLayout) findViewById(R.id.btn_background);
        stickersButton = (LinearLayout) findViewById(R.id.btn_stickers);
        textButton = (LinearLayout) findViewById(R.id.btn_text);
        blendButton = (LinearLayout) findViewById(R.id.btn_blend);

        textColorSeekbar = (ColorSeekBar) findViewById(R.id.seekbar_txtcolor);
        textColorCloseLayout = (RelativeLayout) findViewById(R.id.rltv_txtcolor_close);
        textColorCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (textColorLayout.getVisibility() == View.VISIBLE) {
                    collapse(textColorLayout);
                }
            }
        });

        fontRecycler = (RecyclerView) findViewById(R.id.rv_font_list);
        fontRecycler.setHasFixedSize(true);
        fontRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        textTypeCloseLayout = (RelativeLayout) findViewById(R.id.rltv_txttype_close);
        textTypeCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(textTypeLayout);
            }
        });

        shadowRadiusSeekbar = (SeekBar) findViewById(R.id.seekbar_txtshadow_radius);
        shadowXSeekbar = (SeekBar) findViewById(R.id.seekbar_txtshadow_x);
        shadowYSeekbar = (SeekBar) findViewById(R.id.seekbar_txtshadow_y);
        shadowColorSeekbar = (ColorSeekBar) findViewById(R.id.colorSeekbar_txtshadow);
        textShadowCloseLayout = (RelativeLayout) findViewById(R.id.rltv_txtshadow_close);
        textShadowCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(textShadowLayout);
            }
        });
        setupShadowListeners();
        loadFonts();
        loadBackgrounds();
        initStickerLists();
        initTextColorListener();
        // The main layout's height is set to the screen width, so the editing area and the capture
        // saved from it are square. A 1080 pixel wide screen gives 1080 by 1080.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = mainLayout.getLayoutParams();
        layoutParams.height = width;
        layoutParams.width = width;

        // Both hidden working folders are created under external storage in a folder named after
        // app_name.
        cropFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Crop Folder");
        if (!cropFolder.exists()) {
            cropFolder.mkdirs();
        }
        cameraFolder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/.Camera Folder");
        if (!cameraFolder.exists()) {
            cameraFolder.mkdirs();
        }

        // This default background stays until the user picks an image, gradient, colour or cropped
        // photo.
        saveLayout.setBackground(getResources().getDrawable(R.drawable.default_bg));

        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three text controls open only once hasText is true; the panel then toggles
                // like the other toolbar panels.
                if (!hasText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the panel is visible, a second tap just closes it. Otherwise every other
                // panel closes and this one opens.
                if (textColorLayout.getVisibility() == View.VISIBLE) {
                    collapse(textColorLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textShadowLayout);
                    expand(textColorLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(stickerEmogiLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerBdayLayout);
                    collapse(backgroundListLayout);
                }
            }
        });
        textFontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (textTypeLayout.getVisibility() == View.VISIBLE) {
                    collapse(textTypeLayout);
                } else {
                    expand(textTypeLayout);
                    collapse(textShadowLayout);
                    collapse(textColorLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(stickerEmogiLayout);
                    collapse(stickerTextLayout);
                    collapse(addTextLayout);
                    collapse(stickerBdayLayout);
                    collapse(backgroundListLayout);
                }
            }
        });
        textShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasText) {
                    Toast.makeText(getApplicationContext(), "Please add text first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (textShadowLayout.getVisibility() == View.VISIBLE) {
                    collapse(textShadowLayout);
                } else {
                    collapse(textTypeLayout);
                    expand(textShadowLayout);
                    collapse(textColorLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(stickerEmogiLayout);
                    collapse(addTextLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerBdayLayout);
                    collapse(backgroundListLayout);
                }
            }
        });
        blendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (blendSettingLayout.getVisibility() == View.VISIBLE) {
                    collapse(blendSettingLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textShadowLayout);
                    collapse(textColorLayout);
                    collapse(textTypeLayout);
                    expand(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(stickerEmogiLayout);
                    collapse(stickerBdayLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerLoveLayout);
                    collapse(stickerFriendLayout);
                    collapse(stickerFestivalLayout);
                    collapse(addTextLayout);
                    collapse(backgroundListLayout);
                }
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backgroundLayout.getVisibility() == View.VISIBLE) {
                    collapse(backgroundLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textShadowLayout);
                    collapse(textColorLayout);
                    collapse(textTypeLayout);
                    collapse(blendSettingLayout);
                    expand(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(stickerEmogiLayout);
                    collapse(stickerBdayLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerLoveLayout);
                    collapse(stickerFriendLayout);
                    collapse(stickerFestivalLayout);
                    collapse(backgroundListLayout);
                }
            }
        });

        stickersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerTypeLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerTypeLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textColorLayout);
                    collapse(textTypeLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    expand(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(textShadowLayout);
                    collapse(stickerEmogiLayout);
                    collapse(stickerBdayLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerLoveLayout);
                    collapse(stickerFriendLayout);
                    collapse(stickerFestivalLayout);
                    collapse(backgroundListLayout);
                }
            }
        });

        // Unlike the other toolbar buttons, this one has no visibility check and always opens the
        // add-text panel.
        textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(textTypeLayout);
                collapse(textColorLayout);
                collapse(textTypeLayout);
                collapse(blendSettingLayout);
                collapse(backgroundLayout);
                collapse(stickerTypeLayout);
                expand(addTextLayout);
                collapse(textShadowLayout);
                collapse(stickerEmogiLayout);
                collapse(stickerBdayLayout);
                collapse(stickerTextLayout);
                collapse(stickerLoveLayout);
                collapse(stickerFriendLayout);
                collapse(stickerFestivalLayout);
                collapse(backgroundListLayout);
            }
        });

        addTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 0 means a new sticker, so openAddText clears the overlay text before the
                // text screen starts.
                SharedData.textMode = 0;
                openAddText();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow and the system back key both ask before closing.
                confirmExit(ActivityEditor.this);
            }
        });
        borderSeekbar = (DiscreteSeekBar) findViewById(R.id.borderSeekbar);
        opacitySeekbar = (DiscreteSeekBar) findViewById(R.id.opacitySeekbar);
        alphaSeekbar = (DiscreteSeekBar) findViewById(R.id.alphaSeekbar);

        borderSeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {

                try {
                    // The alpha applied is the seekbar maximum minus the progress, so moving right
                    // makes the image more transparent. With a maximum of 255, progress 55 gives
                    // alpha 200. JELLY_BEAN and older use ImageView.setAlpha(int); newer versions
                    // use setImageAlpha. Exceptions, such as previewImage not yet being set, are
                    // printed and ignored.
                    int j = borderSeekbar.getMax() - i;
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        previewImage.setAlpha(j);
                    } else
                        previewImage.setImageAlpha(j);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });

        // The opacity bar starts hidden; its listener is still registered below.
        opacitySeekbar.setVisibility(View.GONE);
        opacitySeekbar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar discreteSeekBar, int i, boolean b) {
                // Progress 0 is treated as 1, both for the opacity applied and for the value
                // stored. Non-zero values need imageBitmap; without it, the bar is disabled and a
                // toast asks for a touch on the image first.
                if (i == 0) {
                    previewImage.setImageBitmap(BitmapUtils.applyOpacity(imageBitmap, 1));
                    progressValue = 1;

                } else if (imageBitmap != null) {
                    opacitySeekbar.setEnabled(true);
                    previewImage.setImageBitmap(BitmapUtils.applyOpacity(imageBitmap, i));
                    previewImage.setContentDescription("" + i);
                    progressValue = i;
                } else {
                    opacitySeekbar.setEnabled(false);
                    Toast.makeText(getApplicationContext(), "Please touch on image first.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar discreteSeekBar) {

            }
        });

        // The composite from SharedData becomes the first history entry and is then shown as the
        // editable image layer.
        bitmapHistory.add(SharedData.compositeBitmap);
        showEditedImage(SharedData.compositeBitmap, ActivityEditor.this);
    }

    /**
     * Registers a listener on stickerView that acts only on double taps; adds, clicks, deletes,
     * drags and zooms do nothing.
     */
    private void setupStickerListener() {
        stickerView.setOnStickerOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                // textMode: 0 = add new text, 1 = edit the selected text sticker
                if (sticker instanceof TextSticker) {
                    SharedData.textMode = 1;
                    // The sticker is remembered for updateTextSticker, and its current text goes
                    // into SharedData, so the text screen opens with it filled in.
                    selectedTextSticker = (TextSticker) sticker;
                    SharedData.overlayText = selectedTextSticker.getText();
                    openAddText();
                }
            }


        });
    }

    /**
     * Called by the done button; saveAndShare does the saving and moves on to the share screen.
     */
    private void onDoneClicked() {
        saveAndShare();
    }

    /**
     * Stickers are locked before the capture so the canvas is drawn in a fixed state. onResume
     * unlocks them again. The file name is the current time in milliseconds, so two saves in the
     * same millisecond would share a name. This activity finishes after ShareActivity is started,
     * so going back does not return to the editor. When the file cannot be written, a toast says so
     * and the editor stays open with its stickers unlocked.
     */
    private void saveAndShare() {

        if (stickerView != null) {
            stickerView.setLocked(true);
        }

        // mainLayout, the square set in initViews, is drawn into SharedData.previewBitmap and then
        // written to disk.
        SharedData.previewBitmap = captureView(mainLayout);
        Calendar calendar = Calendar.getInstance();
        String fileName = String.valueOf(calendar.getTimeInMillis()) + ".png";
        String savedPath = saveBitmap(SharedData.previewBitmap, fileName);
        if (savedPath == null) {
            Toast.makeText(getApplicationContext(), "Image not saved.", Toast.LENGTH_SHORT).show();
            if (stickerView != null) {
                stickerView.setLocked(false);
            }
            return;
        }
        // The saved path is handed over through the static ShareHelper.imagePath before
        // ShareActivity starts.
        ShareHelper.imagePath = savedPath;
        startActivity(new Intent(ActivityEditor.this, ShareActivity.class));
        finish();
    }

    /**
     * Finds the sticker category buttons and their list panels, and wires each category button to
     * toggle its own list while closing the rest. It also sets horizontal layout managers on the
     * emoji, birthday and text recyclers, then sets up the love and friend lists. initStickerLists
     * runs later and fills the emoji, birthday and text recyclers. It also sets new click
     * listeners on their close buttons, and a view keeps only one click listener, so those replace
     * the ones set here.
     */
    private void initStickerViews() {
        stickerTypeLayout = (RelativeLayout) findViewById(R.id.rltv_stickertype);
        stickerEmogiButton = (RelativeLayout) findViewById(R.id.rltv_sticker_emogi);
        stickerTextButton = (RelativeLayout) findViewById(R.id.rltv_sticker_text);
        stickerLoveButton = (RelativeLayout) findViewById(R.id.rltv_sticker_love);
        stickerFriendButton = (RelativeLayout) findViewById(R.id.rltv_sticker_frnd);

        stickerTypeCloseLayout = (RelativeLayout) findViewById(R.id.rltv_stickertype_close);

        stickerEmogiLayout = (RelativeLayout) findViewById(R.id.rltv_stickerlist_emogi);
        stickerBdayLayout = (RelativeLayout) findViewById(R.id.rltv_stickerlist_bday);
        stickerTextLayout = (RelativeLayout) findViewById(R.id.rltv_stickerlist_text);
        stickerLoveLayout = (RelativeLayout) findViewById(R.id.rltv_stickerlist_love);
        stickerFriendLayout = (RelativeLayout) findViewById(R.id.rltv_stickerlist_frnd);
        stickerFestivalLayout = (RelativeLayout) findViewById(R.id.rltv_stickerlist_festival);

        stickerEmogiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerEmogiLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerEmogiLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textColorLayout);
                    collapse(textTypeLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(textShadowLayout);
                    collapse(stickerBdayLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerLoveLayout);
                    collapse(stickerFriendLayout);
                    collapse(stickerFestivalLayout);
                    expand(stickerEmogiLayout);

                }
            }
        });

        stickerTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerTextLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerTextLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textColorLayout);
                    collapse(textTypeLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(textShadowLayout);
                    collapse(backgroundListLayout);
                    collapse(stickerEmogiLayout);
                    collapse(stickerBdayLayout);
                    collapse(stickerLoveLayout);
                    collapse(stickerFriendLayout);
                    collapse(stickerFestivalLayout);
                    expand(stickerTextLayout);

                }
            }
        });
        stickerLoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerLoveLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerLoveLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textColorLayout);
                    collapse(textTypeLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(textShadowLayout);
                    collapse(backgroundListLayout);
                    collapse(stickerEmogiLayout);
                    collapse(stickerBdayLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerFriendLayout);
                    collapse(stickerFestivalLayout);

                    expand(stickerLoveLayout);
                }
            }
        });
        stickerFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerFriendLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerFriendLayout);
                } else {
                    collapse(textTypeLayout);
                    collapse(textColorLayout);
                    collapse(textTypeLayout);
                    collapse(blendSettingLayout);
                    collapse(backgroundLayout);
                    collapse(stickerTypeLayout);
                    collapse(addTextLayout);
                    collapse(textShadowLayout);
                    collapse(backgroundListLayout);
                    collapse(stickerEmogiLayout);
                    collapse(stickerBdayLayout);
                    collapse(stickerTextLayout);
                    collapse(stickerLoveLayout);
                    collapse(stickerFestivalLayout);

                    expand(stickerFriendLayout);
                }
            }
        });

        // Closing the category chooser only hides it; the close buttons of the category lists open
        // it again.
        stickerTypeCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(stickerTypeLayout);
            }
        });

        emogiRecycler = (RecyclerView) findViewById(R.id.rv_stickeremogi_list);
        emogiRecycler.setHasFixedSize(true);
        emogiRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        stickerEmogiCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_emogi_close);
        stickerEmogiCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerEmogiLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerEmogiLayout);
                }
            }
        });

        stickerBdayLayout = (RelativeLayout) findViewById(R.id.rltv_stickerlist_bday);
        bdayRecycler = (RecyclerView) findViewById(R.id.rv_stickerbday_list);
        bdayRecycler.setHasFixedSize(true);
        bdayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        stickerBdayCloseLayout = (RelativeLayout) findViewById(R.id.rl_sticker_bday_close);
        stickerBdayCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(stickerBdayLayout);
            }
        });
        stickerTextLayout = (RelativeLayout) findViewById(R.id.rltv_stickerlist_text);
        textRecycler = (RecyclerView) findViewById(R.id.rv_stickertext_list);
        textRecycler.setHasFixedSize(true);
        textRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        stickerTextCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_text_close);
        stickerTextCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collapse(stickerTextLayout);
            }
        });

        initLoveStickers();

        initFriendStickers();
    }

    /**
     * Loads Friends/f1.png to f10.png into a 10-slot array; a file that fails to load is logged
     * and leaves its slot null. Tapping an item adds that bitmap to stickerView as a new
     * BitmapSticker. The close button hides the list and reopens the category chooser.
     */
    private void initFriendStickers() {
        friendRecycler = (RecyclerView) findViewById(R.id.rv_sticker_list_frnd);
        friendRecycler.setHasFixedSize(true);
        friendRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        stickerFriendCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_frnd_close);
        stickerFriendCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerFriendCloseLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerFriendLayout);
                    expand(stickerTypeLayout);
                }
            }
        });
        friendBitmaps = new Bitmap[10];

        for (int i = 0; i < friendBitmaps.length; i++) {
            try {
                // Positions start at 0 and file numbers at 1, so slot 0 holds f1.png and slot 9
                // holds f10.png.
                friendBitmaps[i] = loadAssetBitmap("Friends/f" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        friendAdapter = new BitmapAdapter(this, friendBitmaps);
        friendRecycler.setAdapter(friendAdapter);
        friendRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, friendRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                stickerView.addSticker(new BitmapSticker(new BitmapDrawable(getResources(), friendBitmaps[position])));


            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
    }

    /**
     * Same pattern as initFriendStickers, with 15 images from Love/l1.png to Love/l15.png.
     */
    private void initLoveStickers() {
        loveRecycler = (RecyclerView) findViewById(R.id.rv_sticker_list_love);
        loveRecycler.setHasFixedSize(true);
        loveRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        stickerLoveCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_love_close);
        stickerLoveCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerLoveCloseLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerLoveLayout);
                    expand(stickerTypeLayout);
                }
            }
        });
        loveBitmaps = new Bitmap[15];

        for (int i = 0; i < loveBitmaps.length; i++) {
            try {
                loveBitmaps[i] = loadAssetBitmap("Love/l" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loveAdapter = new BitmapAdapter(this, loveBitmaps);
        loveRecycler.setAdapter(loveAdapter);
        loveRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, loveRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                stickerView.addSticker(new BitmapSticker(new BitmapDrawable(getResources(), loveBitmaps[position])));

            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
    }


    /**
     * Fills the emoji (14 images from Smiley), birthday (14 from Birthday) and text (15 from Text)
     * recyclers the same way as the love list. Missing files leave null slots, and a tap adds the
     * bitmap at that position as a BitmapSticker. Each list's close button hides the list and
     * reopens the category chooser. The method also sets the default picker colour to white,
     * decodes the transparent sticker background and picks baseFolder. It relies on the recyclers
     * found in initStickerViews.
     */
    private void initStickerLists() {
        selectedColor = getResources().getColor(R.color.white);
        transparentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_transparent_background);
        pendingViews = new ArrayList<>();
        emogiBitmaps = new Bitmap[14];

        for (int i = 0; i < emogiBitmaps.length; i++) {
            try {
                emogiBitmaps[i] = loadAssetBitmap("Smiley/s" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        emogiAdapter = new BitmapAdapter(this, emogiBitmaps);
        emogiRecycler.setAdapter(emogiAdapter);

        stickerEmogiCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_emogi_close);
        stickerEmogiCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerEmogiLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerEmogiLayout);
                    expand(stickerTypeLayout);
                }
            }
        });

        emogiRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, emogiRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                stickerView.addSticker(new BitmapSticker(new BitmapDrawable(getResources(), emogiBitmaps[position])));

                Log.e("clicked emogi :", "clicked emogi");


            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));

        bdayBitmaps = new Bitmap[14];

        for (int i = 0; i < bdayBitmaps.length; i++) {
            try {
                bdayBitmaps[i] = loadAssetBitmap("Birthday/b" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bdayAdapter = new BitmapAdapter(this, bdayBitmaps);
        bdayRecycler.setAdapter(bdayAdapter);

        stickerBdayCloseLayout = (RelativeLayout) findViewById(R.id.rl_sticker_bday_close);
        stickerBdayCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerBdayLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerBdayLayout);
                    expand(stickerTypeLayout);
                }
            }
        });

        bdayRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, bdayRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                stickerView.addSticker(new BitmapSticker(new BitmapDrawable(getResources(), bdayBitmaps[position])));

                Log.e("clicked bday :", "clicked bday");


            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
        textBitmaps = new Bitmap[15];
        for (int i = 0; i < textBitmaps.length; i++) {
            try {
                textBitmaps[i] = loadAssetBitmap("Text/t" + (i + 1) + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        textAdapter = new BitmapAdapter(this, textBitmaps);
        textRecycler.setAdapter(textAdapter);

        stickerTextCloseLayout = (RelativeLayout) findViewById(R.id.rltv_sticker_text_close);
        stickerTextCloseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stickerTextLayout.getVisibility() == View.VISIBLE) {
                    collapse(stickerTextLayout);
                    expand(stickerTypeLayout);
                }
            }
        });
        textRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, textRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.e("clicked text :", "clicked text");


                stickerView.addSticker(new BitmapSticker(new BitmapDrawable(getResources(), textBitmaps[position])));


            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));

        // With external storage mounted, baseFolder is a folder named after app_name in its root,
        // created when missing. Otherwise it is a private directory from Context.getDir, which
        // creates it if needed.
        storageMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (storageMounted) {
            baseFolder = new File(Environment.getExternalStorageDirectory()
                    + "/" + getString(R.string.app_name));
            if (!baseFolder.exists()) {
                baseFolder.mkdirs();
            }
        } else {
            baseFolder = getDir(getString(R.string.app_name), Context.MODE_PRIVATE);
        }
    }

    /**
     * Opens an asset by its path relative to the assets root and decodes it. A missing asset
     * throws IOException from open, and every caller here catches it. BitmapFactory.decodeStream
     * returns null for data it cannot decode, and that null is returned to the caller.
     */
    public Bitmap loadAssetBitmap(String path) throws IOException {
        AssetManager assetManager = getAssets();

        InputStream istr = assetManager.open(path);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();
        return bitmap;
    }

    /**
     * Writes the bitmap as PNG to Pictures/<app_name>/<fileName> and creates the folder if needed.
     * PNG is lossless, so the quality argument of 100 has no effect. On success the path is
     * returned and a media scan is requested for it; when the file cannot be written, null.
     */
    public String saveBitmap(Bitmap bitmap, String fileName) {
        String picturesFolder = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        String folder = getResources().getString(R.string.app_name);
        File path = new File(picturesFolder + "/" + folder);
        if (!path.exists()) {
            path.mkdirs();
        }
        String fullOutputPath = path.toString() + "/" + fileName;
        try {
            OutputStream fOut = new FileOutputStream(fullOutputPath);
            BufferedOutputStream bos = new BufferedOutputStream(fOut);
            // compress writes into the buffered stream; flush pushes its buffer to the file before
            // both streams are closed.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            fOut.close();
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return null;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return null;
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(fullOutputPath));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        return fullOutputPath;
    }

    /**
     * Asks before leaving without saving. Yes runs closeEditor and then cancels the dialog; No or
     * the back key only dismisses it.
     */
    public void confirmExit(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you sure you want to exit without save changes?");
        builder.setCancelable(true);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                closeEditor();
                dialog.cancel();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the HSL colour picker dialog. Each pick updates selectedColor and tints the preview
     * swatch's background with a MULTIPLY filter. Nothing changes on the canvas until Select,
     * which paints saveLayout with selectedColor and closes the dialog. Dismissing the dialog
     * another way leaves the background as it was but keeps the last picked value in
     * selectedColor.
     */
    public void showColorPicker() {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.dilog_colorpicker);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.img_selected_color);
        Button selectButton = (Button) dialog.findViewById(R.id.btn_selectcolor);
        HSLColorPicker colorPicker = (HSLColorPicker) dialog.findViewById(R.id.colorPicker);
        colorPicker.setColorSelectionListener(new SimpleColorSelectionListener() {
            @Override
            public void onColorSelected(int i) {
                selectedColor = i;
                imageView.getBackground().setColorFilter(i, PorterDuff.Mode.MULTIPLY);
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveLayout.setBackgroundColor(selectedColor);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Starts ActivityAddText. In mode 0 the shared overlay text is cleared first so a new sticker
     * starts empty; in mode 1 the text set by the double tap is kept.
     * ActivityNavigator.animateTransition is then called with this activity.
     */
    public void openAddText() {
        if (SharedData.textMode == 0) {
            SharedData.overlayText = "";
        }
        startActivity(new Intent(ActivityEditor.this, ActivityAddText.class));
        ActivityNavigator.animateTransition(ActivityEditor.this);
    }

    /**
     * Reloads the background list from 14 assets: Gradients/g1.jpg to g14.jpg when gradientMode is
     * set, and Mix/bg1.jpg to bg14.jpg otherwise. Files that fail to load leave null slots. A new
     * adapter replaces the old one, and tapping an item makes that bitmap the saveLayout
     * background. initViews first calls it with gradientMode false, so the list starts with Mix.
     */
    public void loadBackgrounds() {
        if (gradientMode) {
            backgroundBitmaps = new Bitmap[14];
            for (int i = 0; i < backgroundBitmaps.length; i++) {
                try {
                    backgroundBitmaps[i] = loadAssetBitmap("Gradients/g" + (i + 1) + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            backgroundAdapter = new BitmapAdapter(this, backgroundBitmaps);
        } else {
            backgroundBitmaps = new Bitmap[14];
            for (int i = 0; i < backgroundBitmaps.length; i++) {
                try {
                    backgroundBitmaps[i] = loadAssetBitmap("Mix/bg" + (i + 1) + ".jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            backgroundAdapter = new BitmapAdapter(this, backgroundBitmaps);
        }
        backgroundRecycler.setAdapter(backgroundAdapter);
        backgroundRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, backgroundRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (gradientMode) {
                    saveLayout.setBackground(new BitmapDrawable(getResources(), backgroundBitmaps[position]));
                } else
                    saveLayout.setBackground(new BitmapDrawable(getResources(), backgroundBitmaps[position]));

            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
    }

    /**
     * Applies each colour from the text colour bar to textSticker and redraws stickerView; before
     * any text sticker exists, the colour is not applied anywhere.
     */
    public void initTextColorListener() {
        textColorSeekbar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if (textSticker != null) {
                    textSticker.setTextColor(color);
                    stickerView.invalidate();
                }
            }
        });
    }

    /**
     * Lists the files in the fonts asset folder, builds their asset paths and shows them in the
     * font recycler. Tapping a font creates a Typeface from that path, applies it to textSticker
     * and redraws stickerView; with no text sticker, nothing is applied. The names come from
     * AssetManager.list, so the list follows whatever the folder holds.
     */
    public void loadFonts() {
        fontNames = new String[30];

        try {
            fontNames = getAssets().list("fonts");

        } catch (IOException e) {
            e.printStackTrace();
        }
        // AssetManager.list returns names without the folder, so each path gets the "fonts/"
        // prefix that Typeface.createFromAsset needs. A file named a.ttf becomes fonts/a.ttf.
        fontPaths = new String[fontNames.length];

        for (int i = 0; i < fontNames.length; i++) {
            fontPaths[i] = "fonts/" + fontNames[i];

        }
        fontAdapter = new FontAdapter(this, fontPaths);
        fontRecycler.setAdapter(fontAdapter);

        fontRecycler.addOnItemTouchListener(new RecyclerTouchListener(this, fontRecycler, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Typeface typeface = Typeface.createFromAsset(getAssets(), fontPaths[position]);
                if (textSticker != null) {
                    textSticker.setTypeface(typeface);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onItemLongPress(View view, int position) {

            }
        }));
    }


    /**
     * Three request codes meet here. 101 is the gallery pick and 102 is the camera shot, and both
     * are handed to UCrop. UCrop.REQUEST_CROP is the code the crop result comes back under. Any
     * result that isn't RESULT_OK, or that has another code, falls through untouched. Every
     * exception is swallowed, so a failed decode or crop leaves the background unchanged and shows
     * no message.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            if ((requestCode == 101) && (resultCode == Activity.RESULT_OK)) {
                // A gallery result without an intent is ignored.
                if (intent != null) {
                    Uri sourceUri = intent.getData();
                    String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                    // outputPath and the UCrop destination name the same file in cropFolder: a
                    // millisecond timestamp followed by .jpg.
                    outputPath =  cropFolder + "/" + fileName;
                    UCrop.Options options = new UCrop.Options();
                    options.setFreeStyleCropEnabled(true);
                    options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                    options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                    options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
                    // UCrop is started from this activity, so its result returns here under
                    // UCrop.REQUEST_CROP; the crop is capped at the screen size.
                    UCrop.of(sourceUri, Uri.fromFile(new File(cropFolder, fileName)))
                            .withMaxResultSize(screenWidth, screenHeight).withOptions(options).start(this);
                }
            } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 102)) {
                String fileName = String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".jpg";
                outputPath = cropFolder + "/" + fileName;
                UCrop.Options options = new UCrop.Options();
                options.setFreeStyleCropEnabled(true);
                options.setToolbarColor(getResources().getColor(R.color.colorPrimary));
                options.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                options.setActiveWidgetColor(getResources().getColor(R.color.colorPrimary));
                options.setFreeStyleCropEnabled(true);
                // The camera wrote its photo to cameraImagePath, so that file is the crop source.
                UCrop.of(Uri.fromFile(new File(cameraImagePath)), Uri.fromFile(new File(cropFolder, fileName)))
                        .withMaxResultSize(screenWidth, screenHeight).withOptions(options).start(this);

            } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(intent);
                // Both picker buttons set pickingImage, so their crops become the background. The
                // other branch stores the crop in SharedData.previewBitmap instead.
                if (pickingImage) {
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    saveLayout.setBackground(new BitmapDrawable(bmp));
                } else {
                    SharedData.previewBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                }
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit(this);
    }

    /**
     * Loads the editor layout and sets everything up through initViews. shadowColor gets its start
     * value first because initViews registers the shadow listeners that read it.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_editor);
        shadowColor = getResources().getColor(R.color.colorPrimary);
        initViews();
    }

    /**
     * Records this instance in the static resumedActivity on every resume. Any exception, from the
     * superclass call or from the sticker unlock, is caught and ignored.
     */
    public void onResume() {
        try {
            super.onResume();
            resumedActivity = this;
            if (stickerView != null) {
                stickerView.setLocked(false);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * All four shadow controls share the fields shadowRadius, shadowX, shadowY and shadowColor. Each
     * control updates its own field and reapplies the whole shadow layer, so moving one bar keeps
     * the others' values. Changes only apply to textSticker, which is the most recently added or
     * edited text sticker. With none, the values are just stored.
     */
    public void setupShadowListeners() {
        shadowRadiusSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The value is read from the bar with getProgress rather than taken from the
                // callback argument; during this callback the two hold the same value.
                shadowRadius = shadowRadiusSeekbar.getProgress();
                if (textSticker != null) {
                    textSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowXSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // With the starting values of radius 6, x 5 and y 4, moving the X bar to 10
                // reapplies radius 6, x 10 and y 4.
                shadowX = shadowXSeekbar.getProgress();
                if (textSticker != null) {
                    textSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowYSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                shadowY = shadowYSeekbar.getProgress();
                if (textSticker != null) {
                    textSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        shadowColorSeekbar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // The colour is read from the bar with getColor rather than taken from the color
                // argument, and is then combined with the stored radius and offsets.
                shadowColor = shadowColorSeekbar.getColor();
                if (textSticker != null) {
                    textSticker.setShadowLayer(shadowRadius, shadowX, shadowY, shadowColor);
                    stickerView.invalidate();
                }
            }
        });
    }


}
