package comm.pintrdownloder.imgandvideosaver.interfaces;

/**
 * Implemented by whatever starts a download when given the media link.
 */
public interface PTiktokStartDownloadListener {

    /**
     *  This method is used to start the downloading
     * @param url the pin's link
     */
    void startDownload(String url);
}
