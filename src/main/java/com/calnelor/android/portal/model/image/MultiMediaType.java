/*
 * Tells still images apart from GIF animations; YKGifObject marks itself as GIF.
 */
package com.calnelor.android.portal.model.image;

public enum MultiMediaType {
    IMAGE,
    GIF
}
