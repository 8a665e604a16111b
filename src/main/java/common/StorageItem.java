package common;

import android.graphics.drawable.Drawable;

import com.lannevel.box.safemode.utils.MinAppStorageUtil;

/**
 * One mini app's row on the storage screen: its id (name), its label and icon when known, and the
 * sizes it takes on disk.
 */
public class StorageItem {
    public String name;
    public String label;
    public Drawable icon;
    public String iconPath;
    public MinAppStorageUtil.MinAppStorageStats stats;
}
