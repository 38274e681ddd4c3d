/*
 * Stand-in for Fabric, the crash reporting service's SDK, which no registry serves. It starts
 * nothing and sends no report.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
