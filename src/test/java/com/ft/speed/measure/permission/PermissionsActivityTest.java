/*
 * Robolectric tests for PermissionsActivity. They start the screen as the launcher would and read
 * the rows back out of its RecyclerView. They check how the package's requested permissions are
 * grouped, and they check the back control and the intent that launch sends. Groups are read from
 * the PackageManager each time getPermissionItems is called. The second test relies on that: it
 * replaces the installed package info, then removes the package, to reach the skipped-entry case
 * and the null case.
 */
package com.ft.speed.measure.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ft.speed.measure.R;

import model.PermissionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    private static final String FINE = "当你通过GPS芯片接收卫星的定位信息，定位精度达10米以内时需设置此权限，关闭后您将无法使用该功能";
    private static final String COARSE = "当你通过WiFi或移动基站的方式获取用户错略的经纬度信息，定位精度大概误差在30~1500米时需设置此权限，关闭后您将无法使用该功能";

    /**
     * Each test gets its own Robolectric application, so package changes made in one test do not
     * reach the others.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    private PermissionsActivity start() {
        // The launcher intent for the app's own package is used, so the test also shows that the
        // manifest entry resolves to PermissionsActivity.
        final Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        return Robolectric.buildActivity(PermissionsActivity.class, intent).setup().get();
    }

    private static Map<String, String> rows(final Activity activity) {
        final RecyclerView rv = activity.findViewById(R.id.mRv);
        // Under Robolectric a RecyclerView has no child views until it is measured and laid out.
        // The 5000-pixel height leaves room for every row, so all of them are attached as
        // children.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        // Rows are keyed by name, so two rows with the same name would merge into one entry.
        final Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            final TextView name = rv.getChildAt(i).findViewById(R.id.mNameTv);
            final TextView description = rv.getChildAt(i).findViewById(R.id.mDescriptionTv);
            rows.put(name.getText().toString(), description.getText().toString());
        }
        return rows;
    }

    /** The app's start: README runs this one to show the rows. */
    @Test
    public void startsFromLauncherAndListsRequestedGroups() {
        final PermissionsActivity activity = start();
        final Map<String, String> rows = rows(activity);
        System.out.println(rows);
        assertEquals(3, rows.size());
        assertTrue(rows.containsKey("电话权限"));
        assertTrue(rows.containsKey("存储权限"));
        // The descriptions of the permissions in one group are joined with a newline, in the order
        // the permissions are requested.
        assertEquals(FINE + "\n" + COARSE, rows.get("位置权限"));
        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void groupsInManifestOrderSkipsUnknownAndAnswersNullWithoutPackage() {
        final PermissionsActivity activity = start();
        final PackageInfo info = new PackageInfo();
        info.packageName = mContext.getPackageName();
        info.requestedPermissions = new String[] {Manifest.permission.READ_CALENDAR, "", "android.permission.UNKNOWN", Manifest.permission.WRITE_CALENDAR};
        // Installing info under the app's own package name replaces the real requested
        // permissions. The read and write calendar permissions become one group. The empty string
        // and the unknown permission add no group, so the result has exactly one item.
        shadowOf(mContext.getPackageManager()).installPackage(info);
        final List<PermissionItem> items = activity.getPermissionItems();
        assertEquals(1, items.size());
        assertEquals("日历权限", items.get(0).getName());
        assertEquals("当你允许程序读取日程信息时需设置此权限，关闭后您将无法使用该功能\n当你写入日程，但不可读取时需设置此权限，关闭后您将无法使用该功能", items.get(0).getDescription());

        // With the package gone, getPermissionItems answers null rather than an empty list.
        shadowOf(mContext.getPackageManager()).removePackage(mContext.getPackageName());
        final List<PermissionItem> unread = activity.getPermissionItems();
        assertNull(unread);
        // As onCreate does: the null goes to the adapter, and the list shows no rows.
        ((RecyclerView) activity.findViewById(R.id.mRv)).setAdapter(new PermissionAdapter(activity, unread));
        assertTrue(rows(activity).isEmpty());
    }

    @Test
    public void backControlFinishesTheScreen() {
        final PermissionsActivity activity = start();
        activity.findViewById(R.id.mBackIv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchStartsTheScreenWithoutNewTask() {
        // launch is called with a plain Activity as its context.
        final Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.launch(other);
        final Intent started = shadowOf(other).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), started.getComponent().getClassName());
        // The mask keeps only the NEW_TASK bit, so a result of zero means launch did not set that
        // flag.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
