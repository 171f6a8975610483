/*
 * Receives a loaded media object and its content type; YKImageFileManager passes null for both
 * when a load fails.
 */
package com.calnelor.android.portal.model.image;

public interface ImageFileCallback {
    public void onFileLoaded(YKMultiMediaObject file,String type);
}
