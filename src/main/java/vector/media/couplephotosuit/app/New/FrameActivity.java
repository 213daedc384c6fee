package vector.media.couplephotosuit.app.New;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.j;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.k;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import vector.media.couplephotosuit.app.R;

/**
 * Lists the frame images from the "frame" assets folder in a grid. Tapping one decodes it and
 * opens EditActivity, which reads it from selectedFrame.
 */
public class FrameActivity extends AppCompatActivity {
    /**
     * Static hand-off read by EditActivity when it sets up its views.
     */
    public static Bitmap selectedFrame;
    GridView frameGrid;
    private ImageView backButton;
    private FrameAdapter frameAdapter;
    private ArrayList<String> framePaths;
    private h interstitialAd;
    private ProgressDialog loadingDialog;
    private com.facebook.ads.h facebookInterstitial;

    private void loadInterstitialAd(Context context) {
        this.interstitialAd = new h(context);
        this.interstitialAd.a(context.getResources().getString(R.string.admob_interstitial));
        this.interstitialAd.a(new com.google.android.gms.ads.a() {
            @Override
            public void a() {
                super.a();
            }

            @Override
            public void a(int i) {
                super.a(i);
            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                super.c();
                // This callback issues a new request, so another ad is loading afterwards.
                FrameActivity.this.requestAdmobAd();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    private void loadNativeAd(final LinearLayout adContainer) {
        com.google.android.gms.ads.b.a builder = new com.google.android.gms.ads.b.a(this, getString(R.string.admob_native_advance));
        builder.a(new j.a() {
            @Override
            public void a(j ad) {
                // Inflated without a parent; the container supplies layout params when the view is
                // added.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) FrameActivity.this.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                FrameActivity.this.populateNativeAd(ad, adView);
                // Clears the container first, so only the latest loaded ad is shown.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        k videoOptions = new k.a().a();
        builder.a(new com.google.android.gms.ads.formats.c.a().a(videoOptions).a());
        builder.a(new com.google.android.gms.ads.a() {
            @Override
            public void a(int i) {
            }

            @Override
            public void a() {
                super.a();
            }
        }).a().a(new com.google.android.gms.ads.c.a().a());
    }

    private void populateNativeAd(j nativeAd, UnifiedNativeAdView adView) {
        com.google.android.gms.ads.j vc = nativeAd.j();
        vc.a(new com.google.android.gms.ads.j.a() {
            @Override
            public void d() {
                super.d();
            }
        });
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        // The two branches are exclusive. One shows the media view and sets the image view to GONE
        // (8); the other does the reverse and shows the first image from nativeAd.b(), which must
        // hold at least one entry.
        if (vc.b()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(8);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(8);
            mainImageView.setImageDrawable(nativeAd.b().get(0).a());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.a());
        ((TextView) adView.getBodyView()).setText(nativeAd.c());
        ((Button) adView.getCallToActionView()).setText(nativeAd.e());
        if (nativeAd.d() == null) {
            // A missing icon uses GONE (8) and gives up its space. The optional fields below use
            // INVISIBLE (4) and keep their space, so the layout does not shift.
            adView.getIconView().setVisibility(8);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.d().a());
            adView.getIconView().setVisibility(0);
        }
        if (nativeAd.i() == null) {
            adView.getPriceView().setVisibility(4);
        } else {
            adView.getPriceView().setVisibility(0);
            ((TextView) adView.getPriceView()).setText(nativeAd.i());
        }
        if (nativeAd.h() == null) {
            adView.getStoreView().setVisibility(4);
        } else {
            adView.getStoreView().setVisibility(0);
            ((TextView) adView.getStoreView()).setText(nativeAd.h());
        }
        if (nativeAd.g() == null) {
            adView.getStarRatingView().setVisibility(4);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.g().floatValue());
            adView.getStarRatingView().setVisibility(0);
        }
        if (nativeAd.f() == null) {
            adView.getAdvertiserView().setVisibility(4);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.f());
            adView.getAdvertiserView().setVisibility(0);
        }
        // Called last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private void loadFrameList(String folder) {
        this.framePaths = new ArrayList<>();
        this.framePaths.clear();
        try {
            // list() returns names relative to the folder, so each entry is prefixed with the
            // folder. For example, "f1.png" is stored as "frame/f1.png" for AssetManager.open. On
            // IOException the list stays empty and the grid shows nothing.
            String[] listFile = getResources().getAssets().list(folder);
            if (listFile != null) {
                for (String str : listFile) {
                    this.framePaths.add(folder + "/" + str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadFacebookAd() {
        this.facebookInterstitial = new com.facebook.ads.h(this, getString(R.string.fb_interstitial));
        this.facebookInterstitial.a(new com.facebook.ads.k() {
            @Override
            public void a(com.facebook.ads.a ad) {
                // The loading dialog has three dismiss paths: here, 2000 ms after the error
                // callback, and the 5000 ms timer in onCreate. Whichever comes later runs on an
                // already closed dialog.
                if (FrameActivity.this.facebookInterstitial != null && FrameActivity.this.facebookInterstitial.b()) {
                    FrameActivity.this.loadingDialog.dismiss();
                    FrameActivity.this.facebookInterstitial.c();
                }
            }

            @Override
            public void b(com.facebook.ads.a ad) {
            }

            @Override
            public void a(com.facebook.ads.a ad, com.facebook.ads.c adError) {
                Log.i("hr", "onError:n " + adError.a() + " " + adError.b());
                // Keeps the dialog up for 2 seconds after an error instead of closing it at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FrameActivity.this.loadingDialog.dismiss();
                    }
                }, 2000);
            }

            @Override
            public void c(com.facebook.ads.a ad) {
            }

            @Override
            public void e(com.facebook.ads.a ad) {
            }

            @Override
            public void d(com.facebook.ads.a ad) {
            }
        });
        this.facebookInterstitial.a();
    }

    private void requestAdmobAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.a(new com.google.android.gms.ads.c.a().a());
        }
    }

    private void showAdmobAd() {
        if (this.interstitialAd != null && this.interstitialAd.a()) {
            this.interstitialAd.b();
        }
    }

    public void initGrid() {
        this.frameGrid = (GridView) findViewById(R.id.Frm_lst);
        loadFrameList("frame");
        this.frameAdapter = new FrameAdapter(this.framePaths, this);
        this.frameGrid.setAdapter(this.frameAdapter);
        this.frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i indexes framePaths directly. That works because the adapter was
                    // built from the same list in the same order.
                    InputStream frameStream = FrameActivity.this.getAssets().open(FrameActivity.this.framePaths.get(i));
                    FrameActivity.selectedFrame = BitmapFactory.decodeStream(frameStream);
                    frameStream.close();
                    FrameActivity.this.startActivity(new Intent(FrameActivity.this, EditActivity.class));
                    // The ad is requested to show after EditActivity has been started.
                    FrameActivity.this.showAdmobAd();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // full screen
        getWindow().setFlags(1024, 1024);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loadInterstitialAd(this);
        requestAdmobAd();
        // The dialog appears before the ad loads start, and the 5 second timer caps how long it
        // can block the screen.
        this.loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        this.loadingDialog.setMessage("Loading Ads..");
        this.loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FrameActivity.this.loadingDialog.dismiss();
            }
        }, 5000);
        loadFacebookAd();
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
        // The grid is built after the ad setup.
        initGrid();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog with its window; a timer that fires later finds it closed.
        this.loadingDialog.dismiss();
        super.onDestroy();
    }
}
