/*
 * Stand-in for the Android support library's RecyclerView (Google's Maven only): a scrolling row
 * that holds one view for each item of its adapter.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class RecyclerView extends HorizontalScrollView {

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView view;

        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public final void notifyDataSetChanged() {
            if (view == null) return;
            view.row.removeAllViews();
            for (int i = 0; i < getItemCount(); i++) {
                // Every item gets a new holder of view type 0, whereas the library recycles
                // holders and asks getItemViewType.
                VH holder = onCreateViewHolder(view.row, 0);
                onBindViewHolder(holder, i);
                view.row.addView(holder.itemView);
            }
        }
    }

    private final LinearLayout row;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Every item is laid out anew when the adapter changes.
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        // Items always stand in one horizontal row.
    }

    public void setAdapter(Adapter<?> adapter) {
        adapter.view = this;
        adapter.notifyDataSetChanged();
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < row.getChildCount()) scrollTo(row.getChildAt(position).getLeft(), 0);
    }
}
