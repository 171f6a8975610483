package com.calnelor.android.portal;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets ViewAnimator's own code run (Robolectric's stand-in tracks its own current child). */
@Implements(ViewAnimator.class)
public class RealViewAnimator extends ShadowViewGroup {
}
