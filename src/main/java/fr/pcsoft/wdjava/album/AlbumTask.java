/*
 * Task behind pickMediaPath: onExecute starts the chooser with a ResultReceiver bound to this
 * task, and a chooser failure releases the task with that exception.
 */
package fr.pcsoft.wdjava.album;

import fr.pcsoft.wdjava.core.utils.BlockingTask;
import fr.pcsoft.wdjava.media.MediaException;

class AlbumTask extends BlockingTask {
    final int mode;

    AlbumTask(final int mode) {
        super();
        this.mode = mode;
    }

    @Override
    protected void onExecute() {
        final ResultReceiver receiver = new ResultReceiver(this);
        try {
            AlbumSelector.startChooser(mode, receiver);
        } catch (MediaException e) {
            release(e);
        }
    }
}
