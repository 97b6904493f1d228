package es.valrarex.printerplus.dialogs;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Clase que se usa como Listener para la seleccion de un email de la lista.
 */
class EmailItemClickListener implements AdapterView.OnItemClickListener
{
    final emailMan manager;
    final ArrayList emails;

    EmailItemClickListener(emailMan manager, ArrayList emails)
    {
        this.manager = manager;
        this.emails = emails;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int id, long arg3)
    {
        // The position indexes emails directly, so the list must be in the same order as the
        // adapter rows. commit writes synchronously before the dialog closes.
        manager.prefs_editor.putString("EMAIL", emails.get(id).toString());
        manager.prefs_editor.commit();
        manager.closeDialog();
    }
}
