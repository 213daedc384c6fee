/*
 * Supplies a list of asset-relative image paths to an AdapterView, one frame_item row per path,
 * decoding each image from the app's assets when its row is requested.
 */
package vector.media.couplephotosuit.app.New;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import vector.media.couplephotosuit.app.R;

public class FrameAdapter extends BaseAdapter {
    /**
     * Each entry is passed to AssetManager.open, so it must be a path inside the assets folder.
     */
    ArrayList<String> imagePaths;
    Context context;

    public FrameAdapter(ArrayList<String> imagePaths, Context context) {
        this.imagePaths = imagePaths;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public Object getItem(int i) {
        return this.imagePaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new holder is created on each call and never attached to the view.
        ImageHolder imageHolder = new ImageHolder();
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.frame_item, null);
        }
        imageHolder.imageView = (ImageView) view.findViewById(R.id.cvTextureItem);
        try {
            // Decodes synchronously on every call, including for recycled rows; on an IOException
            // the ImageView keeps whatever it showed before.
            InputStream stream = this.context.getAssets().open(this.imagePaths.get(i));
            imageHolder.imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return view;
    }

    public class ImageHolder {
        ImageView imageView;
    }
}
