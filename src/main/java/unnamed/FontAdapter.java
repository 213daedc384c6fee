/*
 * Adapter that gives every row the same fixed sample text; rows differ only in typeface, which is
 * loaded from the app's assets by the path at the row's index. The item count is the length of the
 * path array.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows a sample text in each asset font, given as paths relative to the assets folder.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.Holder> {
    private final Context context;
    private final String[] fontPaths;

    public FontAdapter(Context context, String[] fontPaths) {
        this.context = context;
        this.fontPaths = fontPaths;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Padding is 12 dp converted to pixels, e.g. 36 px at density 3.0. Text size 20 is in sp,
        // the TextView default unit.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(20);
        textView.setText("Abc");
        return new Holder(textView);
    }

    /**
     * A typeface is created from the asset on every bind. Since rows are recycled, setting it here
     * also replaces whatever font the reused view showed before.
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setTypeface(
                Typeface.createFromAsset(context.getAssets(), fontPaths[position]));
    }

    @Override
    public int getItemCount() {
        return fontPaths.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
