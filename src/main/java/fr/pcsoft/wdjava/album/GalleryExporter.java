/*
 * Publishes a file or drawing into the device gallery. After the storage permission check on
 * Marshmallow and later and an external-storage state check, the input is handled in one of two
 * ways. A WDImage is written as a new PNG in the public Pictures directory. Any other value is
 * read as a path and copied into Pictures or Movies according to its MIME type, or left alone if
 * it is already in the gallery. The written file is then handed to a MediaScanner so the media
 * store picks it up.
 */
package fr.pcsoft.wdjava.album;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.file.FileCopier;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.file.MediaFileUtils;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.UiException;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.ui.dessin.WDImage;
import fr.pcsoft.wdjava.ui.dessin.peintre.ImagePeintre;
import support.annotations.RequiresApi;

import java.io.File;
import java.io.IOException;

public class GalleryExporter extends AlbumSelector {
    public static final void saveToGallery(WDObjet file) throws MediaException, FileException {
        if (DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.MARSHMALLOW))
            try {
                PermissionManager.checkStoragePermission();
            } catch (PermissionManager.PermissionException e) {
                throw new FileException(101794, e.getMessage());
            }
        if (DebugLog.getExternalStorageState() != 1) {
            throw new MediaException(WDMessages.getMessage("#ERR_ECRITURE_MEMOIRE_EXTERNE"));
        }
        String sPathName = null;
        // checkType returns null for values that are not images, and such values are then treated
        // as a file path string.
        WDImage dessin = file.checkType(WDImage.class);
        if (dessin == null) {
            File f = FileHelper.getFile(file.getString());
            if (!f.exists()) {
                throw new MediaException(WDMessages.getMessage("#FICHIER_INEXISTANT", f.getPath()));
            }
            // A file already in the gallery is neither copied nor rescanned.
            if (MediaFileUtils.isInGallery(f)) {
                // On a déjà sa même vue dans la galerie
                return;
            }
            String sTypeMedia = MediaFileUtils.getMimeType(f);
            String sDirId;
            if (sTypeMedia.startsWith("image")) {
                sDirId = Environment.DIRECTORY_PICTURES;
            } else if (sTypeMedia.startsWith("video")) {
                sDirId = Environment.DIRECTORY_MOVIES;
            } else {
                // Only image and video MIME types are exported; anything else is reported along
                // with the file's extension part.
                throw new MediaException(WDMessages.getMessage("#EXTENSION_NON_RECONNUE", FileHelper.extractPart(f.getPath(), 8)));
            }
            File dstDir = Environment.getExternalStoragePublicDirectory(sDirId);
            String sName = FileHelper.extractPart(f.getPath(), 4);
            String sExtension = FileHelper.extractPart(f.getPath(), 8);
            String sRename = sName + sExtension;
            File dst = new File(dstDir, sRename);
            // The counter goes between the name part and the extension part, giving name_1, then
            // name_2 and so on, until no existing file clashes.
            for (int ni = 1; dst.exists(); ni++) {
                sRename = sName + "_" + ni + sExtension;
                dst = new File(dstDir, sRename);
            }
            sPathName = dst.getAbsolutePath();
            try {
                FileCopier.copy(f, dst, new FileCopier.CopyOptions());
            } catch (IOException e) {
                throw new MediaException(e.getMessage());
            }
        } else {
            // A drawing always gets a new timestamp-based PNG name in Pictures, with no existence
            // check.
            sPathName = FileHelper.toDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
                    + createImageName("png");
            ImagePeintre ip = dessin.getImagePeintre(1, false);
            try {
                ip.saveToFile(sPathName, 0, -9999, "png");
            } catch (UiException e) {
                throw new MediaException(e.getMessage(), e.getMesssageSysteme());
            }
        }
        // Le chemin est valide
        Context context = WDApplication.getInstance().getContext();
        MediaScanner scanner = new MediaScanner(context);
        scanner.scanPath(sPathName);
    }

    /**
     * A one-shot client: scanPath stores the path and connects, the connected callback scans it,
     * and completion disconnects and clears both fields, so each instance serves a single scan.
     */
    private static class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private MediaScannerConnection connection;
        private String pendingPath;

        public MediaScanner(Context context) {
            this.connection = new MediaScannerConnection(context, this);
        }

        public final void release() {
            this.connection = null;
            this.pendingPath = null;
        }

        public final void scanPath(String path) {
            // The path is stored before connect because the connected callback reads it.
            this.pendingPath = path;
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            this.connection.scanFile(this.pendingPath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.connection.disconnect();
            this.release();
        }
    }
}
