/*
 * Backs a list view whose rows are string maps, some drawn as section headers. A row is a header
 * only when its position is in headerPositions. That choice picks both the layout and the map keys
 * read: Header for headers, and PrinterName and Address for all other rows.
 */
package es.valrarex.printerplus.fragments.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.valrarex.printerplus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

public class PrinterListAdapter extends BaseAdapter {

    private ArrayList<HashMap<String, String>> items;
    /**
     * Positions, as indexes into items, of the rows that render as headers.
     */
    private TreeSet<Integer> headerPositions;
    private LayoutInflater inflater;


    public PrinterListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new ArrayList<HashMap<String, String>>();
        headerPositions = new TreeSet<Integer>();
    }

    /**
     * Empties both collections without notifying the list. The change shows at the next
     * notifyDataSetChanged, for example the one in addItems.
     */
    public void clear() {
        items.clear();
        headerPositions.clear();
    }

    public void addItems(ArrayList<HashMap<String, String>> objects) {
        items.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list pass getView only recycled rows of the matching type, so
        // header and item layouts are not mixed.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return headerPositions.contains(position) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = (type == 1) ? inflater.inflate(R.layout.list_item_header, null) : inflater.inflate(R.layout.list_at, null);
        }

        HashMap<String, String> item = (HashMap<String, String>) getItem(position);

        if (type == 1) {
            TextView text = (TextView) convertView.findViewById(R.id.list_item_header_head);
            text.setText(item.get("Header"));
        } else {
            TextView printerName = (TextView) convertView.findViewById(R.id.PrinterName);
            TextView address = (TextView) convertView.findViewById(R.id.Address);

            printerName.setText(item.get("PrinterName"));
            address.setText(item.get("Address"));
        }
        return convertView;

    }

}
