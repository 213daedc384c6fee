/*
 * Lists frame images from the "frame" assets folder in a grid. A tap decodes the chosen asset into
 * the static selectedFrame, opens EditActivity and shows an AdMob interstitial if one has loaded.
 * On creation a loading dialog appears while three ads are requested: an AdMob interstitial, a
 * Facebook interstitial and an AdMob native ad. The dialog closes when the Facebook ad loads, 2
 * seconds after a Facebook error or after 5 seconds, whichever comes first. The Facebook ad is
 * shown as soon as it loads. The native ad fills the container, and the AdMob interstitial reloads
 * after each close.
 */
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import vector.media.couplephotosuit.app.R;

public class FrameActivity extends AppCompatActivity {
    /**
     * Static hand-off read by EditActivity when it builds its views. It is set before EditActivity
     * starts.
     */
    public static Bitmap selectedFrame;
    GridView frameGrid;
    private ImageView backButton;
    private FrameAdapter frameAdapter;
    /**
     * Asset paths relative to the assets root, such as "frame/x.png" for a file x.png. Grid
     * positions index into this same list.
     */
    private ArrayList<String> framePaths;
    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;
    /**
     * Written with its full name to keep it apart from the AdMob InterstitialAd field above.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitial;

    /**
     * Creates the AdMob interstitial without loading it. requestAdmobAd makes the first request.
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

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A new ad is requested once the shown one closes, so the next grid tap can show
                // one.
                FrameActivity.this.requestAdmobAd();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Asks for one unified native ad. On success it inflates the small ad layout, binds the ad to
     * it and makes that the container's only child. The failure callback is empty, so a failed
     * request leaves the container unchanged.
     */
    private void loadNativeAd(final LinearLayout adContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) FrameActivity.this.getLayoutInflater().inflate(R.layout.ad_unit_admob_small, null);
                FrameActivity.this.populateNativeAd(ad, adView);
                // Existing children are cleared first, so the container shows only the newest ad.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder().build();
        // Default video options are attached to the native ad request.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    private void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The ad's video controller decides below whether the media view or the plain image view
        // shows the content.
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        // The two branches are exclusive. One shows the media view and sets the image view to GONE;
        // the other does the reverse and shows the first image from nativeAd.getImages(), which
        // must hold at least one entry.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAd.getImages().get(0).getDrawable());
        }
        // The asset views are registered first, because the setters below read them back through
        // the getters.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Each optional asset is checked for null. The text or drawable is set only when the asset
        // is present.
        if (nativeAd.getIcon() == null) {
            // A missing icon uses GONE and gives up its space. The optional fields below use
            // INVISIBLE and keep their space, so the layout does not shift.
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Registers the ad with the view after every asset view has been set.
        adView.setNativeAd(nativeAd);
    }

    /**
     * A new list is built on each call. If listing throws IOException, the list stays empty and
     * the grid shows nothing. A null listing is skipped the same way.
     */
    private void loadFrameList(String folder) {
        this.framePaths = new ArrayList<>();
        this.framePaths.clear();
        try {
            String[] listFile = getResources().getAssets().list(folder);
            if (listFile != null) {
                for (String str : listFile) {
                    // The folder prefix makes each entry openable by AssetManager.open. For
                    // example, "frame" and "a.png" give "frame/a.png".
                    this.framePaths.add(folder + "/" + str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This method must run after loadingDialog is created, because both callbacks that do work
     * dismiss it.
     */
    private void loadFacebookAd() {
        this.facebookInterstitial = new com.facebook.ads.InterstitialAd(this, getString(R.string.fb_interstitial));
        this.facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Checks the ad is really loaded before closing the dialog and showing it.
                if (FrameActivity.this.facebookInterstitial != null && FrameActivity.this.facebookInterstitial.isAdLoaded()) {
                    FrameActivity.this.loadingDialog.dismiss();
                    FrameActivity.this.facebookInterstitial.show();
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // Logs the error code and message, then closes the dialog 2 seconds later instead
                // of at once.
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FrameActivity.this.loadingDialog.dismiss();
                    }
                }, 2000);
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }
        });
        // The request starts at once. The callbacks above handle the outcome.
        this.facebookInterstitial.loadAd();
    }

    /**
     * Does nothing while interstitialAd is null, so loadInterstitialAd must run first.
     */
    private void requestAdmobAd() {
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Shows the ad only if it has loaded. Otherwise the caller's flow goes on without an ad.
     */
    private void showAdmobAd() {
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        }
    }

    /**
     * The list is loaded before the adapter is built, so the adapter and the click handler share
     * one filled list.
     */
    public void initGrid() {
        this.frameGrid = (GridView) findViewById(R.id.Frm_lst);
        loadFrameList("frame");
        this.frameAdapter = new FrameAdapter(this.framePaths, this);
        this.frameGrid.setAdapter(this.frameAdapter);
        this.frameGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i indexes the same list the adapter uses, so the tapped cell and
                    // the opened asset match.
                    InputStream frameStream = FrameActivity.this.getAssets().open(FrameActivity.this.framePaths.get(i));
                    // BitmapFactory.decodeStream returns null for data it cannot decode. In that
                    // case selectedFrame is null and EditActivity still opens.
                    FrameActivity.selectedFrame = BitmapFactory.decodeStream(frameStream);
                    frameStream.close();
                    // Navigation happens first, and the interstitial then shows over the new
                    // screen if one is loaded.
                    FrameActivity.this.startActivity(new Intent(FrameActivity.this, EditActivity.class));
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
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The ad is created before it is requested, because requestAdmobAd skips a null ad.
        loadInterstitialAd(this);
        requestAdmobAd();
        // The dialog is shown before the Facebook request starts. Its 5-second timer is an upper
        // bound for the case where neither Facebook callback dismisses it.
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
        // The native ad goes into the native_ad_container view of this layout.
        loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
        // The grid is set up last, after the ad requests have started.
        initGrid();
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog with its window; a timer that fires later finds it closed.
        this.loadingDialog.dismiss();
        super.onDestroy();
    }
}
