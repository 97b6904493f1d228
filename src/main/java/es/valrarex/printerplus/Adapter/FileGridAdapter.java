/*
 * Backs a file-picker grid with the contents of one directory at a time. The stack list holds the
 * navigation path, and its last entry is the directory that reload() lists into entries. getView
 * turns each entry into a cell and attaches a listener by type: 13105 entries (directories) get
 * EnterFolderListener, 13106 (the parent row) gets NavigateUpListener, and every other type gets
 * SelectFileListener. Those listeners change stack or selectedPaths directly, then call reload()
 * or notifyDataSetChanged() and send handler messages, which is why these fields are
 * package-visible.
 */
package es.valrarex.printerplus.Adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.d.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileGridAdapter extends BaseAdapter {

    Handler handler;
    private Context context;
    /**
     * stack is the caller's list kept by reference, so pushes and pops made elsewhere decide what
     * reload() shows. entries is rebuilt on each reload.
     */
    ArrayList<FileEntry> stack, entries;
    private LayoutInflater inflater;
    /**
     * Holds the paths selected by SelectFileListener, in click order. reload() never clears it, so
     * a file selected in one directory stays selected after moving to another.
     */
    ArrayList<String> selectedPaths;
    Boolean multiSelect;

    public FileGridAdapter(Context context, ArrayList<FileEntry> stack, Handler h) {
        this.context = context;
        this.stack = stack;
        this.entries = new ArrayList<FileEntry>();
        this.handler = h;
        this.selectedPaths = new ArrayList<String>();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        multiSelect = false;
    }

    public void setMultiSelect(Boolean value) {
        this.multiSelect = value;
    }

    /**
     * Copies the selection into a new array in click order; an empty selection gives a zero-length
     * array.
     */
    public String[] getSelectedPaths() {
        String[] retorno = new String[selectedPaths.size()];
        for(int i=0; i < selectedPaths.size(); i++)
        {
            retorno[i] = selectedPaths.get(i);
        }
        return retorno;
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    public void reload() {
        // With an empty stack nothing happens, and entries keeps whatever it last held.
        if (stack.size() > 0) {
            entries.clear();
            FileEntry entry = stack.get((stack.size() - 1));
            File directory = new File(entry.getPath());

            // listFiles() returns null when the path is not a readable directory. In that case the
            // loop is skipped and the grid shows at most the parent row.
            if (directory.exists() && directory.listFiles() != null) {
                for (File file : directory.listFiles()) {
                    if (!file.getName().startsWith(".")) {
                        entries.add(new FileEntry(file.getPath(), file.getName(), file.isDirectory() ? 13105 : 13104));
                    }
                }
            }

            // Sorting runs before the parent row is inserted, so that row stays at index 0
            // whatever order the comparator gives.
            Collections.sort(entries, new PrintItemComparator(this));

            // The parent row appears only below the root: with stack [root, docs], entries become
            // the parent row followed by the sorted children of docs. The row carries the current
            // directory's path, which NavigateUpListener never reads; going up pops the stack
            // instead.
            if (stack.size() > 1) {
                FileEntry current = stack.get((stack.size() - 1));
                entry = new FileEntry(current.getPath(), context.getResources().getString(R.string.directory_parent), 13106);
                entries.add(0, entry);
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused; every call inflates a fresh grid_item_dirfile view.
        View v;
        FileEntry item = (FileEntry) getItem(position);
        switch (item.getType()) {
            case 13105:
                v = inflater.inflate(R.layout.grid_item_dirfile, parent, false);
                ((ImageView) v.findViewById(R.id.gidf_iv_image)).setImageResource(R.drawable.ic_folder_black_24dp);
                ((TextView) v.findViewById(R.id.gidf_tv_title)).setText(item.getName());
                v.setOnClickListener(new EnterFolderListener(this, item));
                break;

            case 13106:
                v = inflater.inflate(R.layout.grid_item_dirfile, parent, false);
                ((ImageView) v.findViewById(R.id.gidf_iv_image)).setImageResource(R.drawable.img_dir_back);
                ((TextView) v.findViewById(R.id.gidf_tv_title)).setText(item.getName());
                v.setOnClickListener(new NavigateUpListener(this));
                break;

            case 13104:
            default:
                v = inflater.inflate(R.layout.grid_item_dirfile, parent, false);
                ((TextView) v.findViewById(R.id.gidf_tv_title)).setText(item.getName());
                View vi_tick = v.findViewById(R.id.gidf_vi_tick);
                ImageView image = (ImageView) v.findViewById(R.id.gidf_iv_image);
                // Extensions are matched with contains on the upper-cased name, so
                // "report.pdf.zip" shows the PDF icon. Image files first show a placeholder, and
                // Glide then loads the file itself into the view with disk caching.
                if (item.getName().toUpperCase().contains(".PNG")) {
                    image.setImageResource(R.drawable.img_file_png);
                    Glide.with(context).load(new File(item.getPath()))
                            .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                } else if (item.getName().toUpperCase().contains(".JPG")) {
                    image.setImageResource(R.drawable.img_file_png);
                    Glide.with(context).load(new File(item.getPath()))
                            .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                } else if (item.getName().toUpperCase().contains(".JPEG")) {
                    image.setImageResource(R.drawable.img_file_png);
                    Glide.with(context).load(new File(item.getPath()))
                            .fitCenter().diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(image);
                } else if (item.getName().toUpperCase().contains(".PDF")) {
                    image.setImageResource(R.drawable.img_file_pdf);
                } else if (item.getName().toUpperCase().contains(".ZIP")) {
                    image.setImageResource(R.drawable.img_file_zip);
                } else if (item.getName().toUpperCase().contains(".XML")) {
                    image.setImageResource(R.drawable.img_file_xml);
                } else {
                    image.setImageResource(R.drawable.img_file_blank);
                }
                // The tick mirrors selectedPaths, so a SelectFileListener click followed by
                // notifyDataSetChanged redraws it.
                if (!selectedPaths.contains(item.getPath())) {
                    vi_tick.setVisibility(View.GONE);
                } else {
                    vi_tick.setVisibility(View.VISIBLE);
                }
                v.setOnClickListener(new SelectFileListener(this, item));
                break;
        }
        return v;
    }
}
