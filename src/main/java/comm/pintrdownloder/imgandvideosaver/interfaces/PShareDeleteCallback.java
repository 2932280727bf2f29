package comm.pintrdownloder.imgandvideosaver.interfaces;

import comm.pintrdownloder.imgandvideosaver.model.PFilePOJO;

/**
 * Implemented by the screen that owns the file list; called to remove one file.
 */
public interface PShareDeleteCallback {

    /**
     *  This method is used to delete the file from app
     * @param target the file to delete
     */
    void onDelete(PFilePOJO target);
}
