/*
 * Hands a finished YKImageTask and the media object it loaded to the caller.
 */
package com.calnelor.android.portal.model.image;

public interface Callback {
    public void callback(YKImageTask task, YKMultiMediaObject mmobject);
}
