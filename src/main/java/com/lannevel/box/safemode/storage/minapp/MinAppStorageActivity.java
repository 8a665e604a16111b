/*
 * Shows how much disk space each mini-app uses, split into two mini-app types. startLoad shows a
 * loading overlay and then fetches items on a worker thread from
 * MinAppStorageUtil.getStorageItems, adding each item's total size to swansize or quickappsize by
 * type. It then switches to the UI thread, where endLoad fills the adapter and writes the combined
 * and per-type totals into a list header. Each row shows a name, icon and a size breakdown. A
 * reload happens when request code 1 returns RESULT_OK.
 */
package com.lannevel.box.safemode.storage.minapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lannevel.box.R;
import com.lannevel.box.safemode.utils.MinAppStorageUtil;

import java.util.LinkedList;
import java.util.List;

import app.common.ImageLoader;
import common.SizeFormatter;
import common.StorageItem;

/**
 * 展示小程序占用的磁盘空间
 */
public class MinAppStorageActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView lv_main;
    private View fl_loading;
    private ArrayAdapter<StorageItem> adapter;
    private TextView tv_main;
    /**
     * The worker thread replaces this list, and endLoad reads it on the UI thread after the
     * hand-off.
     */
    private List<StorageItem> storageItems;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts as an empty list so the first load's clear() has a list to act on.
        storageItems = new LinkedList<>();

        setContentView(R.layout.storage);
        lv_main = findViewById(R.id.lv_main);
        fl_loading = findViewById(R.id.fl_loading);
        adapter = new ArrayAdapter<StorageItem>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(MinAppStorageActivity.this).inflate(R.layout.minapp_storage_item, parent, false);
                    // Looks up the row's four views once and keeps them in the tag, so recycled
                    // rows skip findViewById.
                    viewHolder = ViewHolder.bind(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = ((ViewHolder) convertView.getTag());
                }
                StorageItem item = getItem(position);
                if (item.label != null) {
                    // SWAN items get a suffix in parentheses after the label; all other types get
                    // a different suffix appended with no parentheses.
                    viewHolder.name.setText("" + item.label + (item.stats.type == MinAppStorageUtil.MinAppStorageStats.MinAppType.SWAN ? "(百度)" : "快应用"));
                } else {
                    viewHolder.name.setText(item.name);
                }
                viewHolder.packageName.setText(item.name);
                // Icon fallback order: a loaded drawable first, then ImageLoader on iconPath, then
                // the default activity icon.
                if (item.icon != null) {
                    viewHolder.icon.setImageDrawable(item.icon);
                } else if (item.iconPath != null) {
                    ImageLoader.load(viewHolder.icon, item.iconPath);
                } else {
                    viewHolder.icon.setImageDrawable(getPackageManager().getDefaultActivityIcon());
                }
                // Reads as total=code+data+cache, each part formatted by SizeFormatter.
                String text = String.format("%s=%s+%s+%s", SizeFormatter.format(item.stats.getTotalSize()),
                        SizeFormatter.format(item.stats.getCodeSize()),
                        SizeFormatter.format(item.stats.getDataSize()),
                        SizeFormatter.format(item.stats.getCacheSize()));
                viewHolder.storage.setText(text);
                return convertView;
            }
        };
        lv_main.setAdapter(adapter);
        lv_main.setOnItemClickListener(this);
        tv_main = new TextView(this);
        tv_main.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv_main.setPadding(10, 10, 10, 10);
        // Passing false makes the header unselectable, but it still counts in ListView positions,
        // so adapter index = position - 1.
        lv_main.addHeaderView(tv_main, null, false);
        startLoad();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // Only request code 1 with RESULT_OK triggers a reload; other results are ignored.
                if (resultCode == RESULT_OK) startLoad();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void startLoad() {
        fl_loading.setVisibility(View.VISIBLE);
        lv_main.setVisibility(View.INVISIBLE);
        // The list is emptied while loading, so stale rows are not shown under the overlay.
        adapter.clear();

        new Thread() {
            @Override
            public void run() {
                // The totals are reset and summed on the worker thread; endLoad reads them only
                // after runOnUiThread.
                swansize = 0;
                quickappsize = 0;
                List<StorageItem> newItems = MinAppStorageUtil.getStorageItems();
                for (StorageItem storageItem : newItems) {
                    // Items of any other type are left out of both totals but still appear as
                    // rows.
                    if (storageItem.stats.type == MinAppStorageUtil.MinAppStorageStats.MinAppType.SWAN) {
                        swansize += storageItem.stats.getTotalSize();
                    } else if (storageItem.stats.type == MinAppStorageUtil.MinAppStorageStats.MinAppType.QuickApp) {
                        quickappsize += storageItem.stats.getTotalSize();
                    }
                }
                storageItems.clear();
                storageItems = newItems;
                // Views and the adapter must be changed on the UI thread, so the results are
                // handed back here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        endLoad();
                    }
                });
            }
        }.start();
    }

    private void endLoad() {
        fl_loading.setVisibility(View.INVISIBLE);
        lv_main.setVisibility(View.VISIBLE);
        adapter.clear();
        adapter.addAll(storageItems);
        // For example, swansize 3 MB and quickappsize 1 MB give a total of 4 MB, then the two
        // parts on separate lines.
        tv_main.setText("总大小：" + SizeFormatter.format(swansize + quickappsize) +
                "\n百度大小：" + SizeFormatter.format(swansize) + "\n" +
                "快应用大小：" + SizeFormatter.format(quickappsize));
    }

    long swansize = 0;
    long quickappsize = 0;

    /**
     * Holder静态内部类
     */
    static class ViewHolder {
        TextView name;
        ImageView icon;
        TextView packageName;
        TextView storage;

        private ViewHolder() {
        }

        /**
         * Finds the row's four views by id once, so getView can reuse them through the view's tag.
         */
        public static ViewHolder bind(View convertView) {
            ViewHolder holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.iv_icon);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.packageName = convertView.findViewById(R.id.tv_packagename);
            holder.storage = convertView.findViewById(R.id.tv_storage);
            return holder;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
