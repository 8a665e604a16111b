package common;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * One installed app as the safe-mode list shows it: icon, label and version read from the
 * PackageManager, the package itself, and whether an install of it is under way.
 */
public class SysAppItem {
    public final PackageInfo packageInfo;
    public final String apkPath;
    public final Drawable icon;
    public final String label;
    public final String versionName;
    public final long versionCode;
    public boolean installed = false;

    public SysAppItem(PackageManager packageManager, PackageInfo packageInfo, String apkPath) {
        this.packageInfo = packageInfo;
        this.apkPath = apkPath;
        this.icon = packageInfo.applicationInfo.loadIcon(packageManager);
        this.label = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager));
        this.versionName = packageInfo.versionName;
        this.versionCode = packageInfo.getLongVersionCode();
    }
}
