/*
 * Builds the two-photo composition over the frame that FrameActivity stored in selectedFrame. Each
 * slot, male or female, follows the same chain. A gallery pick with its own request code decodes
 * the photo into the static selectedImage. EraseActivity then starts with a second request code,
 * and when it returns, selectedImage is shown in the slot. Done needs both slots filled, draws
 * mainFrame into SharedData.compositeBitmap, opens ActivityEditor and shows an AdMob interstitial
 * if one is ready.
 */
package vector.media.couplephotosuit.app.New;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import unnamed.ImageTouchListener;

import vector.media.couplephotosuit.app.New.Erase.EraseActivity;

import vector.media.couplephotosuit.app.R;

public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static hand-off to EraseActivity. The crop-result branch shows whatever this holds when that
     * activity returns, not the bitmap decoded here.
     */
    public static Bitmap selectedImage ;
    RelativeLayout maleLayout;
    RelativeLayout femaleLayout;
    ImageView frameImage;
    ImageView doneButton;
    ImageView maleImage;
    ImageView femaleImage;
    FrameLayout mainFrame;
    private ImageView backImage;
    private Uri imageUri;
    private InterstitialAd interstitialAd;
    /**
     * The four request codes are distinct, so each result in onActivityResult matches exactly one
     * branch.
     */
    private int cropMaleRequest = 6;
    private int cropFemaleRequest = 7;
    private int pickMaleRequest = 100;
    private int pickFemaleRequest = 101;
    private boolean adShown = false;

    /**
     * The bitmap takes the view's current size, so the view must already be laid out.
     * Bitmap.createBitmap rejects a zero width or height.
     */
    private Bitmap getViewBitmap(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(returnedBitmap));
        return returnedBitmap;
    }

    /**
     * This only creates and configures the ad. Nothing is requested until loadAd runs.
     */
    private void loadInterstitialAd(Context context) {
        this.interstitialAd = new InterstitialAd(context);
        this.interstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // A new ad is requested after each close, so a later showAd can find a loaded one.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                EditActivity.this.loadAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Does nothing while interstitialAd is null, so loadInterstitialAd must run first.
     */
    private void loadAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    private void showAd() {
        // When no ad is loaded this does nothing, and the calling flow carries on without an ad.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    private void initViews() {
        this.frameImage = (ImageView) findViewById(R.id.img_frm);
        this.frameImage.setImageBitmap(FrameActivity.selectedFrame);
        this.maleImage = (ImageView) findViewById(R.id.imgglr1);
        this.maleImage.setOnClickListener(this);
        this.femaleImage = (ImageView) findViewById(R.id.imgglr2);
        this.maleImage.setOnTouchListener(new ImageTouchListener());
        this.femaleImage.setOnTouchListener(new ImageTouchListener());
        this.maleLayout = (RelativeLayout) findViewById(R.id.male);
        this.maleLayout.setOnClickListener(this);
        this.femaleLayout = (RelativeLayout) findViewById(R.id.female);
        this.femaleLayout.setOnClickListener(this);
        this.doneButton = (ImageView) findViewById(R.id.imgdone);
        this.doneButton.setOnClickListener(this);
        this.mainFrame = (FrameLayout) findViewById(R.id.main_frame);
    }

    private void pickFemaleImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), this.pickFemaleRequest);
    }

    private void pickMaleImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), this.pickMaleRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // only RESULT_OK is handled
        if (resultCode != RESULT_OK) {
            return;
        }
        // These are separate if statements, not else-if, but distinct codes keep the branches
        // apart.
        if (requestCode == this.pickMaleRequest) {
            this.imageUri = data.getData();
            try {
                // The picked image is decoded at full resolution. On IOException the crop step
                // never starts, the slot keeps its old image and a toast says so.
                selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
                startActivityForResult(new Intent(this, EraseActivity.class), this.cropMaleRequest);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "image not loaded", Toast.LENGTH_SHORT).show();
            }
        }
        // This runs only when EraseActivity returned RESULT_OK. Any other result leaves the early
        // return above and keeps the slot's previous image.
        if (requestCode == this.cropMaleRequest) {
            this.maleImage.setImageBitmap(selectedImage);
        }
        // Same chain as the male slot, using the female pick and crop codes.
        if (requestCode == this.pickFemaleRequest) {
            this.imageUri = data.getData();
            try {
                selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
                startActivityForResult(new Intent(this, EraseActivity.class), this.cropFemaleRequest);
            } catch (IOException e2) {
                e2.printStackTrace();
                Toast.makeText(this, "image not loaded", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == this.cropFemaleRequest) {
            this.femaleImage.setImageBitmap(selectedImage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.female:
                pickFemaleImage();
                return;
            case R.id.imgdone:
                // A null drawable means the slot was never filled through the pick and crop chain.
                if (maleImage.getDrawable() == null || femaleImage.getDrawable() == null) {
                    Toast.makeText(this, "first select image", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The frame is captured before leaving the screen, exactly as mainFrame draws now,
                // including any moves made through the touch listeners.
                SharedData.compositeBitmap = this.getViewBitmap(mainFrame);
                startActivity(new Intent(this, ActivityEditor.class));
                // The interstitial opens after ActivityEditor has been started. With no loaded ad,
                // the user just lands in ActivityEditor.
                showAd();
                return;
            case R.id.male:
                pickMaleImage();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters: the ad object must exist before loadAd, which skips a null ad.
        loadInterstitialAd(this);
        loadAd();
        initViews();
        backImage = (ImageView) findViewById(R.id.imgback);
    }
}
