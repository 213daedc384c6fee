/*
 * Adapter for a RecyclerView that builds every row in code as a fixed square ImageView and binds
 * the bitmap at the same array index. The array is held, not copied, so the adapter shows later
 * changes to its slots once it is notified. The array's length sets the item count.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows each bitmap of an array as a small square thumbnail; a null slot shows nothing.
 */
public class BitmapAdapter extends RecyclerView.Adapter<BitmapAdapter.Holder> {
    private final Context context;
    private final Bitmap[] bitmaps;

    public BitmapAdapter(Context context, Bitmap[] bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are given in dp and converted to pixels: at density 2.0 the thumbnail is 128 px
        // square, with an 8 px margin on every side.
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (64 * density);
        int margin = (int) (4 * density);
        ImageView imageView = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        // CENTER_CROP fills the whole square and crops whichever side of a non-square bitmap
        // overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(imageView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((ImageView) holder.itemView).setImageBitmap(bitmaps[position]);
    }

    @Override
    public int getItemCount() {
        return bitmaps.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
