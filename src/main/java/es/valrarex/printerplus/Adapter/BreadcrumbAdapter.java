/*
 * Shows a list of FileEntry objects as breadcrumb rows, one label per entry, styled so the last
 * entry uses the selected color. Each bound row gets a BreadcrumbTrimClickListener for its
 * position. That listener cuts the list back to the clicked entry, reloads the FileGridAdapter and
 * signals the handler. handler, items and fileAdapter are package-visible so the listener can
 * reach them.
 */
package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.d.FileEntry;

import java.util.ArrayList;

public class BreadcrumbAdapter extends RecyclerView.Adapter<BreadcrumbAdapter.BreadcrumbViewHolder> {

    Handler handler;
    ArrayList<FileEntry> items;
    private Context context;
    private int itemLayoutRes;
    FileGridAdapter fileAdapter;

    public class BreadcrumbViewHolder extends RecyclerView.ViewHolder {

        public TextView label;
        public View container;

        public BreadcrumbViewHolder(View v) {
            super(v);
            label = (TextView) v.findViewById(R.id.nav_item_tv_centro);
            container = v;
        }

    }

    /**
     * items is kept by reference, so the trim listener's removals change the caller's list.
     * fileAdapter.reload() lists the last entry of its own stack, so the grid follows a trim only
     * when that stack is this same list.
     */
    public BreadcrumbAdapter(Context context, ArrayList<FileEntry> items, FileGridAdapter adapter, Handler h) {
        this.context = context;
        this.itemLayoutRes = R.layout.breadcrumb_category_item;
        this.items = items;
        this.handler = h;
        this.fileAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BreadcrumbViewHolder holder, int position) {
        int count = items.size();
        FileEntry item = items.get(position);
        holder.label.setText(item.getName());
        holder.container.setOnClickListener(new BreadcrumbTrimClickListener(this, position));
        TextView newBg = (TextView) holder.container.findViewById(R.id.nav_item_tv_lateral_final);

        // With 4 items, rows 0 and 1 get the start arrow, row 2 gets the intermediate arrow, and
        // row 3 gets the selected color with the final arrow. With a single item, count-2 is -1,
        // so row 0 takes the final style.
        if(position < (count-2)){
            holder.label.setBackgroundResource(R.color.nav_bg_unselected);
            newBg.setBackgroundResource(R.drawable.nav_bg_flecha_ini);
        }else if(position == (count-2)){
            holder.label.setBackgroundResource(R.color.nav_bg_unselected);
            newBg.setBackgroundResource(R.drawable.nav_bg_flecha_intermedia);
        }else{
            holder.label.setBackgroundResource(R.color.nav_bg_selected);
            newBg.setBackgroundResource(R.drawable.nav_bg_flecha_final);
        }
    }

    @Override
    public BreadcrumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutRes, parent, false);
        return new BreadcrumbViewHolder(itemView);
    }
}
