package comm.pintrdownloder.imgandvideosaver;

import comm.downurl.urldownloader.URLDownloader;

/**
 * Download callbacks that do nothing; a test overrides the ones it records.
 */
class RecordingCallbacks implements URLDownloader.DownloadCallbacks {

    @Override
    public void dowloadProgress(long id, int progress) {
    }

    @Override
    public void onCompleted(String fileName, long id) {
    }

    @Override
    public void onFailed(long id) {
    }

    @Override
    public void onPaused(long id) {
    }

    @Override
    public void onRunning(long id) {
    }

    @Override
    public void onCancelPressed(long id) {
    }
}
