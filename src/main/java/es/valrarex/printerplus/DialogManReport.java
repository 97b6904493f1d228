/*
 * Activity that lists report files, lets the user start a new one through FileNameDialog and opens
 * a per-item options menu. The names in reports feed ReportListAdapter, which strips the .rcti
 * extension for display and shows each file's size. Reloading goes through refreshReports, which
 * hands ReportFileLoader to the UI thread; it runs on create, when ReportMessageHandler receives
 * what 0x0101, and when a result with request code 13105 comes back. ReportRefreshHandler only
 * redraws on what 0x22, and row clicks go to separate listener classes that each receive this
 * activity.
 */
package es.valrarex.printerplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.dialogs.FileNameDialog;

import java.util.ArrayList;

public class DialogManReport extends Activity implements View.OnClickListener {
    private Button addButton;
    private ImageButton closeButton;
    private ListView listView;
    private WorkerThread worker;
    /**
     * Shared list of report file names; the adapter holds this same instance, so changes made here
     * appear after notifyDataSetChanged.
     */
    ArrayList<String> reports;
    private ReportListAdapter adapter;
    /**
     * Redraws the list from the current reports contents without rereading any files.
     */
    ReportRefreshHandler refreshHandler;
    Context context;
    /**
     * Given to FileNameDialog; set to a ReportMessageHandler in onCreate, so messages with what
     * 0x0101 sent to it reload the list.
     */
    Handler handler;
    private static String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Stops a live worker first, then queues ReportFileLoader on the UI thread; runOnUiThread runs
     * it at once when already called from that thread.
     */
    private void refreshReports() {

        if (worker != null && worker.isAlive()) {

            worker.stopWork();
        }

        runOnUiThread(new ReportFileLoader(this));

    }

    /* =========================================================
     * Interceptar boton "Atras" (BACK) del sistema
     * ========================================================= */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
    }

    /* ================================================================================================
     * ONCLICK: Control de los cliks de los botones de cualquier elemento contenido en la vista
     * ================================================================================================ */
    @Override
    public void onClick(View v) {
        // Buttons are compared by identity because this activity is the click listener for both.
        if (addButton == v) {
            try {

                FileNameDialog nameDialog = new FileNameDialog(context, handler);

                nameDialog.show();

            } catch (Exception ex) {
                // A failure while building or showing the name dialog is only printed, and the
                // activity stays open.
                ex.printStackTrace();
            }

        } else if (closeButton == v) {
            finish();
        }
    }

    /* ================================================================================================
     * ONCREATE: Cargando el Layout, cargando contenido de listas, Asociando listeners, etc...
     * ================================================================================================ */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_manager);
        context = this;
        worker = null;
        handler = new ReportMessageHandler();
        refreshHandler = new ReportRefreshHandler();
        // The temporary directory is prepared before the list and its size lookups are set up.
        FileSizeUtils.prepareTmpDirectory();

        listView = (ListView) findViewById(R.id.drm_lv);
        addButton = (Button) findViewById(R.id.drm_btn_addnew);
        closeButton = (ImageButton) findViewById(R.id.drm_ibtn_close);
        reports = new ArrayList<>();

        // The adapter wraps the same reports list instance, so the loader's changes reach the list
        // view.
        adapter = new ReportListAdapter(context, reports);

        listView.setAdapter(adapter);

        /* ++++ Asociando listeners ++++ */

        addButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        /* ============================================================================================
         * Cargar archivos de reportes
         * ============================================================================================ */
        refreshReports();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {


        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a cancelable list dialog with edit, copy, rename and delete, in that order;
     * ReportFileActionListener gets the tapped index with item, so reordering ops changes which
     * action runs. Nothing is shown when context is null.
     */
    final void showOptions(final String item) {
        if (context != null) {

            String ops[] = {context.getResources().getString(R.string.option_edit), context.getResources().getString(R.string.option_copy), context.getResources().getString(R.string.option_rename), context.getResources().getString(R.string.option_delete)};
            ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(context, R.layout.dialog_item, ops);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            alertDialog.setCancelable(true);
            alertDialog.setTitle(context.getResources().getString(R.string.dialog_title_select_an_option));

            alertDialog.setAdapter(optionsAdapter, new ReportFileActionListener(this, item));
            alertDialog.create().show();
        }
    }

    public class ReportRefreshHandler extends Handler {

        public void dispatchMessage(final Message msg) {
            switch (msg.what) {
                case 0x22: //REFRESH
                    adapter.notifyDataSetChanged();
                    break;

            }

        }

    }

    /* ================================================================================================
     * CLASE: Maneja los mensajes que solicitan recargar la lista de reportes
     * ================================================================================================ */
    public class ReportMessageHandler extends Handler {

        /**
         * Reloads the report files on what 0x0101; any other message is ignored.
         */
        public void dispatchMessage(final Message msg) {
            switch (msg.what) {
                case 0x0101:
                    refreshReports();
                    break;
            }

        }

    }

    /**
     * Shows a message with a single OK button whose click goes to DeleteReportClickListener
     * together with param and the dialog; touching outside closes the dialog without that click.
     */
    void showMessage(String msg, String param) {

        final Dialog dialog = new Dialog(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog_NoActionBar));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_msg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);
        TextView mensaje = (TextView) dialog.findViewById(R.id.message_text);
        Button okBoton = (Button) dialog.findViewById(R.id.btn);
        okBoton.setText(getBaseContext().getString(R.string.dialog_advertencia_btn_ok));
        okBoton.setOnClickListener(new DeleteReportClickListener(this, okBoton, param, dialog));
        mensaje.setText(msg);
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Only request code 13105 triggers a reload; any other code goes to the superclass.
        if (requestCode == 13105) {

            refreshReports();

        } else
            super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Adapter over report file names; getItemId returns 0 for every row, so rows carry no stable
     * ids.
     */
    class ReportListAdapter extends BaseAdapter {
        final DialogManReport manReport = DialogManReport.this;
        private LayoutInflater inflater;
        private Context context;
        ArrayList<String> reports;

        public ReportListAdapter(Context context, ArrayList<String> reports) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
            this.reports = reports;
        }

        // ++++ CANTIDAD DE ELEMENTOS ++++
        @Override
        public int getCount() {
            return reports.size();
        }

        // ++++ OBTENER OBJETO ++++
        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        // ++++ OBTENER ID ++++
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled row is reused when given; listeners below are set again on every call
            // because a reused row may have shown another position.
            if (convertView == null) {
                view = inflater.inflate(R.layout.list_item_report, parent, false);
            } else {
                view = convertView;
            }

            final TextView itemText = (TextView) view.findViewById(R.id.list_item_menu_tv);
            final TextView itemTextFSize = (TextView) view.findViewById(R.id.list_item_menu_tv_fsize);
            // The options icon and the whole row get separate listeners, both bound to this
            // position.
            view.findViewById(R.id.list_item_menu_options).setOnClickListener(new ReportOpenClickListener(this, position));//Opciones de editar y eliminar
            view.setOnClickListener(new ReportEditClickListener(this, position));
            itemText.setText(reports.get(position).replace(".rcti", ""));
            // Size is looked up by the name without .rcti; for "sales.rcti" the row shows "sales"
            // and the formatted size of "sales" followed by " KB".
            itemTextFSize.setText(FileSizeUtils.formatSize(FileSizeUtils.getFileLength(reports.get(position).replace(".rcti", ""))) + " KB");
            return view;
        }

    }

    private class WorkerThread extends Thread {

        public void stopWork() {
            throw new NullPointerException();
        }

    }

}
