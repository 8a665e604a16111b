package com.lannevel.box.safemode.utils;

import android.content.Context;

import com.lannevel.box.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.StorageItem;

/**
 * Measures the disk space of the mini apps this box keeps: each mini app has a folder under
 * files/swan (Baidu smart apps) or files/quickapp (quick apps), named by its id, holding its code
 * in "code" and its data beside it; its cache sits in cache/swan/&lt;id&gt; or cache/quickapp/&lt;id&gt;.
 * A "name" file in the folder holds the label, an "icon.png" the icon.
 */
public class MinAppStorageUtil {

    public static List<StorageItem> getStorageItems() {
        List<StorageItem> items = new ArrayList<>();
        Context context = BaseApplication.getContext();
        for (MinAppStorageStats.MinAppType type : MinAppStorageStats.MinAppType.values()) {
            File[] apps = new File(context.getFilesDir(), type.dir).listFiles();
            if (apps == null) {
                continue;
            }
            for (File app : apps) {
                if (!app.isDirectory()) {
                    continue;
                }
                StorageItem item = new StorageItem();
                item.name = app.getName();
                File label = new File(app, "name");
                if (label.isFile()) {
                    try {
                        item.label = new String(java.nio.file.Files.readAllBytes(label.toPath()), "UTF-8").trim();
                    } catch (Exception e) {
                        item.label = null;
                    }
                }
                File icon = new File(app, "icon.png");
                item.iconPath = icon.isFile() ? icon.getAbsolutePath() : null;
                MinAppStorageStats stats = new MinAppStorageStats();
                stats.type = type;
                stats.codeSize = sizeOf(new File(app, "code"));
                stats.dataSize = sizeOf(app) - stats.codeSize;
                stats.cacheSize = sizeOf(new File(new File(context.getCacheDir(), type.dir), app.getName()));
                item.stats = stats;
                items.add(item);
            }
        }
        return items;
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static class MinAppStorageStats {
        public enum MinAppType {
            SWAN("swan"), QuickApp("quickapp");

            final String dir;

            MinAppType(String dir) {
                this.dir = dir;
            }
        }

        public MinAppType type;
        long codeSize;
        long dataSize;
        long cacheSize;

        public long getCodeSize() {
            return codeSize;
        }

        public long getDataSize() {
            return dataSize;
        }

        public long getCacheSize() {
            return cacheSize;
        }

        public long getTotalSize() {
            return codeSize + dataSize + cacheSize;
        }
    }
}
