/*
 * Receives the album broadcast for pickMediaPath. It stores the resolved path in its AlbumTask or
 * releases the task with the failure, then unregisters itself and releases the task in finally.
 */
package fr.pcsoft.wdjava.album;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ResultReceiver extends BroadcastReceiver {
    final AlbumTask task;

    ResultReceiver(AlbumTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            task.storeResult(AlbumSelector.extractResultPath(intent, task.mode));
        } catch (Exception e) {
            task.release(e);
        } finally {
            context.unregisterReceiver(this);
            task.release(null);
        }
    }
}
