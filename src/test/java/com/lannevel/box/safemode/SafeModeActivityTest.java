/*
 * Checks the safe mode screen and its mini-app storage screen against a package manager and a file
 * system prepared under Robolectric. install registers each package with a launcher activity; of
 * the two user apps and one system-flagged app, the list shows only the two user apps, with Alpha
 * first. Confirming the uninstall dialog starts ACTION_DELETE for that package. The list page is
 * detached and reattached to check that the rebuilt list still has two entries. The storage test
 * writes files of known sizes under the app's files and cache directories and checks the summed
 * text.
 */
package com.lannevel.box.safemode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.safemode.storage.minapp.MinAppStorageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SafeModeActivityTest {

    /**
     * Each package gets versionName 1.2, a non-localized label, the given flags and a Main
     * activity with a MAIN and LAUNCHER filter, so queries for launcher activities return it.
     */
    private static void install(String pkg, String label, int flags) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void listsInstalledAppsAndUninstallsAfterConfirmation() {
        install("com.example.zeta", "Zeta", 0);
        install("com.example.alpha", "Alpha", 0);
        // This package carries FLAG_SYSTEM, and the expected count of 2 excludes it.
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM);
        SafeModeActivity activity = Robolectric.buildActivity(SafeModeActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        TestBackend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 reads Alpha even though Zeta was installed first, so the order follows something
        // other than install order.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Alpha", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

        row.findViewById(R.id.button3).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Alpha"));
        // In this dialog the negative button is the one that goes on to start the uninstall.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent uninstall = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.alpha", uninstall.getDataString());

        activity.findViewById(R.id.safe_mode_storage).performClick();
        assertEquals(MinAppStorageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the page's view made again lists each app once
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.safe_mode_container);
        // Detaching and attaching with commitNow destroys and rebuilds the page's view at once;
        // the reload must replace the earlier entries, not append to them, so the count stays 2.
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        ListView again = activity.findViewById(android.R.id.list);
        // The empty view's text being set marks that the rebuilt list has finished loading, before
        // its count is read.
        TestBackend.await(() -> "没有在系统中找到apk".contentEquals(((TextView) again.getEmptyView()).getText()));
        assertEquals(2, again.getAdapter().getCount());
    }

    /**
     * Creates any missing parent folders and writes a file of the given number of zero bytes.
     */
    private static void write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void storageScreenSumsMiniAppFolders() throws IOException {
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // Worked sizes: the quick app's three files, one of them under the cache dir, add up to
        // 1000+500+200 = 1700 B, shown as 1.7KB. The 2048 B swan file shows as 2.0KB, and the
        // total of 3748 B shows as 3.7KB.
        write(new File(files, "quickapp/com.demo.game/code/main.rpk"), 1000);
        write(new File(files, "quickapp/com.demo.game/db"), 500);
        write(new File(cache, "quickapp/com.demo.game/img"), 200);
        write(new File(files, "swan/swan123/code/app.js"), 2048);
        MinAppStorageActivity activity = Robolectric.buildActivity(MinAppStorageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_main);
        // Three entries: a header at index 0 and one row per mini-app folder, with the quick app's
        // row at index 2.
        TestBackend.await(() -> list.getAdapter().getCount() == 3);
        String header = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
        assertEquals("总大小：3.7KB\n百度大小：2.0KB\n快应用大小：1.7KB", header);
        TextView storage = list.getAdapter().getView(2, null, list).findViewById(R.id.tv_storage);
        assertEquals("1.7KB=1000B+500B+200B", storage.getText().toString());
    }
}
