package es.valrarex.printerplus;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * Public external storage folders as a device gives them: the name, leading slash or not, under
 * the external storage folder. (Robolectric's own shadow resolves "/RCTI/..." at the disk root.)
 */
@Implements(Environment.class)
public class StorageShadow extends ShadowEnvironment {

    /**
     * new File(parent, type) places "/RCTI" and "RCTI" alike under the external storage folder.
     */
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        return new File(Environment.getExternalStorageDirectory(), type);
    }
}
