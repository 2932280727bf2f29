// Stand-in for the AutoStarter library: finds and opens a device maker's autostart settings screen (vivo's here).
package com.judemanutd.autostarter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AutoStartPermissionHelper {

    private static final ComponentName[] VIVO_SCREENS = {
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity")
    };

    private static AutoStartPermissionHelper instance;

    private AutoStartPermissionHelper() {
    }

    public static AutoStartPermissionHelper getInstance() {
        if (instance == null) {
            instance = new AutoStartPermissionHelper();
        }
        return instance;
    }

    public boolean isAutoStartPermissionAvailable(Context context) {
        return findScreen(context) != null;
    }

    public boolean getAutoStartPermission(Context context) {
        Intent intent = findScreen(context);
        if (intent == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    private Intent findScreen(Context context) {
        // Only vivo devices are matched here; the library also knows other makers' autostart
        // screens.
        if (!"vivo".equals(Build.BRAND.toLowerCase())) {
            return null;
        }
        for (ComponentName screen : VIVO_SCREENS) {
            Intent intent = new Intent().setComponent(screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (context.getPackageManager().resolveActivity(intent, 0) != null) {
                return intent;
            }
        }
        return null;
    }
}
