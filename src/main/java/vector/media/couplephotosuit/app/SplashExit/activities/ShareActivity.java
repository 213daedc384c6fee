/*
 * Shows a saved image and, when the share button is pressed, sends it to another app. The path is
 * read from ShareHelper.imagePath both when the screen is created and when sharing, so it must be
 * set before the activity starts and stay unchanged while it is open. The file is handed over as a
 * content URI rather than a file path.
 */
package vector.media.couplephotosuit.app.SplashExit.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import unnamed.ShareHelper;

import vector.media.couplephotosuit.app.R;

/**
 * Shows the image that the editor saved at ShareHelper.imagePath and shares it through the app's
 * FileProvider.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.img_share)).setImageBitmap(BitmapFactory.decodeFile(ShareHelper.imagePath));
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.ic_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
            return;
        }
        // The authority matches the provider declared in the manifest: package name + ".provider".
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(ShareHelper.imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app temporary read access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share image"));
    }
}
