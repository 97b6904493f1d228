/*
 * Exercises the report editor DialogEditReport and the manager DialogManReport under Robolectric.
 * Covers building, saving, reopening, previewing and printing a report, refusing bad input, adding
 * PDF pages, worker threads ending, and creating, renaming, copying and deleting report files.
 * edit() opens the editor for a file name and waits for it to load. addItem() clicks a toolbar
 * button and fills the item dialog. commands() flattens a StructReport into "key=params" strings,
 * which MainScreenTest also uses. Tests mostly check what the dialogs show, what the adapter
 * holds, and the print intent that is sent.
 */
package es.valrarex.printerplus;

import static es.valrarex.printerplus.PrintServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import es.valrarex.printerplus.a.StoragePaths;
import es.valrarex.printerplus.other.FileSizeUtils;
import es.valrarex.printerplus.printcom.models.PrintObj;
import es.valrarex.printerplus.printcom.models.StructReport;
import es.valrarex.printerplus.printcom.models.util.SReportItem;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportEditorTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The editor and the manager read and write report files, so storage permissions are
        // granted before each test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static DialogEditReport edit(String name) throws InterruptedException {
        // FNAMEWTHEXT names the report file to open. Tests pass "" for an editor with no saved
        // file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogEditReport.class).putExtra("FNAMEWTHEXT", name);
        DialogEditReport editor = Robolectric.buildActivity(DialogEditReport.class, intent).setup().get();
        // A fixed 500 ms of looper time lets the editor finish loading before the test clicks
        // anything.
        await(() -> false, 500);
        return editor;
    }

    /** Opens an item dialog from the editor's toolbar, types the text and presses Add. */
    static Dialog addItem(DialogEditReport editor, int toolButton, int textField, int addButton, String text) {
        editor.findViewById(toolButton).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null text skips typing, for items such as the counter whose dialog has no field.
        // Callers then pass 0 as the field id.
        if (text != null) ((EditText) dialog.findViewById(textField)).setText(text);
        dialog.findViewById(addButton).performClick();
        idle();
        return dialog;
    }

    static List<String> commands(StructReport report) {
        List<String> items = new ArrayList<>();
        // Parameters are joined with commas, so an item without parameters shows up as "key=", as
        // the cut check below relies on.
        for (SReportItem item : report.getItems()) items.add(item.getIdKey() + "=" + String.join(",", item.getParams()));
        return items;
    }

    @Test
    public void reportBuiltInTheEditorIsSavedReopenedPreviewedAndPrinted() throws Exception {
        // Creates the empty report file that edit() then opens.
        FileSizeUtils.createFile("Lunch");
        DialogEditReport editor = edit("Lunch");
        addItem(editor, R.id.diag_test_btn_addText, R.id.dialog_test_text_et_message, R.id.dialog_test_btn_add_print, "Menu of the day");
        addItem(editor, R.id.diag_test_btn_counter, 0, R.id.dialog_test_btn_add_print, null);
        addItem(editor, R.id.diag_test_btn_addBarcode, R.id.dialog_test_bcode_et_message, R.id.dialog_test_bcode_btn_add_print, "0123456");
        addItem(editor, R.id.diag_test_btn_addQRcode, R.id.dialog_test_qrcode_et_message, R.id.dialog_test_qrcode_btn_add_print, "https://menu.example/");
        assertEquals(4, editor.adapter.getCount());

        editor.findViewById(R.id.dialog_test_btn_save).performClick();
        // Saving completes only after the click returns, so the test polls until the file is
        // non-empty.
        await(() -> FileSizeUtils.getFileLength("Lunch") > 0, 5000);

        DialogEditReport reopened = edit("Lunch");
        // Reopening loads the items while the looper runs, so the test waits until all four are
        // back.
        await(() -> reopened.items.size() == 4, 5000);
        List<Integer> types = new ArrayList<>();
        for (PrintObj item : reopened.items) types.add(item.getImgid());
        // Reopening keeps the items in the order they were added, and each keeps its type.
        assertEquals(List.of(StoragePaths.PrintItemType.TEXTO.id, StoragePaths.PrintItemType.SERIAL_NUMBER.id,
                StoragePaths.PrintItemType.CODIGO_BARRAS.id, StoragePaths.PrintItemType.CODIGO_QR.id), types);
        // The counter item reopens with the description "2".
        assertEquals("2", reopened.items.get(1).getDesctext());

        reopened.findViewById(R.id.dialog_test_btn_view).performClick();
        // Waits for the full preview dialog, which has the share button and one page image for
        // each of the four items.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.diag_msg_btn_share) != null
                && ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.diag_msg_im_parent)).getChildCount() == 4, 10000);
        LinearLayout pages = ShadowDialog.getLatestDialog().findViewById(R.id.diag_msg_im_parent);
        assertEquals(4, pages.getChildCount());
        for (int i = 0; i < 4; i++) assertTrue(((ImageView) pages.getChildAt(i)).getDrawable() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_msg_btn_save_header).performClick();
        assertEquals(app.getString(R.string.header_set), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.diag_msg_btn_save_footer).performClick();
        assertEquals(app.getString(R.string.footer_set), ShadowToast.getTextOfLatestToast());
        // Both buttons store their flag in CUSTOM_PREFS besides showing a toast.
        assertTrue(app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).getBoolean("HEADER_EN", false) && app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE).getBoolean("FOOTER_EN", false));

        // With the cut box checked, the last command sent must be the cut key with no parameters.
        reopened.cutCheckBox.setChecked(true);
        reopened.findViewById(R.id.dialog_test_btn_print).performClick();
        // peek does not consume the intent, so getNextStartedService below still returns it.
        await(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        Intent print = shadowOf(app).getNextStartedService();
        assertTrue(print.getBooleanExtra("S2PRINT", false));
        List<String> sent = commands(print.getParcelableExtra("STRUCTREPORT"));
        assertTrue(sent.contains("30307=Menu of the day"));
        // The text item and the counter value arrive under the same key.
        assertTrue(sent.contains("30307=2"));
        assertTrue(sent.contains("30317=0123456"));
        assertTrue(sent.contains("30327=https://menu.example/"));
        assertEquals("30330=", sent.get(sent.size() - 1));
    }

    @Test
    public void emptyTextItemIsRefused() throws Exception {
        DialogEditReport editor = edit("");
        // An empty text is refused: nothing is added and the item dialog stays open under a
        // message dialog.
        Dialog itemDialog = addItem(editor, R.id.diag_test_btn_addText, R.id.dialog_test_text_et_message, R.id.dialog_test_btn_add_print, "");
        assertEquals(0, editor.adapter.getCount());
        assertTrue(itemDialog.isShowing());
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Please fill some content to add to print!!!", ((TextView) message.findViewById(R.id.message_text)).getText().toString());
    }

    /** The text of the message dialog on top. */
    static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_text)).getText().toString();
    }

    @Test
    public void barcodeHeightThatIsNoIntIsRefusedWithAMessage() throws Exception {
        DialogEditReport editor = edit("");
        // Adds one barcode item without setting a height, so the check at the end can read its
        // value.
        addItem(editor, R.id.diag_test_btn_addBarcode, R.id.dialog_test_bcode_et_message, R.id.dialog_test_bcode_btn_add_print, "0123456");
        editor.findViewById(R.id.diag_test_btn_addBarcode).performClick();
        idle();
        Dialog added = ShadowDialog.getLatestDialog();
        ((EditText) added.findViewById(R.id.dialog_test_bcode_et_message)).setText("0123456");
        // Opens the edit dialog for item 0 through its list row, so both the add dialog and the
        // edit dialog can be tested.
        editor.adapter.getView(0, null, editor.findViewById(R.id.dialog_test_lv)).findViewById(R.id.list_item_to_print_btn_edit).performClick();
        idle();
        Dialog edited = ShadowDialog.getLatestDialog();
        for (Dialog dialog : new Dialog[]{added, edited}) {
            ((EditText) dialog.findViewById(R.id.dialog_test_bcode_et_height)).setText("99999999999");
            // Both the preview button and the add button must refuse the height, in both dialogs.
            for (int button : new int[]{R.id.dialog_test_bcode_btn_view, R.id.dialog_test_bcode_btn_add_print}) {
                dialog.findViewById(button).performClick();
                idle();
                assertEquals("Please fill a valid barcode height!!!", message());
            }
        }
        assertEquals(1, editor.adapter.getCount());
        // The first item still carries 60 under that key, so the refused edit did not change it.
        assertTrue(commands(editor.adapter.getItem(0).getMsr()).contains("30321=60"));
    }

    @Test
    public void twoPdfsAddedAtOnceKeepAPageImageEach() throws Exception {
        String[] files = new String[2];
        // Two one-page PDFs of different sizes: 400 and 300 points high.
        PDRectangle[] sizes = {new PDRectangle(300, 400), new PDRectangle(200, 300)};
        for (int i = 0; i < 2; i++) {
            try (PDDocument doc = new PDDocument()) {
                doc.addPage(new PDPage(sizes[i]));
                files[i] = new File(app.getFilesDir(), i + ".pdf").getPath();
                doc.save(files[i]);
            }
        }
        DialogEditReport editor = edit("");
        editor.findViewById(R.id.diag_test_btn_addImage).performClick();
        // The image button starts a picker. The test hands back a result whose FILES extra lists
        // both PDFs at once.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), 0, new Intent().putExtra("FILES", files));
        await(() -> editor.adapter.getCount() == 2, 10000);
        for (int i = 0; i < 2; i++) {
            // The second command of each item holds the page image path after the "30311=" prefix.
            String image = commands(editor.adapter.getItem(i).getMsr()).get(1).substring("30311=".length());
            // Each decoded image must be as many pixels high as its own page is in points, 400 and
            // then 300, so each item kept its own image.
            assertEquals((int) sizes[i].getHeight(), BitmapFactory.decodeFile(image).getHeight());
        }
    }

    /** Threads started since {@code before} that still sit in a looper. */
    static long loopingWorkers(Set<Thread> before) {
        // Counts threads absent from the before set that are not HandlerThreads and are inside a
        // Looper method whose name ends in "loop".
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey()) && !(e.getKey() instanceof HandlerThread))
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().equals("android.os.Looper") && f.getMethodName().endsWith("loop"))).count();
    }

    @Test
    public void previewWorkersEndWithTheirWork() throws Exception {
        DialogEditReport editor = edit("");
        addItem(editor, R.id.diag_test_btn_addText, R.id.dialog_test_text_et_message, R.id.dialog_test_btn_add_print, "Soup");
        // Takes a snapshot of the threads before the previews run, so only threads started from
        // here on are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        editor.adapter.getView(0, null, editor.findViewById(R.id.dialog_test_lv)).findViewById(R.id.list_item_to_print_btn_edit).performClick();
        idle();
        // Opens the single-item preview from the item's edit dialog. The full-report preview
        // follows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_test_text_btn_view).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.diag_msg_im) != null, 5000);
        editor.findViewById(R.id.dialog_test_btn_view).performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.diag_msg_btn_share) != null, 5000);
        // Each preview's worker thread must leave its looper within 5 s of its work being done.
        await(() -> loopingWorkers(before) == 0, 5000);
        assertEquals(0, loopingWorkers(before));
    }

    @Test
    public void managerCreatesRenamesCopiesAndDeletesReports() throws Exception {
        DialogManReport manager = Robolectric.buildActivity(DialogManReport.class).setup().get();
        // Starts a new report through the naming dialog. The list then shows one entry.
        manager.findViewById(R.id.drm_btn_addnew).performClick();
        idle();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.dfn_et_input)).setText("Breakfast");
        naming.findViewById(R.id.dfn_btn_done).performClick();
        idle();
        ListView list = manager.findViewById(R.id.drm_lv);
        assertEquals(1, list.getAdapter().getCount());

        // Action 2 renames the report: the file under the old name is gone and one under the new
        // name exists.
        new ReportFileActionListener(manager, "Breakfast").onClick(null, 2);
        idle();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.dfn_et_input)).setText("Brunch");
        rename.findViewById(R.id.dfn_btn_done).performClick();
        idle();
        assertTrue(FileSizeUtils.getRecordFile("Brunch").exists());
        assertFalse(FileSizeUtils.getRecordFile("Breakfast").exists());

        // Action 1 copies the report under the same name with "(copy)" added, giving two list
        // entries.
        new ReportFileActionListener(manager, "Brunch").onClick(null, 1);
        idle();
        assertTrue(FileSizeUtils.getRecordFile("Brunch(copy)").exists());
        assertEquals(2, list.getAdapter().getCount());

        // Action 3 deletes the report only after the confirm dialog's button is pressed.
        new ReportFileActionListener(manager, "Brunch").onClick(null, 3);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        idle();
        assertFalse(FileSizeUtils.getRecordFile("Brunch").exists());
        assertEquals(1, list.getAdapter().getCount());
    }
}
