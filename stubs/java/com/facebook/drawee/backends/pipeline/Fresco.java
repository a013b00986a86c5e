// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco (its image pipeline is native
// code for Android only). The stand-in SimpleDraweeView loads on its own, so there is nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {
    public static void initialize(Context context) {
    }
}
