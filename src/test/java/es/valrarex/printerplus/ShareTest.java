/*
 * Drives SharedContent under Robolectric with share, view and print-service intents, and checks
 * what it previews, prints, stores and passes on. Each test builds the activity through share,
 * which waits for the first preview or for the activity to finish. It then reads the report handed
 * to PrintService through printed, which takes the next started service off the application's
 * queue. CUSTOM_PREFS flags are set in setUp before any activity starts. Tests that press the
 * print button turn PRINT_STARTING off first, while the others read a printed report without any
 * click.
 */
package es.valrarex.printerplus;

import static es.valrarex.printerplus.PrintServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintJob;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import es.valrarex.printerplus.printcom.models.StructReport;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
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
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /**
     * Both fields are built per test instance, and Robolectric gives each test a fresh
     * application, so preference writes do not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("CUSTOM_PREFS", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Storage permissions are granted up front so the activity's permission checks pass when
        // it reads shared files and writes its own images.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit writes synchronously, so both flags are in place before any activity built in a
        // test reads them.
        prefs.edit().putBoolean("EULA_AGREED", true).putBoolean("PRINT_STARTING", true).commit();
    }

    /**
     * setup() takes the activity through create, start and resume. The condition given to await
     * with 20000 holds once the activity is finishing or its first preview bitmap exists, which
     * covers shares that render a preview and shares that only close.
     */
    private SharedContent share(Intent intent) throws InterruptedException {
        SharedContent content = Robolectric.buildActivity(SharedContent.class, intent).setup().get();
        await(() -> content.isFinishing() || content.previews.length > 0 && content.previews[0] != null, 20000);
        return content;
    }

    /**
     * FileProvider resolves the file against the provider registered under this authority, and
     * getUriForFile throws for a file outside that provider's configured paths.
     */
    private Uri providerUri(File file) {
        return FileProvider.getUriForFile(app, "es.valrarex.printerplus.vista.GenFileProvider", file);
    }

    /** The report that reached PrintService, as "code=param" lines. */
    private List<String> printed() {
        // Each call removes one intent from Robolectric's started-service queue, so two calls in
        // one test read two different services.
        Intent print = shadowOf(app).getNextStartedService();
        assertEquals(PrintService.class.getName(), print.getComponent().getClassName());
        return ReportEditorTest.commands((StructReport) print.getParcelableExtra("STRUCTREPORT"));
    }

    /**
     * Writes a two-page Letter PDF with one filled 400 by 200 rectangle per page, at y 300 on the
     * first page and y 400 on the second, so the pages render differently; the file is returned so
     * callers can pass it straight on.
     */
    private static File twoPagePdf(File file) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 2; i++) {
                PDPage page = new PDPage(PDRectangle.LETTER);
                doc.addPage(page);
                try (PDPageContentStream stream = new PDPageContentStream(doc, page)) {
                    stream.addRect(100, 300 + 100 * i, 400, 200);
                    stream.fill();
                }
            }
            doc.save(file);
        }
        return file;
    }

    @Test
    public void sharedTextIsPreviewedAndPrintedWithACut() throws Exception {
        SharedContent content = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Table 4\nTwo coffees"));

        // The preview is 384 pixels wide whatever the text, with a height set by the rendered
        // lines.
        assertTrue(content.previews[0].getWidth() == 384 && content.previews[0].getHeight() > 0);
        List<String> report = printed();
        // The shared text reaches the report as one entry with its newline kept, followed by a cut
        // entry whose parameter the split ignores.
        assertEquals("30307=Table 4\nTwo coffees", report.get(0));
        assertEquals(String.valueOf(StructReport.CUT), report.get(1).split("=")[0]);
        // With PRINT_STARTING on, the activity closes itself after handing over the report.
        assertTrue(content.isFinishing());
    }

    @Test
    public void sharedImageIsPreviewedAtPaperWidthAndPrintedFromItsSavedFile() throws Exception {
        // A 200 by 100 black PNG, narrower than the preview, is written to the files folder and
        // shared through FileProvider as a content Uri.
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLACK);
        File png = new File(app.getFilesDir(), "ticket.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SharedContent content = share(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, providerUri(png)));

        // The 200-pixel-wide image is scaled up to 384 for the preview.
        assertEquals(384, content.previews[0].getWidth());
        List<String> report = printed();
        assertEquals(2, report.size());
        // The first entry's parameter starts after the six characters of "30311=" and must name a
        // file that exists, so the printer is given a saved image path.
        assertTrue(report.get(0).startsWith("30311=") && new File(report.get(0).substring(6)).isFile());
    }

    @Test
    public void sharedPdfGivesOnePreviewPerPageAndTheSharedPngStacksThem() throws Exception {
        // Automatic printing is off, so nothing reaches PrintService until btn_print is pressed.
        prefs.edit().putBoolean("PRINT_STARTING", false).commit();
        File pdf = twoPagePdf(new File(app.getFilesDir(), "two.pdf"));
        SharedContent content = share(new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, providerUri(pdf)));
        assertEquals(2, content.previews.length);

        content.findViewById(R.id.btn_print).performClick();
        List<String> report = printed();
        assertEquals(3, report.size());
        assertTrue(report.get(1).startsWith("30311="));

        // btn_share sends the previews onward as one ACTION_SEND image.
        content.findViewById(R.id.btn_share).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The content Uri from the sent intent is decoded back into a bitmap through the app's
        // content resolver.
        Bitmap stacked = BitmapFactory.decodeStream(app.getContentResolver().openInputStream(sent.getParcelableExtra(Intent.EXTRA_STREAM)));
        Bitmap first = content.previews[0], second = content.previews[1];
        // Stacking is vertical with no gap and no scaling: the height is exactly the sum of both
        // previews.
        assertEquals(first.getHeight() + second.getHeight(), stacked.getHeight());
        // A pixel halfway down the second preview at x 200 must reappear in the stacked image
        // shifted down by the first preview's height, so the second page sits directly below the
        // first. With heights h1 and h2 the sampled row is h1 + h2 / 2.
        assertEquals(second.getPixel(200, second.getHeight() / 2), stacked.getPixel(200, first.getHeight() + second.getHeight() / 2));
    }

    @Test
    public void settingsDialogClampsAndStoresItsValuesThenRendersAgain() throws Exception {
        prefs.edit().putBoolean("PRINT_STARTING", false).commit();
        SharedContent content = share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Receipt"));
        content.findViewById(R.id.asc_btn_settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The copies field opens with 1 when NUMCOPIES has never been stored.
        assertEquals("1", ((EditText) dialog.findViewById(R.id.asc_et_ncopies)).getText().toString());
        ((EditText) dialog.findViewById(R.id.asc_et_im_inc)).setText(".");
        dialog.findViewById(R.id.asc_btn_im_inc_more).performClick();
        // After "." is typed into the image increment field and its plus button pressed, save
        // keeps the dialog open and stores no IMAGE_MULT, so an unparsable number blocks the whole
        // save.
        dialog.findViewById(R.id.diag_msg_sc_btn_save).performClick();
        assertTrue(dialog.isShowing());
        assertFalse(prefs.contains("IMAGE_MULT"));

        // One press on the copies plus button raises 1 to 2, and the lateral margin 250 and the
        // increment 1.237 are typed in directly.
        dialog.findViewById(R.id.asc_btn_ncopies_more).performClick();
        ((EditText) dialog.findViewById(R.id.asc_et_im_rlat)).setText("250");
        ((EditText) dialog.findViewById(R.id.asc_et_im_inc)).setText("1.237");
        // A fresh one-slot array holding null lets the following await detect a new render started
        // by saving.
        content.previews = new Bitmap[1];
        dialog.findViewById(R.id.diag_msg_sc_btn_save).performClick();
        await(() -> content.previews[0] != null, 10000);

        // The typed 250 is stored as 100, so the margin is capped at 100, and 1.237 is kept as
        // 1.24, rounded to two decimals.
        assertEquals(2, prefs.getInt("NUMCOPIES", 0));
        assertEquals(100, prefs.getInt("MARGIN_LATERAL", 0));
        assertEquals(1.24f, prefs.getFloat("IMAGE_MULT", 0), 0.001);
        assertNotNull(content.previews[0]);
    }

    @Test
    public void severalSharedImagesOnlyShowTheNotAvailableMessage() throws Exception {
        share(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"));
        assertEquals(app.getString(R.string.message_multiple_images_not_available_yet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deepLinkTextGoesToTheHtmlInterpreterKeepingPlusSigns() throws Exception {
        // The text parameter is percent-encoded HTML containing a literal plus. The interpreter
        // must receive "1+1", so the query is not decoded as a form, where plus would become a
        // space.
        share(new Intent(Intent.ACTION_VIEW, Uri.parse("printerplus://send?text=%3Cp%3E1+1%3C%2Fp%3E")));
        assertEquals("<p>1+1</p>", shadowOf(app).getNextStartedService().getStringExtra("PSERVPARSEHTML"));
        // An empty text parameter still starts the interpreter, with an empty string as the extra.
        share(new Intent(Intent.ACTION_VIEW, Uri.parse("printerplus://send?text=")));
        assertEquals("", shadowOf(app).getNextStartedService().getStringExtra("PSERVPARSEHTML"));
    }

    @Test
    public void printDialogJobOpensSharedContentWithItsPdfAndCopies() throws Exception {
        // The PDF bytes are read first so the proxy can write them whenever the job asks for its
        // data.
        byte[] pdf = Files.readAllBytes(twoPagePdf(new File(app.getCacheDir(), "job.pdf")).toPath());
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        info.setState(PrintJobInfo.STATE_QUEUED);
        info.setCopies(3);
        info.setDocumentInfo(new PrintDocumentInfo.Builder("job.pdf").build());
        // A dynamic proxy implements IPrintServiceClient: writePrintJobData copies the PDF into
        // the descriptor it is given, and every other call returns false where a boolean is
        // expected and null otherwise.
        IPrintServiceClient client = (IPrintServiceClient) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IPrintServiceClient.class}, (proxy, method, args) -> {
            if (method.getName().equals("writePrintJobData")) {
                new FileOutputStream(((ParcelFileDescriptor) args[0]).getFileDescriptor()).write(pdf);
            }
            return method.getReturnType() == boolean.class ? false : null;
        });
        ServicioImpresion service = Robolectric.buildService(ServicioImpresion.class).create().get();
        // The PrintJob is built through ReflectionHelpers from the service as context, the job
        // info and the proxy client.
        PrintJob job = ReflectionHelpers.callConstructor(PrintJob.class, ClassParameter.from(android.content.Context.class, service),
                ClassParameter.from(PrintJobInfo.class, info), ClassParameter.from(IPrintServiceClient.class, client));

        // Queuing the job makes the service start an activity carrying the job's copy count of 3.
        service.onPrintJobQueued(job);

        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("numcopies", 0));
        // The started intent is opened as a share and renders one preview per PDF page.
        SharedContent content = share(open);
        assertEquals(2, content.previews.length);
        // PRINT_STARTING is still on from setUp, so opening the job prints at once, and the report
        // holds seven entries.
        assertEquals(7, printed().size());
    }
}
