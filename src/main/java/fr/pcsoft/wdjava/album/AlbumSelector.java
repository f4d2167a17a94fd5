/*
 * Lets the user pick an image or video from an installed gallery app and turns the chosen content
 * URI into a local file path. There are two entry points. launchSelection hands the path to a
 * procedure callback through a one-shot broadcast receiver, while pickMediaPath runs an AlbumTask
 * whose ResultReceiver stores the path. Both check storage permission on Marshmallow and later,
 * then startChooser registers the receiver for the album action and launches an ACTION_GET_CONTENT
 * chooser. When the result arrives, extractResultPath resolves the URI: videos keep their
 * MediaStore path when one is found and otherwise get a temp copy, and images are always copied to
 * a new file. A cancelled selection yields an empty path.
 */
package fr.pcsoft.wdjava.album;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;

import fr.pcsoft.wdjava.core.IWDProcedure;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.ressources.messages.WDMessages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DebugLog;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileHelper;
import fr.pcsoft.wdjava.media.MediaException;
import fr.pcsoft.wdjava.ui.utils.TextDrawUtils;
import support.annotations.RequiresApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class AlbumSelector {
    public static final int MODE_UNKNOWN = Integer.MIN_VALUE;
    /**
     * These are bit flags, and callers test mode & MODE_VIDEO, so any mode with the video bit set
     * (0x03, for example) is handled as video.
     */
    public static final int MODE_IMAGE = 0x01;
    public static final int MODE_VIDEO = 0x02;

    public static final void launchSelection(final int mode, IWDProcedure callback) throws MediaException {
        final WDCallback wdCallback = WDCallback.create(callback, -1, 1);
        // Runtime storage permission is checked only from Marshmallow on, so older levels skip the
        // check; a denial is rethrown as a MediaException carrying the permission message.
        if (DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.MARSHMALLOW))
            try {
                PermissionManager.checkStoragePermission();
            } catch (PermissionManager.PermissionException e) {
                throw new MediaException(e.getMessage(), 101794);
            }

        // The receiver is one-shot: it handles a single album broadcast and unregisters itself in
        // finally, whether the path resolved, came back empty or failed.
        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    final String sPath = extractResultPath(intent, mode);
                    // An empty path means cancellation, so the callback runs only when there is a
                    // real path.
                    if (!StringUtils.isEmpty(sPath))
                        wdCallback.execute(new WDObjet[]{new WDChaine(sPath)});
                } catch (WDException we) {
                    // A WDException is rethrown as is so framework errors leave onReceive; every
                    // other exception is only logged.
                    throw we;
                } catch (Exception e) {
                    DebugLog.logError("Erreur durant la sélection d'une photo ou d'une vidéo.", e);
                } finally {
                    context.unregisterReceiver(this);
                }
            }

        };

        try {
            // A failure to start the chooser, such as no app handling the type, is rewrapped under
            // the generic album-selection message, with the original message kept as detail.
            startChooser(mode, receiver);
        } catch (MediaException e) {
            throw new MediaException(WDMessages.getMessage("#ERR_SELECT_ALBUM"), e.getMessage());
        }
    }

    protected static final String createVideoName() {
        // éviter toute collision...
        return StringUtils.format("video%1", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * This is the synchronous counterpart of launchSelection: it returns the path instead of
     * calling back, and it wraps any error raised while the task runs in a MediaException.
     */
    public static final String pickMediaPath(final int mode) throws MediaException {
        if (DebugLog.isApiLevelAtLeast(RequiresApi.ApiLevel.MARSHMALLOW))
            try {
                PermissionManager.checkStoragePermission();
            } catch (PermissionManager.PermissionException e) {
                throw new MediaException(e.getMessage(), 101794);
            }
        final AlbumTask task = new AlbumTask(mode);
        try {
            task.executeAndWait();
        } catch (Exception e) {
            throw new MediaException(WDMessages.getMessage("#ERR_SELECT_ALBUM"), e.getMessage());
        }
        return task.getResult().toString();
    }

    /**
     * This is the fallback for videos whose URI maps to no file path. It streams the content
     * through an 8 KB buffer into a temp file named by createVideoName, with no extension, and
     * returns that file's path. Close errors in finally are ignored so they cannot replace the
     * copy result or its exception.
     */
    private static final String copyStreamToFile(final Uri uri) throws IOException, FileException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(WDApplication.getInstance().getContentResolver().openInputStream(uri), 8192);
            final File file = FileHelper.createTempFile(createVideoName(), "", null);
            StreamUtils.copyToFile(in, file);
            return file.getPath();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Resolves a content URI to a filesystem path in up to three lookups. It reads the first
     * column of the URI's first row and takes the text after the last colon as a media ID. With
     * that ID it looks up DATA in the external table for the mode, then the internal one. If the
     * path is still null, it queries DATA directly on the URI. For example, a value of image:42
     * gives ID 42, while a value with no colon gives no ID and goes straight to the direct query.
     * Returns null when nothing matches.
     */
    private static final String queryFilePath(final Uri uri, final int mode) {
        final String[] proj = new String[]{Media.DATA,};
        Cursor cursor = null;
        String sPath = null;
        String sID = null;
        try {
            WDApplication appli = WDApplication.getInstance();
            cursor = appli.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String sWholeID = cursor.getString(0);
                if (sWholeID != null) {
                    // do a split on : and choose the right end id number
                    int idx = sWholeID.lastIndexOf(":");
                    if (idx >= 0) {
                        sID = sWholeID.substring(idx + 1);
                    }
                }
            }
            // The first cursor is closed here because the variable is reassigned by the next
            // query.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (!StringUtils.isEmpty(sID)) {
                // on connait l'identifiant de l'image et l'on peut rechercher le chemin du
                // fichier dans l'EXTERNAL
                Uri extUri = (mode == MODE_VIDEO ? Video.Media.EXTERNAL_CONTENT_URI : Media.EXTERNAL_CONTENT_URI);
                cursor = appli.getContentResolver().query(extUri, proj, BaseColumns._ID + " = ? ", new String[]{sID}, null);
                if (cursor.moveToFirst()) {
                    sPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }

                if (sPath == null) {
                    // sinon, recherche dans l'INTERNAL
                    Uri intUri = (mode == MODE_VIDEO ? Video.Media.INTERNAL_CONTENT_URI : Media.INTERNAL_CONTENT_URI);
                    cursor = appli.getContentResolver().query(intUri, proj, BaseColumns._ID + " = ? ", new String[]{sID}, null);
                    if (cursor.moveToFirst()) {
                        sPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            if (sPath == null) {
                // sinon, interroge directement l'URI
                cursor = appli.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        sPath = cursor.getString(cursor.getColumnIndex(Media.DATA));
                    }
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
        } finally {
            // This closes whichever cursor is still open if a query or read throws partway
            // through.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sPath;
    }

    /**
     * Always writes a fresh copy of the image. When a source path is known, the copy's name is
     * derived from that path and prepareFile first clears any existing file. Otherwise the image
     * type is detected from the stream's first bytes and names the file. An undetectable type is
     * reported as an IOException with the non-image message.
     */
    private static final String copyImageToFile(final Uri uri, final String sActualPath) throws IOException, FileException {
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(WDApplication.getInstance().getContentResolver().openInputStream(uri), 8192);
            File file = null;
            if (!StringUtils.isEmpty(sActualPath)) {
                // 创建同名同扩展名的文件
                file = FileHelper.toTempFile(FileHelper.getFile(FileHelper.extractPart(sActualPath, 12)));
                // et on commence par clean!
                FileHelper.prepareFile(file.getPath(), false);
            } else {
                // si pas de nom courant, récupère le type du fichier...
                in.mark(Integer.MAX_VALUE);
                // Detection consumes bytes from the buffered stream, so the mark set just before
                // lets reset rewind and the copy starts from the first byte.
                String sType = TextDrawUtils.detectImageType(in, 1);
                if (StringUtils.isEmpty(sType))
                    throw new IOException(WDMessages.getMessage("#ERR_FICHIER_NON_IMAGE"));
                in.reset();
                file = FileHelper.prepareFile(createImageName(sType), false);
            }

            StreamUtils.copyToFile(in, file);
            return file.getPath();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds the name as image, then the current millisecond count, a dot and the type after
     * normalizeCase.
     */
    protected static final String createImageName(String sType) {
        return StringUtils.format("image%1.%2",
                String.valueOf(System.currentTimeMillis()), StringUtils.normalizeCase(sType));
    }

    /**
     * 从 Intent 意图中抽取出选择结果的文件路径
     *
     * @param intent 意图
     * @param mode   模式
     * @return 返回路径
     * @throws FileException 文件异常
     * @throws IOException 流异常
     */
    static final String extractResultPath(final Intent intent, final int mode) throws FileException, IOException {
        final String sPath;
        // 返回结果 RESULT_OK RESULT_CANCELED
        final int ret = intent.getIntExtra("WM_CODE_RETOUR_ACTIVITY", Activity.RESULT_CANCELED);
        if (ret == Activity.RESULT_OK) {
            Uri uri = intent.getParcelableExtra("EXTRA_URI_ALBUM");
            // In the video branch a MediaStore path is returned as is, so no copy is made; only
            // when no path is found is the content streamed to a temp file.
            final boolean bVideo = ((mode & MODE_VIDEO) != 0);
            if (bVideo) {
                String sCurrentPath = queryFilePath(uri, MODE_VIDEO);
                if (StringUtils.isEmpty(sCurrentPath)) {
                    // cas curieux, l'URI ne renvoit pas vers un fichier...
                    return copyStreamToFile(uri);
                }
                return sCurrentPath;
            }
            // Images always get a copy; the queried path, which may be null, only decides how the
            // copy is named.
            return copyImageToFile(uri, queryFilePath(uri, MODE_IMAGE));
        } else { // avec android, y'a toujours une possibilité de cancel
            sPath = "";
        }
        return sPath;
    }

    /**
     * 开始选择对话框，查找到对应内容存放的 APP,进行选择之后，通过广播 回传接收结果.
     *
     * @param mode     模式
     * @param receiver 接收器
     * @throws MediaException 异常
     */
    static final void startChooser(final int mode, final BroadcastReceiver receiver) throws MediaException {
        final boolean bVideo = ((mode & MODE_VIDEO) != 0);
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

        intent.setType(bVideo ? "video/*" : "image/*");
        // This checks that at least one activity handles the GET_CONTENT type, so a device with no
        // such app gets a MediaException instead of an empty chooser.
        final List<ResolveInfo> activities = WDApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (activities == null || activities.isEmpty())
            throw new MediaException(WDMessages.getMessage("#NO_APPLICATION_ALBUM"));

        Activity act = WDApplication.getInstance().getActiviteEnCours();
        // The receiver listens for the album action broadcast and is registered before the chooser
        // launches, so it is already listening when the result is sent.
        WDApplication.registerReceiver(act, receiver, new IntentFilter("fr.pcsoft.wdandroid.ACTION_ALBUM"), 1);

        // 设定选择器标题
        String sTitre = WDApplication.getInstance().getChooserTitle();
        // An application-wide chooser title takes precedence; otherwise the video or image label
        // is used.
        if (sTitre == null) {
            sTitre = WDMessages.getLabel(bVideo ? "#SELECT_VIDEO" : "#SELECT_IMAGE");
        }

        act.startActivityForResult(Intent.createChooser(intent, sTitre), 4104);
    }

}
