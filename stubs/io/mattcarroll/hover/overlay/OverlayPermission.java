// Stand-in for Hover's OverlayPermission helper (Hover is not served): the system settings screen
// where the user allows drawing over other apps.
package io.mattcarroll.hover.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class OverlayPermission {
    private OverlayPermission() {}

    public static Intent createIntentToRequestOverlayPermission(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }
}
