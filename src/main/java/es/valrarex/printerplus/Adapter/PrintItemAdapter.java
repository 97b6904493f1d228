package es.valrarex.printerplus.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import es.valrarex.printerplus.R;
import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

import java.util.ArrayList;

/**
 * Adapter for the list of printable elements; each row shows an icon and title plus move-up,
 * move-down, remove and edit buttons, and it also opens the per-type editing dialogs.
 */
public class PrintItemAdapter extends
        ArrayAdapter<PrintObj> {

    //region Propiedades
    Context context;
    /**
     * The same layout passed to the superclass constructor; createItemView inflates this one
     * itself instead of letting ArrayAdapter do it.
     */
    private int itemLayoutId;
    /**
     * Taken from the context's LAYOUT_INFLATER_SERVICE once in the constructor and reused for
     * every row that is not recycled.
     */
    private LayoutInflater inflater;//Para cargar los items en el adaptador
    /**
     * Handler supplied by the owner of the adapter, kept to pass messages back up.
     */
    private Handler callbackHandler;//Manejador al cual enviar mensajes hacia arriba
    /**
     * This is the same list object given to the superclass, so changes here are what ArrayAdapter
     * counts and draws once notifyDataSetChanged runs.
     */
    ArrayList<PrintObj> items;//Lista de items para poder imprimir
    /**
     * Index into items that handleFileResult edits when an image file comes back; it starts at 0,
     * so a result with no earlier selection goes to the first element.
     */
    int selectedPosition;
    /**
     * new Handler() binds to the looper of the thread that builds the adapter, so the constructor
     * has to run on a thread with a looper (normally the main thread) for posts to refreshTask to
     * work.
     */
    Handler mainHandler;
    //para mostrar un refresco del adaptador en el siguiente ciclo de proceso
    Runnable refreshTask = new RefreshAdapterRunnable(this);
    //Recursos visuales
    //region Recursos Visuales
    //Vista previa a imprimir
    Bitmap previewImage;
    //Fuente a usar
    Typeface monoFont;
    /**
     * Loaded from the same asset file as monoFont, so the two typefaces look the same.
     */
    Typeface monoFontAlt;

    //endregion
    //endregion

    //Constructor
    public PrintItemAdapter(Context context, ArrayList<PrintObj> items
            , Handler handler) {
        // The superclass keeps a reference to the same items list, not a separate copy, so
        // getCount and getItem stay in step with the field below.
        super(context, R.layout.list_item_toprint,
                items);
        //Iniciamos las variables iniciales
        this.context = context;
        // Shared with the superclass; replacing this field later would split the adapter's view of
        // the data from the list it counts.
        this.items = items;
        // Has to match the layout given to super, because the row view ids looked up in
        // createItemView exist only in that layout.
        itemLayoutId = R.layout.list_item_toprint;
        // Needs a Context that can give the inflater service; it is called once, here, rather than
        // on every row.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //El manejador del callback
        callbackHandler = handler;
        //Inicializamos el manejador de proceso parta el hilo principal
        mainHandler = new Handler();
        //Resetamos la posicion seleccionada
        selectedPosition = 0;
        //Inicializamos las fuentes
        monoFont = Typeface.createFromAsset(this.context.getAssets(),
                "fonts/NotoMono-Regular.ttf");
        // Typeface.createFromAsset fails if the font file is missing from the assets, so the
        // adapter cannot be built without fonts/NotoMono-Regular.ttf.
        monoFontAlt = Typeface.createFromAsset(this.context.getAssets(),
                "fonts/NotoMono-Regular.ttf");
    }

    //Crea la vista del elemento
    public View createItemView(final int pos, View itemView,
                               ViewGroup parent
    ) {
        //Si es nula, la cargamos segun nuestro diseño
        if (itemView == null) {
            //Inflo el layout, con la plantilla y el contenedor enlazados
            itemView = inflater.inflate(itemLayoutId, parent,
                    false);
        }
        //Cargamos las vistas principales
        ImageView itemImg = (ImageView)
                itemView.findViewById(R.id.list_item_to_print_im);
        // Row title rule: elements that are not images show getDesctext as it is. Image elements
        // show the file name without its folders and extension, for example
        // "/sdcard/pics/logo.png" gives "logo", and an empty path shows "Image".
        TextView itemTitle = (TextView) itemView.findViewById(R.id.list_item_to_print_tv1);
        //Botones de imagen
        ImageView itemEdit = (ImageView)
                itemView.findViewById(R.id.list_item_to_print_btn_edit);
        // Every button lookup assumes list_item_toprint contains these ids; if one is missing, the
        // view is null and setting its listener fails.
        ImageView itemClose = (ImageView)
                itemView.findViewById(R.id.list_item_to_print_btn_close);
        // Up and down only pass the row position on to their listeners; the reordering happens
        // inside those listeners.
        ImageView itemUp = (ImageView)
                itemView.findViewById(R.id.list_item_to_print_btn_up);
        ImageView itemDown = (ImageView)
                itemView.findViewById(R.id.list_item_to_print_btn_down);
        //El objeto que nos ocupa
        final PrintObj toPrint = items.get(pos);
        //Pedimos la descripcion del objeto a representar
        String itemTxt;
        //Si el elemento es de tipo imagen
        boolean isImage = false;
        //region Comprobamos los tipos diferentes de imagen
        //Elemento principal
                /*Comprobamos el tipo de imagen
                comprobando si es de tipo imagen (Logo)
                 */
        if (toPrint.getImgid() == StoragePaths.PrintItemType.IMAGEN.id) {
            //Usamos el codigo para mostrar el icono correcto
            itemImg.
                    setImageResource(StoragePaths.PrintItemType.IMAGEN.iconRes);
            //Se trata de una iamgen
            isImage = true;
            //Fecha y hora
        } else if (toPrint.getImgid() == StoragePaths.PrintItemType.DATE_TIME.id) {
            // Each branch picks the row icon from the element's getImgid code. Only the image
            // branch sets isImage, which is what switches the title to the file-name form.
            itemImg.setImageResource
                    (StoragePaths.PrintItemType.DATE_TIME.iconRes);
            //Numero de serie
        } else if (toPrint.getImgid() == StoragePaths.
                PrintItemType.SERIAL_NUMBER.id) {
            itemImg.setImageResource(StoragePaths.PrintItemType.
                    SERIAL_NUMBER.iconRes);
            //Codigo qr
        } else if (toPrint.getImgid() == StoragePaths.
                PrintItemType.CODIGO_QR.id) {
            // QR and barcode rows use fixed drawables here instead of the ItemType iconRes used by
            // the other types.
            itemImg.setImageResource(R.drawable.ic_qrcode);
            //Codigo de barras
        } else if (toPrint.getImgid() == StoragePaths.
                PrintItemType.CODIGO_BARRAS.id) {
            itemImg.setImageResource(R.drawable.ic_bcode);
            //Texto
        } else if (toPrint.getImgid() == StoragePaths.
                PrintItemType.TEXTO.id) {
            itemImg.setImageResource(StoragePaths.PrintItemType.TEXTO.iconRes);
            //HTML
        } else if (toPrint.getImgid() == StoragePaths.
                PrintItemType.CODIGO_HTML.id) {
            // An element whose code matches none of these branches does not have its icon set, so
            // a recycled row keeps the icon of the element it showed before.
            itemImg.setImageResource(StoragePaths.PrintItemType.CODIGO_HTML.iconRes);
        }
        //endregion
        //Si no es una imagen
        if (!isImage) {
            //Tomamos simplemente la descripcion del objeto imprimible
            itemTxt = toPrint.getDesctext();
            //Si es de tipo imagen
        } else {
            //Obtengo el nombre del archivo
            itemTxt = toPrint.getDesctext();
            //Obtenemos el nombre del archivo
            if (!itemTxt.isEmpty()) {
                //Obtenemos la primera barra
                int bar1 = itemTxt.contains("/") ? itemTxt.lastIndexOf("/") + 1 : 0;
                //Obtenemos el punto si contiene decimal
                int bar2 = itemTxt.contains(".") ? itemTxt.lastIndexOf(".") : itemTxt.length() - 1;
                //Recortamos la parte interesante
                itemTxt = itemTxt.substring(bar1, bar2);
                //Si no tiene nombre alubamos un alias "Image"
            } else itemTxt = "Image";
        }
        //Situamos el titulo del objeto imprimible en la UI
        itemTitle.setText(itemTxt);
        //region Controles en cada linea de objeto imprimible
        itemUp.setOnClickListener(new MoveUpClickListener(this, pos));
        // All four listeners are attached again on every bind, because recycled row views still
        // hold the position of the element they showed before.
        itemDown.setOnClickListener(new MoveItemDownListener(this, pos));
        //Añadimos el evento junto con la posicion de la lista analizada
        itemClose.
                setOnClickListener
                        (new RemoveItemListener(this, pos));
        //Añadimos el evento de edicion tambien
        itemEdit.setOnClickListener
                (new ItemEditClickListener(this, pos, toPrint));
        //endregion
        //Devolvemos la vista
        return itemView;
    }

    //Devuelve la lista
    public ArrayList<PrintObj> getItems() {
        // Returns the live list backing the adapter, so callers that change it have to call
        // notifyDataSetChanged afterwards.
        return items;
    }

    //region Resultado de la seleccion de archivos
    public void handleFileResult(int requestCode, int resultCode, Intent data) {
        //Si se cumple nuestro requisito
        if (requestCode == 522 && resultCode == 0) {
            //Cargamos el o los archivos
            String[] files = data.getStringArrayExtra("FILES");
            //Comprobamos si se trata de una imagen
            if (files[0].toUpperCase().contains(".JPG")
                    || files[0].toUpperCase().contains(".JPEG")
                    || files[0].toUpperCase().contains(".PNG")) {
                //Creamos un objeto para imprimir
                StructReport msr = new StructReport();
                //Especificamos que debe ser mostrada centrada por defecto
                msr.addItemAlignment(90002);
                //Incluimos la ruta del archivo
                msr.addImagePath(files[0]);
                //obtenemos el objeto a imprimir
                PrintObj poEdit = items.get(selectedPosition);
                //Asignamos la ruta
                poEdit.setDesctext(files[0]);
                //Asignamos el StructReport
                poEdit.setMsr(msr);
                //Actualizamos la lista con los cambios
                notifyDataSetChanged();
            }
        }
    }

    //endregion
    //region Dialogos de edicion
    //Dialogo previo de tus imagenes
    void showPreviewDialog(Bitmap imageToView, boolean needeclose) {
        // The preview cannot be dismissed by touching outside or pressing back; only its close
        // button, through DismissOnButtonListener, ends it and decides whether needeclose applies.
        ContextThemeWrapper ftd = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        //Creamos un nuevo cuadro de dialogo
        final Dialog dialogoPrevio =
                new Dialog(ftd);
        //Especificamos el titulo del dialogo
        dialogoPrevio.setTitle(context.getResources().
                getString(R.string.dialog_print_preview));
        //Cargamos la vista del dialogo de mensaje
        dialogoPrevio.setContentView(R.layout.dialog_msg_image);
        //No se puede cancelar este mensaje tocando fuera de él
        dialogoPrevio.setCanceledOnTouchOutside(false);
        //No se puede cancelar este mensaje con el boton de atras
        dialogoPrevio.setCancelable(false);
        //Forzamos a que tome un color, no la transparencia de base
        dialogoPrevio.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);
        //Cargamos los controles presentes en la vista del dialogo
        ImageView img = (ImageView) dialogoPrevio.
                findViewById(R.id.diag_msg_im);
        //Obtenemos el boton de opciones del dialogo
        Button btn = (Button) dialogoPrevio.findViewById(R.id.diag_msg_btn_close);
        //Colocamoa un evento indicando el listener y que debe realizar
        btn.setOnClickListener(new DismissOnButtonListener(this, btn, dialogoPrevio, needeclose));
        //Situa la imagen indicada por parametro
        img.setImageBitmap(imageToView);
        //Muestra el dialogo con la imagen BItMap indicada
        dialogoPrevio.show();
    }


    //region Dialogos especiales
    //Muestra el dialogo de impresion de codigo de barras
    void showBarcodeTestDialog(StructReport msr, PrintObj objUp) {
        //Generamos el cuadro de dialogo
        ContextThemeWrapper ftd = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        // Fullscreen editor for barcode elements. Touching outside does not close it, but
        // setCancelable is not turned off, so the back key still can.
        final Dialog dialogoQRsrc =
                new Dialog(ftd);
        //Les indicamos que no dispongan de titulo
        dialogoQRsrc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Cargamos la vista del dialogo de mensaje
        dialogoQRsrc.setContentView(R.layout.dialog_test_bcode);
        //No se puede cancelar este mensaje tocando fuera de él
        dialogoQRsrc.setCanceledOnTouchOutside(false);
        //Forzamos a que tome un color, no la transparencia de base
        dialogoQRsrc.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        //region Obtenemos los controles del layout
        //Boton de cierre del cuadro de dialogo
        ImageView btnCancelar = (ImageView) dialogoQRsrc.findViewById(R.id.dialog_test_bcode_btn_close);
        //El RadioGroup para el alineado
        RadioGroup rgTitulo = (RadioGroup) dialogoQRsrc.findViewById(R.id.dialog_test_bcode_rg_align);
        //El radioGgroup del codigo
        RadioGroup pcgroup =
                (RadioGroup) dialogoQRsrc.findViewById(R.id.dialog_test_bcode_rg_pcode);
        //Editor de de altura del codigo de barras
        EditText bHeightEditor = (EditText) dialogoQRsrc.findViewById(R.id.dialog_test_bcode_et_height);
        //El texto del codigo de barras
        EditText txtQR = (EditText) dialogoQRsrc.findViewById(R.id.dialog_test_bcode_et_message);
        //Boton de limpieza de mensaje a mostrar
        Button btnClr = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_bcode_btn_clear);
        //Boton para ver la sample
        Button btnSample = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_bcode_btn_view);
        //Boton para añadir el mensaje
        Button btnAdd = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_bcode_btn_add_print);

        //endregion
        //Si hay algun elemento para editar
        if (msr != null) {
            //Para cada uno de los elementos de la estructura
            for (SReportItem item : msr.getItems()) {
                //Tomamos la key de cada uno
                switch (item.getIdKey()) {
                    //Cargamos el align
                    case StructReport.ALIGNMENT:
                        //Obtenemos la configuracion de aliniamiento
                        String alignParam = item.getParams()[0];
                        //lo cargamos en una variable
                        int align = Integer.parseInt(alignParam);
                        //id del control
                        int rbId = -1;
                        //Segun sea lo modificamos
                        switch (align) {
                            // Align codes 90001, 90002 and 90003 select left, centre and right.
                            // Any other value leaves the radio group as the layout defines it.
                            case 90001:
                                //nos situamos en izquierda
                                rbId = R.id.dialog_test_bcode_rg_align_left;
                                break;
                            case 90002:
                                //me situo en el centro
                                rbId = R.id.dialog_test_bcode_rg_align_center;
                                break;
                            case 90003:
                                //me sitito a la derecha
                                rbId = R.id.dialog_test_bcode_rg_align_right;
                                break;
                        }
                        //Si al final hubo algun elemento
                        if (rbId != -1)
                            //Se activa el radioButton que corresponda
                            rgTitulo.check(rbId);
                        break;
                    //Cargamos la posicion del texto del codigo
                    case StructReport.BARCODE_HRI:
                        //Por defecto solo se pasará el texto
                        int rbPCode = -1;
                        //Obtenemos el tipo de estilo
                        String PCodeParam = item.getParams()[0];
                        //lo cargamos en una variable
                        int psCode = Integer.parseInt(PCodeParam);
                        switch (psCode) {
                            // Codes 0 to 3 select none, top, bottom or both for the code text
                            // position. Other values keep the layout default.
                            case 0:
                                //Solo texto
                                rbPCode = R.id.dialog_test_bcode_rg_pcode_none;
                                break;
                            case 1:
                                //Codigo superior
                                rbPCode = R.id.dialog_test_bcode_rg_pcode_top;
                                break;
                            case 2:
                                //Codigo inferior
                                rbPCode = R.id.dialog_test_bcode_rg_pcode_bot;
                                break;
                            case 3:
                                //Codigo superior+inferior
                                rbPCode = R.id.dialog_test_bcode_rg_pcode_both;
                                break;
                        }
                        //Si hay algun elemento alternativo
                        if (rbPCode != -1) {
                            //Se activa el radioButton que corresponda
                            pcgroup.check(rbPCode);
                        }
                        break;
                    //Editamos el texto del codigo de barras
                    case StructReport.BARCODE_DATA:
                        //Colocamos el texto
                        txtQR.setText(item.getParams()[0]);
                        break;
                    //Editamos la altura del codigo de barras
                    case StructReport.BARCODE_HEIGHT:
                        //Mostramos el tamaño
                        bHeightEditor.setText(item.getParams()[0]);
                        break;
                }
            }
        }
        //Colocamos un listener para cerrar el dialogo
        btnCancelar.setOnClickListener(new DialogDismissListener(this, dialogoQRsrc));
        //Colocamos un evento sobre el boton de limpieza
        btnClr.setOnClickListener(new ClearTextListener(this, txtQR));
        //Evento que genera la muestra
        btnSample.setOnClickListener(new BarcodePreviewClickListener(this, txtQR, rgTitulo, pcgroup, bHeightEditor));
        //Añadir el evento de añadir el elemento a la lista
        btnAdd.setOnClickListener(new BarcodeAddDialogClickListener(this, txtQR, rgTitulo, pcgroup, bHeightEditor, objUp, dialogoQRsrc));
        //Mostramos el dialogo
        dialogoQRsrc.show();
    }

    //Muestra el dialogo de mensaje informativo
    void showMessageDialog(String textMsg, boolean needclose) {
        //Generamos el cuadro de dialogo
        ContextThemeWrapper ftd = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        // Informational dialog. Touching outside does not close it, but the back key can, since
        // setCancelable is not called.
        final Dialog dialogoDatosMsg =
                new Dialog(ftd);
        //Les indicamos que no dispongan de titulo
        dialogoDatosMsg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Cargamos la vista del dialogo de mensaje
        dialogoDatosMsg.setContentView(R.layout.dialog_msg);
        //No se puede cancelar el dialogo usando click fuera de él
        dialogoDatosMsg.setCanceledOnTouchOutside(false);
        //Forzamos a que tome un color, no la transparencia de base
        dialogoDatosMsg.getWindow().setBackgroundDrawableResource
                (R.drawable.layaout_bg_background);
        //Cargamos los controles presentes en la vista del dialogo
        TextView txtMsg = (TextView) dialogoDatosMsg.findViewById(R.id.message_text);
        //Obtenemos el boton de opciones del dialogo
        Button btn =
                (Button) dialogoDatosMsg.findViewById(R.id.btn);
        //Definimos el titulo del boton
        btn.
                setText(context.getString(R.string.dialog_advertencia_btn_ok));
        //Colocamos el listener para indicar que deseamos salir del cuadro de dialogo
        btn.setOnClickListener(new DismissIfButtonListener(this, btn, dialogoDatosMsg, needclose));
        //Definimos el mensaje a mostrar
        txtMsg.setText(textMsg);
        //Mostramos el dialogo
        dialogoDatosMsg.show();
    }

    //Muestra el dialogo de impresion de contador
    void showCounterTestDialog(StructReport msr, PrintObj objUp) {
        //Generamos el cuadro de dialogo
        ContextThemeWrapper ftd = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        // Font size mapping used in this dialog and the date/time and text dialogs: the seek bar
        // runs 0 to 7 and progress equals size minus 1, so a stored size of 3 sets progress 2.
        // Sizes of 0 or less leave progress at 0.
        final Dialog dialogoQRsrc =
                new Dialog(ftd);
        //Les indicamos que no dispongan de titulo
        dialogoQRsrc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Cargamos la vista del dialogo de mensaje
        dialogoQRsrc.setContentView(R.layout.dialog_test_counter);
        //No se puede cancelar este mensaje tocando fuera de él
        dialogoQRsrc.setCanceledOnTouchOutside(false);
        //Forzamos a que tome un color, no la transparencia de base
        dialogoQRsrc.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        //Cargamos los controles del dialogo
        //Boton de cierre del cuadro de dialogo
        ImageView btnCancelar = (ImageView) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_close);
        //El RadioGroup para para el alineado
        RadioGroup rgTitulo = (RadioGroup) dialogoQRsrc.findViewById(R.id.dialog_test_text_rg_align);
        //efecto negrita
        CheckBox cbBold = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_bold);
        //Efecto subrayado
        CheckBox cbUnder = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_underline);
        //Efecto inverso
        CheckBox cbInverse = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_inverse);
        //Tamaño del texto
        SeekBar sbFontSize = (SeekBar) dialogoQRsrc.findViewById(R.id.dialog_test_text_sb_fontsize);
        //Muestra el tamaño actual
        TextView tvfontSize = (TextView) dialogoQRsrc.findViewById(R.id.dialog_test_text_tv_fontsize_display);
        //El texto del contador
        EditText txtQR = (EditText) dialogoQRsrc.findViewById(R.id.dialog_test_text_et_message);
        //Boton de limpieza de mensaje a mostrar
        Button btnClr = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_clear);
        //Boton para ver la sample
        Button btnSample = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_view);
        //Boton para añadir el mensaje
        Button btnAdd = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_btn_add_print);

        //Forzamos la apariencia inicial del seek bar al mayor tamaño, posisbles son 1-8
        sbFontSize.setMax(5 + 2);
        //Forzamos el progreso inicial en el pixel: 0 (el mas pequeño)
        sbFontSize.setProgress(0);
        //Evento para cuando este control cambie su valor
        sbFontSize.setOnSeekBarChangeListener(new SeekLabelListener(this, tvfontSize, sbFontSize));


        //Si hay algun elemento para editar
        if (msr != null) {
            //Para cada uno de los elementos de la estructura
            for (SReportItem item : msr.getItems()) {
                //Tomamos la key de cada uno
                switch (item.getIdKey()) {
                    //Cargamos el align
                    case StructReport.ALIGNMENT:
                        //Obtenemos la configuracion de aliniamiento
                        String alignParam = item.getParams()[0];
                        //lo cargamos en una variable
                        int align = Integer.parseInt(alignParam);
                        //id del control
                        int rbId = -1;
                        //Segun sea lo modificamos
                        switch (align) {
                            case 90001:
                                //nos situamos en izquierda
                                rbId = R.id.dialog_test_text_rg_align_left;
                                break;
                            case 90002:
                                //me situo en el centro
                                rbId = R.id.dialog_test_text_rg_align_center;
                                break;
                            case 90003:
                                //me sitito a la derecha
                                rbId = R.id.dialog_test_text_rg_align_right;
                                break;
                        }
                        //Si al final hubo algun elemento
                        if (rbId != -1) {
                            //Se activa el radioButton que corresponda
                            rgTitulo.check(rbId);
                        }
                        break;
                    //Cargamos el estilo negrita
                    case StructReport.BOLD:
                        //opcion "parsed"
                        boolean bold = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbBold.setChecked(bold);
                        break;
                    //Cargamos el estilo subrayado
                    case StructReport.UNDERLINED:
                        //opcion "parsed"
                        boolean under = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbUnder.setChecked(under);
                        break;
                    //Cargamos el estilo inverso
                    case StructReport.REVERSE:
                        //opcion "parsed"
                        boolean inverse = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbInverse.setChecked(inverse);
                        break;
                    //Sin efecto en este dialogo
                    case StructReport.IMAGE_PATH:
                        //nada que hacer
                        break;
                    //Editamos el texto
                    case StructReport.TEXT:
                        //Colocamos el texto
                        txtQR.setText(item.getParams()[0]);
                        break;
                    //Editamos el tamaño de fuente
                    case StructReport.SIZE_FONT:
                        //Tomamos el tamaño
                        int ts = Integer.parseInt(item.getParams()[0]);
                        //Comprobamos que sea mayor que 0
                        if (ts > 0) {
                            //el seekbar empieza en 0
                            ts--;
                            //asignamos el nuevo tamaño al progresbar
                            sbFontSize.setProgress(ts);
                        }
                        break;
                }
            }

        } else {
            //Cargamos el texto en el editText si no se ha recibido objeto
            //Post para que se ejecute en el siguiente ciclo
            txtQR.post(new ResetTextRunnable(this, txtQR));
        }

        //Colocamos un listener para cerrar el dialogo
        btnCancelar.setOnClickListener(new CancelClickListener(this, dialogoQRsrc));
        //Colocamos un evento sobre el boton de limpieza
        btnClr.setOnClickListener(new IncrementClickListener(this, txtQR));
        //Evento que genera la muestra
        {
            //Creo el evento y lo agrego a la UI
            btnSample.setOnClickListener(new PreviewClickListener2(this, txtQR, sbFontSize,
                    cbBold, cbUnder, cbInverse, rgTitulo));
        }
        //Evento que añade el elemento a la lista
        {
            //Creo el evento y lo agrego a la UI
            btnAdd.setOnClickListener(new AddToPrintClickListener2(this, txtQR,
                    rgTitulo, sbFontSize, cbBold, cbUnder, cbInverse, objUp, dialogoQRsrc
            ));
        }
        //Mostramos el dialogo
        dialogoQRsrc.show();
    }

    //Muestra el dialogo de impresion de mensaje horario
    void showDateTimeTestDialog(StructReport msr, PrintObj objUp) {
        //Generamos el cuadro de dialogo
        ContextThemeWrapper ftd = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        // Same layout ids and size mapping as the counter dialog, but with its own listeners. When
        // no element is passed, the text is filled in on the next UI cycle through
        // SetEditTextRunnable.
        final Dialog dialogoQRsrc =
                new Dialog(ftd);
        //Les indicamos que no dispongan de titulo
        dialogoQRsrc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Cargamos la vista del dialogo de mensaje
        dialogoQRsrc.setContentView(R.layout.dialog_test_datetime);
        //No se puede cancelar este mensaje tocando fuera de él
        dialogoQRsrc.setCanceledOnTouchOutside(false);
        //Forzamos a que tome un color, no la transparencia de base
        dialogoQRsrc.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        //Cargamos los controles del dialogo
        //Boton de cierre del cuadro de dialogo
        ImageView btnCancelar = (ImageView) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_close);
        //El RadioGroup para para el alineado
        RadioGroup rgTitulo = (RadioGroup) dialogoQRsrc.findViewById(R.id.dialog_test_text_rg_align);
        //efecto negrita
        CheckBox cbBold = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_bold);
        //Efecto subrayado
        CheckBox cbUnder = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_underline);
        //Efecto inverso
        CheckBox cbInverse = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_inverse);
        //Tamaño del texto
        SeekBar sbFontSize = (SeekBar) dialogoQRsrc.findViewById(R.id.dialog_test_text_sb_fontsize);
        //Muestra el tamaño actual
        TextView tvfontSize = (TextView) dialogoQRsrc.findViewById(R.id.dialog_test_text_tv_fontsize_display);
        //El texto de fecha y hora
        EditText txtQR = (EditText) dialogoQRsrc.findViewById(R.id.dialog_test_text_et_message);
        //Boton de limpieza de mensaje a mostrar
        Button btnClr = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_clear);
        //Boton para ver la sample
        Button btnSample = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_view);
        //Boton para añadir el mensaje
        Button btnAdd = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_btn_add_print);

        //Forzamos la apariencia inicial del seek bar al mayor tamaño, posisbles son 1-8
        sbFontSize.setMax(5 + 2);
        //Forzamos el progreso inicial en el pixel: 0 (el mas pequeño)
        sbFontSize.setProgress(0);
        //Evento para cuando este control cambie su valor
        sbFontSize.setOnSeekBarChangeListener(new SizeSeekBarListener(this, tvfontSize, sbFontSize));


        //Si hay algun elemento para editar
        if (msr != null) {
            //Para cada uno de los elementos de la estructura
            for (SReportItem item : msr.getItems()) {
                //Tomamos la key de cada uno
                switch (item.getIdKey()) {
                    //Cargamos el align
                    case StructReport.ALIGNMENT:
                        //Obtenemos la configuracion de aliniamiento
                        String alignParam = item.getParams()[0];
                        //lo cargamos en una variable
                        int align = Integer.parseInt(alignParam);
                        //id del control
                        int rbId = -1;
                        //Segun sea lo modificamos
                        switch (align) {
                            case 90001:
                                //nos situamos en izquierda
                                rbId = R.id.dialog_test_text_rg_align_left;
                                break;
                            case 90002:
                                //me situo en el centro
                                rbId = R.id.dialog_test_text_rg_align_center;
                                break;
                            case 90003:
                                //me sitito a la derecha
                                rbId = R.id.dialog_test_text_rg_align_right;
                                break;
                        }
                        //Si al final hubo algun elemento
                        if (rbId != -1) {
                            //Se activa el radioButton que corresponda
                            rgTitulo.check(rbId);
                        }
                        break;
                    //Cargamos el estilo negrita
                    case StructReport.BOLD:
                        //opcion "parsed"
                        boolean bold = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbBold.setChecked(bold);
                        break;
                    //Cargamos el estilo subrayado
                    case StructReport.UNDERLINED:
                        //opcion "parsed"
                        boolean under = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbUnder.setChecked(under);
                        break;
                    //Cargamos el estilo inverso
                    case StructReport.REVERSE:
                        //opcion "parsed"
                        boolean inverse = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbInverse.setChecked(inverse);
                        break;
                    //Sin efecto en este dialogo
                    case StructReport.IMAGE_PATH:
                        //nada que hacer
                        break;
                    //Editamos el texto
                    case StructReport.TEXT:
                        //Colocamos el texto
                        txtQR.setText(item.getParams()[0]);
                        break;
                    //Editamos el tamaño de fuente
                    case StructReport.SIZE_FONT:
                        //Tomamos el tamaño
                        int ts = Integer.parseInt(item.getParams()[0]);
                        //Comprobamos que sea mayor que 0
                        if (ts > 0) {
                            //el seekbar empieza en 0
                            ts--;
                            //asignamos el nuevo tamaño al progresbar
                            sbFontSize.setProgress(ts);
                        }
                        break;
                }
            }

        } else {
            //Cargamos el texto en el editText si no se ha recibido objeto
            //Post para que se ejecute en el siguiente ciclo
            txtQR.post(new SetEditTextRunnable(this, txtQR));
        }

        //Colocamos un listener para cerrar el dialogo
        btnCancelar.setOnClickListener(new DismissClickListener2(this, dialogoQRsrc));
        //Colocamos un evento sobre el boton de limpieza
        btnClr.setOnClickListener(new EditTextPostClickListener(this, txtQR));
        //Evento que genera la muestra
        {
            //Creo el evento y lo agrego a la UI
            btnSample.setOnClickListener(new TextPreviewClickListener(this, txtQR, sbFontSize,
                    cbBold, cbUnder, cbInverse, rgTitulo));
        }
        //Evento que añade el elemento a la lista
        {
            //Creo el evento y lo agrego a la UI
            btnAdd.setOnClickListener(new TextAddDialogClickListener(this, txtQR,
                    rgTitulo, sbFontSize, cbBold, cbUnder, cbInverse, objUp, dialogoQRsrc
            ));
        }
        //Mostramos el dialogo
        dialogoQRsrc.show();
    }

    //Muestra el dialogo de impresion de HTML
    void showHtmlTestDialog(StructReport msr, PrintObj objUp) {

        //Generamos el cuadro de dialogo
        ContextThemeWrapper ftd = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        // The HTML editor reads only the text key (30307) from an existing element; any other keys
        // are ignored.
        final Dialog dialogoQRsrc =
                new Dialog(ftd);
        //Les indicamos que no dispongan de titulo
        dialogoQRsrc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Cargamos la vista del dialogo de mensaje
        dialogoQRsrc.setContentView(R.layout.dialog_test_html);
        //No se puede cancelar este mensaje tocando fuera de él
        dialogoQRsrc.setCanceledOnTouchOutside(false);
        //Forzamos a que tome un color, no la transparencia de base
        dialogoQRsrc.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        //Cargamos los controles del dialogo
        //Boton de cierre del cuadro de dialogo
        ImageView btnCancelar = (ImageView) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_close);
        //El codigo HTML a imprimir
        EditText txtHTML = (EditText) dialogoQRsrc.findViewById(R.id.dialog_test_text_et_message);
        //Boton de limpieza de mensaje a mostrar
        Button btnClr = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_clear);
        //Boton para ver la sample
        Button btnSample = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_view);
        //Boton para añadir el mensaje
        Button btnAdd = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_btn_add_print);
        //Ver un ejemplo de HTML
        Button btnExample = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_example);

        //Si hay algun elemento para editar
        if (msr != null) {
            //Para cada uno de los elementos de la estructura
            for (SReportItem item : msr.getItems()) {
                //Tomamos la key de cada uno
                switch (item.getIdKey()) {
                    //Editamos el texto
                    case StructReport.TEXT:
                        //Colocamos el texto
                        txtHTML.setText(item.getParams()[0]);
                        break;
                }
            }
        }
        //Colocamos un listener para cerrar el dialogo
        btnCancelar.setOnClickListener(new CloseDialogListener(this, dialogoQRsrc));
        //Colocamos un evento sobre el boton de limpieza
        btnClr.setOnClickListener(new ClearInputListener(this, txtHTML));
        //Evento que genera la muestra
        btnSample.setOnClickListener(new DefaultPreviewClickListener(this, txtHTML));
        //Añadir el evento de añadir el elemento a la lista
        btnAdd.setOnClickListener(new TextAddClickListener(this, txtHTML, objUp, dialogoQRsrc));
        //Ejemplo
        btnExample.setOnClickListener(new PreviewSampleClickListener(this, txtHTML));
        //Mostramos el dialogo
        dialogoQRsrc.show();
    }

    //Muestra el dialogo de impresion de QR
    void showQrCodeTestDialog(StructReport msr, PrintObj objUp) {
        //Generamos el cuadro de dialogo
        ContextThemeWrapper ftd = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        // QR editor; alignment uses the same 90001 to 90003 codes as the other dialogs, mapped
        // onto the QR layout's own radio ids.
        final Dialog dialogoQRsrc =
                new Dialog(ftd);
        //Les indicamos que no dispongan de titulo
        dialogoQRsrc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Cargamos la vista del dialogo de mensaje
        dialogoQRsrc.setContentView(R.layout.dialog_test_qrcode);
        //No se puede cancelar este mensaje tocando fuera de él
        dialogoQRsrc.setCanceledOnTouchOutside(false);
        //Forzamos a que tome un color, no la transparencia de base
        dialogoQRsrc.getWindow().setBackgroundDrawableResource
                (R.drawable.layaout_bg_background);

        //region Obtenemos los controles del layout
        //Boton de cierre del cuadro de dialogo
        ImageView btnCancelar = (ImageView) dialogoQRsrc.
                findViewById(R.id.dialog_test_qrcode_btn_close);
        //El RadioGroup para el alineado del QR
        RadioGroup rgTitulo = (RadioGroup)
                dialogoQRsrc.findViewById(R.id.dialog_test_qrcode_rg_align);
        //El texto a mostrar en el QR
        EditText txtQR =
                (EditText) dialogoQRsrc.
                        findViewById(R.id.dialog_test_qrcode_et_message);
        //Boton de limpieza de mensaje a mostrar
        Button btnClr =
                (Button) dialogoQRsrc.
                        findViewById(R.id.dialog_test_qrcode_btn_clear);
        //Boton para ver la sample
        Button btnSample = (Button) dialogoQRsrc.
                findViewById(R.id.dialog_test_qrcode_btn_view);
        //Boton para añadir el mensaje
        Button btnAdd = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_qrcode_btn_add_print);

        //endregion
        //Si hay algun elemento para editar
        if (msr != null) {
            //Para cada uno de los elementos de la estructura
            for (SReportItem item : msr.getItems()) {
                //Tomamos la key de cada uno
                switch (item.getIdKey()) {
                    //Cargamos el align
                    case StructReport.ALIGNMENT:
                        //Obtenemos la configuracion de aliniamiento
                        String alignParam = item.getParams()[0];
                        //lo cargamos en una variable
                        int align = Integer.parseInt(alignParam);
                        //id del control
                        int rbId = -1;
                        //Segun sea lo modificamos
                        switch (align) {
                            case 90001:
                                //nos situamos en izquierda
                                rbId = R.id.dialog_test_qrcode_rg_align_left;
                                break;
                            case 90002:
                                //me situo en el centro
                                rbId = R.id.dialog_test_qrcode_rg_align_center;
                                break;
                            case 90003:
                                //me sitito a la derecha
                                rbId = R.id.dialog_test_qrcode_rg_align_right;
                                break;
                        }
                        //Si al final hubo algun elemento
                        if (rbId != -1)
                            //Se activa el radioButton que corresponda
                            rgTitulo.check(rbId);
                        break;
                    //Editamos el codigo de la seccion QR
                    case StructReport.BARCODE_DATA:
                    // Both keys fill the same text field, so if an element carries both, the one
                    // that comes later in getItems wins.
                    case StructReport.QR_DATA:
                        //Colocamos el texto
                        txtQR.setText(item.getParams()[0]);
                        break;
                }
            }
        }
        //Colocamos un listener para cerrar el dialogo
        btnCancelar.setOnClickListener(new CancelDialogListener(this, dialogoQRsrc));
        //Colocamos un evento sobre el boton de limpieza
        btnClr.setOnClickListener(new ClearEditorListener(this, txtQR));
        //Evento que genera la muestra
        btnSample.setOnClickListener(new QrPreviewClickListener(this, txtQR, rgTitulo));
        //Añadir el evento de añadir el elemento a la lista
        btnAdd.setOnClickListener(new QrAddDialogClickListener(this, txtQR, rgTitulo, objUp, dialogoQRsrc));
        //Mostramos el dialogo
        dialogoQRsrc.show();
    }

    //Muestra el dialogo de impresion de texto
    void showTextTestDialog(StructReport msr, PrintObj objUp) {
        //Generamos el cuadro de dialogo
        ContextThemeWrapper ftd = new ContextThemeWrapper(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        // Text editor. Unlike the counter and date/time dialogs, it leaves the text field empty
        // when no element is passed.
        final Dialog dialogoQRsrc =
                new Dialog(ftd);
        //Les indicamos que no dispongan de titulo
        dialogoQRsrc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Cargamos la vista del dialogo de mensaje
        dialogoQRsrc.setContentView(R.layout.dialog_test_text);
        //No se puede cancelar este mensaje tocando fuera de él
        dialogoQRsrc.setCanceledOnTouchOutside(false);
        //Forzamos a que tome un color, no la transparencia de base
        dialogoQRsrc.getWindow().setBackgroundDrawableResource(R.drawable.layaout_bg_background);

        //Recogemos los controles del layout
        //Boton de cierre del cuadro de dialogo
        final ImageView btnCancelar = (ImageView) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_close);
        //El RadioGroup para para el alineado
        RadioGroup rgTitulo = (RadioGroup) dialogoQRsrc.findViewById(R.id.dialog_test_text_rg_align);
        //efecto negrita
        CheckBox cbBold = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_bold);
        //Efecto subrayado
        CheckBox cbUnder = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_underline);
        //Efecto inverso
        CheckBox cbInverse = (CheckBox) dialogoQRsrc.findViewById(R.id.dialog_test_text_cb_style_inverse);
        //Tamaño del texto
        SeekBar sbFontSize = (SeekBar) dialogoQRsrc.findViewById(R.id.dialog_test_text_sb_fontsize);
        //Muestra el tamaño actual
        TextView tvfontSize = (TextView) dialogoQRsrc.findViewById(R.id.dialog_test_text_tv_fontsize_display);
        //El texto a imprimir
        EditText txtQR = (EditText) dialogoQRsrc.findViewById(R.id.dialog_test_text_et_message);
        //Boton de limpieza de mensaje a mostrar
        Button btnClr = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_clear);
        //Boton para ver la sample
        Button btnSample = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_text_btn_view);
        //Boton para añadir el mensaje
        Button btnAdd = (Button) dialogoQRsrc.findViewById(R.id.dialog_test_btn_add_print);

        //Forzamos la apariencia inicial del seek bar al mayor tamaño, posisbles son 1-8
        sbFontSize.setMax(5 + 2);
        //Forzamos el progreso inicial en el pixel: 0 (el mas pequeño)
        sbFontSize.setProgress(0);
        //Evento para cuando este control cambie su valor
        sbFontSize.setOnSeekBarChangeListener(new FontSizeSeekListener(this, tvfontSize, sbFontSize));

        //Si hay algun elemento para editar
        if (msr != null) {
            //Para cada uno de los elementos de la estructura
            for (SReportItem item : msr.getItems()) {
                //Tomamos la key de cada uno
                switch (item.getIdKey()) {
                    //Cargamos el align
                    case StructReport.ALIGNMENT:
                        //Obtenemos la configuracion de aliniamiento
                        String alignParam = item.getParams()[0];
                        //lo cargamos en una variable
                        int align = Integer.parseInt(alignParam);
                        //id del control
                        int rbId = -1;
                        //Segun sea lo modificamos
                        switch (align) {
                            case 90001:
                                //nos situamos en izquierda
                                rbId = R.id.dialog_test_text_rg_align_left;
                                break;
                            case 90002:
                                //me situo en el centro
                                rbId = R.id.dialog_test_text_rg_align_center;
                                break;
                            case 90003:
                                //me sitito a la derecha
                                rbId = R.id.dialog_test_text_rg_align_right;
                                break;
                        }
                        //Si al final hubo algun elemento
                        if (rbId != -1)
                            //Se activa el radioButton que corresponda
                            rgTitulo.check(rbId);
                        break;
                    //Cargamos el estilo negrita
                    case StructReport.BOLD:
                        //opcion "parsed"
                        boolean bold = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbBold.setChecked(bold);
                        break;
                    //Cargamos el estilo subrayado
                    case StructReport.UNDERLINED:
                        //opcion "parsed"
                        boolean under = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbUnder.setChecked(under);
                        break;
                    //Cargamos el estilo inverso
                    case StructReport.REVERSE:
                        //opcion "parsed"
                        boolean inverse = Boolean.parseBoolean(item.getParams()[0]);
                        //si se considera o no activo
                        cbInverse.setChecked(inverse);
                        break;
                    //Editamos el texto
                    case StructReport.TEXT:
                        //Colocamos el texto
                        txtQR.setText(item.getParams()[0]);
                        break;
                    //Editamos el tamaño de fuente
                    case StructReport.SIZE_FONT:
                        //Tomamos el tamaño
                        int ts = Integer.parseInt(item.getParams()[0]);
                        //Comprobamos que sea mayor que 0
                        if (ts > 0) {
                            //el seekbar empieza en 0
                            ts--;
                            //asignamos el nuevo tamaño al progresbar
                            sbFontSize.setProgress(ts);
                        }
                        break;
                }
            }
        }
        //Colocamos un listener para cerrar el dialogo
        btnCancelar.setOnClickListener(new DismissClickListener(this, dialogoQRsrc));
        //Colocamos un evento sobre el boton de limpieza
        btnClr.setOnClickListener(new ClearTextClickListener(this, txtQR));
        //Evento que genera la muestra
        btnSample.setOnClickListener(new PreviewClickListener(this, txtQR, sbFontSize,
                cbBold, cbUnder, cbInverse, rgTitulo));
        //Añadir el evento de añadir el elemento a la lista
        btnAdd.setOnClickListener(new AddToPrintClickListener(this, txtQR, rgTitulo, sbFontSize,
                cbBold, cbUnder, cbInverse, objUp, dialogoQRsrc));
        //Mostramos el dialogo
        dialogoQRsrc.show();
    }
    //endregion
    //endregion

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The drop-down uses the same row layout and listeners as the normal view.
        return createItemView(position, convertView, parent);
    }

    /**
     * getView and getDropDownView both go through createItemView, so a row change has to be made
     * only there.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed through so createItemView can reuse it and inflate only when it is
        // null.
        return createItemView(position, convertView, parent);
    }
}
