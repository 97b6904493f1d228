/*
 * Renders DrawerEntry items as menu rows. The selected position gets the header-colored
 * background, white text and the entry's selected icon; every other row gets a white background,
 * black text and the normal icon. getView and getDropDownView both delegate to buildView, so the
 * main view and the drop-down view look the same.
 */
package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.valrarex.printerplus.R;

import java.util.ArrayList;

public class MenuItemAdapter extends ArrayAdapter<DrawerEntry>{

    private ArrayList<DrawerEntry> items;
    private int layoutResId;
    private LayoutInflater inflater;
    private Handler handler;
    private int selectedPosition;

    public MenuItemAdapter(Context context, ArrayList<DrawerEntry> entries, Handler handler) {
        super(context, R.layout.list_item_menu, entries);
        this.items = entries;
        this.layoutResId = R.layout.list_item_menu;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.handler = handler;
        this.selectedPosition = 0;
    }



    /**
     * convertView is reused when given, so both branches must set background, text color and icon;
     * otherwise a recycled row would keep the previous row's style.
     */
    public View buildView(int position, View view, ViewGroup parent){
        if(view == null){
            view = inflater.inflate(layoutResId, parent, false);
        }
        ImageView iv = (ImageView) view.findViewById(R.id.list_item_menu_iv);
        TextView tv = (TextView) view.findViewById(R.id.list_item_menu_tv);
        DrawerEntry item = items.get(position);
        int resId;

        if(position == selectedPosition){
            view.setBackgroundResource(R.color.bg_header);
            tv.setTextColor(Color.WHITE);
            resId = item.getSelectedIconResId();
        }else{
            view.setBackgroundResource(R.color.white);
            tv.setTextColor(Color.BLACK);
            resId = item.getIconResId();
        }

        iv.setImageResource(resId);
        tv.setText(item.getTitle());

        return view;
    }

    /**
     * Only stores the position, so visible rows keep their old styling until the adapter is
     * notified, for example through notifyDataSetChanged. The initial value is 0, so the first row
     * starts highlighted.
     */
    public void setSelectedPosition(int pos){
        this.selectedPosition = pos;

    }


    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent);
    }
}
