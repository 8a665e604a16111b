/*
 * Lists the user-installed apps that have a launcher entry and lets the user uninstall them. When
 * the view is created, an AsyncTask scans the installed packages in the background and keeps those
 * that are not this app, not system apps, not updated system apps, and can be launched. It sorts
 * them by label and fills the adapter on the main thread. Each row's two buttons send their clicks
 * to onListItemClick, and button3 leads to a confirmation dialog and then the system uninstall
 * screen. The isViewCreated flag guards the list-visibility calls and loading, because posted work
 * can arrive after the view is destroyed.
 */
package com.lannevel.box.safemode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.lannevel.box.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import common.SysAppItem;

public class SysAppFragment extends ListFragment {


    /**
     * Created once in onCreate, so it outlives each view; addApps clears it before refilling.
     */
    private ArrayAdapter<SysAppItem> adapter;
    /**
     * Built without a Looper, so it posts to the thread that creates the fragment, which is the
     * main thread.
     */
    final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource id 0 is never used, because getView below inflates each row itself.
        adapter = new ArrayAdapter<SysAppItem>(getActivity(), 0) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.safemode_apk_item, null);
                }
                SysAppItem item = getItem(position);
                ((ImageView) convertView.findViewById(R.id.imageView)).setImageDrawable(item.icon);
                ((TextView) convertView.findViewById(R.id.textView1)).setText(item.label);
                ((TextView) convertView.findViewById(R.id.textView2)).setText(String.format("%s(%s)", item.versionName, item.versionCode));
                TextView packageName = convertView.findViewById(R.id.textView);
                packageName.setText(String.format("%s",
                        item.packageInfo.packageName));
                packageName.setVisibility(View.VISIBLE);
                TextView button3 = convertView.findViewById(R.id.button3);
                button3.setText("卸载");
                // Both buttons call onListItemClick with this row's position, and that method
                // tells them apart by view id; this is needed because row clicks are switched off
                // in onViewCreated.
                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SysAppFragment.this.onListItemClick(getListView(), v, position, getItemId(position));
                    }
                });
                TextView button2 = convertView.findViewById(R.id.button2);
                try {
                    // installed is only set to true by doInstall, which also refreshes the rows.
                    if (item.installed) {
                        button2.setText("安装中ing");
                    } else {
                        button2.setText("等待初始化服务");
                    }
                } catch (Exception e) {
                    button2.setText("安装1");
                }
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SysAppFragment.this.onListItemClick(getListView(), v, position, getItemId(position));
                    }
                });
                return convertView;
            }
        };
    }

    /**
     * Asks for confirmation, then fires ACTION_DELETE with a package: URI so the system
     * uninstaller handles removal; the list is not reloaded afterwards. The cancel button has no
     * listener and only closes the dialog.
     */
    private void doUninstall(final SysAppItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("警告，你确定要从系统中卸载么？");
        builder.setMessage("警告，你确定要卸载" + item.label + "么？");
        builder.setNegativeButton("卸载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri packageURI = Uri.parse("package:" + item.packageInfo.packageName);
                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                startActivity(uninstallIntent);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.show();

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before startLoad, because startLoadInner returns early while this flag is false.
        isViewCreated = true;
        setListAdapter(adapter);
        setEmptyText("没有在系统中找到apk");
        setListShown(false);
        // Removes the row click listener, so only the row buttons react to taps.
        getListView().setOnItemClickListener(null);
        startLoad();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so handler posts or task callbacks that run later skip the list
        // calls.
        isViewCreated = false;
        super.onDestroyView();
    }

    boolean isViewCreated = false;

    @Override
    public void setListShown(boolean shown) {
        if (isViewCreated) {
            super.setListShown(shown);
        }
    }


    private void startLoad() {
        startLoadInner();
    }

    private void startLoadInner() {
        // The post runs after execute() has already run onPreExecute, so the list is shown again,
        // with its loading empty text, while the background scan runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setListShown(true);
            }
        });
        if (!isViewCreated) return;
        new AsyncTask<Void, Void, List<SysAppItem>>() {

            @Override
            protected void onPreExecute() {
                setEmptyText("正在加载...");
                setListShownNoAnimation(false);
                super.onPreExecute();
            }

            // Runs on the background thread. A package that throws is logged and skipped, so one
            // bad entry does not stop the scan.
            protected List<SysAppItem> loadApps(Void... params) {
                List<SysAppItem> apps = new ArrayList<SysAppItem>();
                final PackageManager packageManager = getActivity().getPackageManager();
                List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
                for (PackageInfo app : packageInfoList) {
                    if (app == null) continue;
                    try {
                        FragmentActivity activity = getActivity();
                        if (activity != null) {
                            if (TextUtils.equals(app.packageName, activity.getPackageName())) {
                                continue;
                            }
                            if ((app.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                continue;
                            }
                            if ((app.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                                continue;
                            }
                            // Once the view is destroyed, every remaining package is skipped, but
                            // the loop still runs to the end.
                            if (app == null || !isViewCreated) {
                                continue;
                            }
                            // Only packages with a launch intent are listed, which leaves out apps
                            // that have no launcher entry.
                            if (packageManager.getLaunchIntentForPackage(app.packageName) != null) {
                                apps.add(new SysAppItem(packageManager, app, app.applicationInfo.publicSourceDir));
                            }
                        } else {
                            // If the fragment has lost its activity, the scan stops; the items
                            // gathered so far are still sorted and returned.
                            break;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Orders rows by label using the default-locale Collator, so the order follows
                // locale text rules rather than raw char codes.
                Collections.sort(apps, new Comparator<SysAppItem>() {
                    @Override
                    public int compare(SysAppItem x, SysAppItem y) {
                        return compareLabels(x, y);
                    }

                    public int compareLabels(SysAppItem x, SysAppItem y) {
                        Collator collator = Collator.getInstance();
                        return collator.compare(x.label, y.label);
                    }
                });
                return apps;
            }

            @Override
            protected List<SysAppItem> doInBackground(Void... params) {
                return loadApps(params);
            }

            @Override
            protected void onPostExecute(List<SysAppItem> apps) {
                // Runs on the main thread, so the adapter can be changed here.
                addApps(apps);
            }

            protected void addApps(List<SysAppItem> apps) {
                // The adapter outlives the view, so the rows of an earlier load are replaced.
                adapter.clear();
                adapter.addAll(apps);
                // When the fragment is hidden or detached, the rows are still stored but the list
                // is left in its loading state.
                if (isVisible()) {
                    setEmptyText("没有在系统中找到apk");
                    setListShown(true);
                }
            }

        }.execute();
    }


    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        final SysAppItem item = adapter.getItem(position);
        if (v.getId() == R.id.button2) {
            if (item.installed) {
                return;
            }
        } else if (v.getId() == R.id.button3) {
            doUninstall(item);
        }
    }

    private synchronized void doInstall(final SysAppItem item, boolean silence) {
        // Sets the installed flag and posts a refresh, so getView relabels button2 on the main
        // thread.
        item.installed = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
