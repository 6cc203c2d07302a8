/*
 * Shows which entries of a fixed catalogue of permissions this app declares, as one row per group
 * name. onCreate draws the content under a transparent status bar, inflates the layout and makes
 * the back icon close the screen. It then fills a vertical RecyclerView through PermissionAdapter
 * with the list from getPermissionItems. That method reads the app's own requested permissions
 * from the package manager, keeps only the catalogue entries they match, and merges entries that
 * share a name into one item whose descriptions are joined.
 */
package com.ft.speed.measure.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ft.speed.measure.R;

import model.PermissionItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PermissionsActivity extends AppCompatActivity {

    /**
     * Starts the screen with a bare intent that carries no extras, so callers pass nothing but a
     * Context.
     */
    public static void launch(final Context context) {
        context.startActivity(new Intent(context, PermissionsActivity.class));
    }

    public void makeStatusBarTransparent() {
        // From Lollipop on, the layout extends under the status bar, and the bar is painted
        // transparent; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets setStatusBarColor take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Older versions cannot set a bar color, so they fall back to the translucent-status
            // window flag, written back through setAttributes so the window applies it.
            Window window = this.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
    }

    /**
     * Returns null when the package info cannot be read; otherwise one item per group name found,
     * in HashMap iteration order rather than catalogue order.
     */
    public final ArrayList<PermissionItem> getPermissionItems() {
        // The catalogue is rebuilt on every call, because the merge below rewrites item
        // descriptions in place and those changes must not carry over to the next call.
        final ArrayList<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem("日历权限", Manifest.permission.WRITE_CALENDAR, "当你写入日程，但不可读取时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("日历权限", Manifest.permission.READ_CALENDAR, "当你允许程序读取日程信息时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("相机权限", Manifest.permission.CAMERA, "当你允许访问摄像头拍照、录像、扫描、上传图片时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("通讯录权限", "android.permission.CONTACTS", "当你允许应用访问联系人通讯录信息时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("通讯录权限", Manifest.permission.READ_CONTACTS, "当你允许应用读取联系人时需要设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("通讯录权限", Manifest.permission.WRITE_CONTACTS, "当你写入联系人，但不可读取时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("位置权限", Manifest.permission.ACCESS_FINE_LOCATION, "当你通过GPS芯片接收卫星的定位信息，定位精度达10米以内时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("位置权限", Manifest.permission.ACCESS_COARSE_LOCATION, "当你通过WiFi或移动基站的方式获取用户错略的经纬度信息，定位精度大概误差在30~1500米时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("麦克风权限", Manifest.permission.RECORD_AUDIO, "当你录制声音通过手机或耳机的麦克时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("电话权限", Manifest.permission.READ_PHONE_STATE, "当你访问电话状态时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("电话权限", Manifest.permission.CALL_PHONE, "当你允许程序从非系统拨号器里输入电话号码时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("通话记录", Manifest.permission.READ_CALL_LOG, "当你读取通话记录时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("通话记录", Manifest.permission.WRITE_CALL_LOG, "当你允许程序写入（但是不能读）用户的联系人数据时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("语音邮件", "android.permission.ADD_VOICEMAIL", "当你允许一个应用程序添加语音邮件系统时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("视频服务", Manifest.permission.USE_SIP, "当你允许程序使用SIP视频服务时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("电话权限", Manifest.permission.PROCESS_OUTGOING_CALLS, "当你允许程序监视，修改或放弃播出电话时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("传感器权限", Manifest.permission.BODY_SENSORS, "当你允许应用程序访问数据从传感器的用户使用 衡量他/她的体内正在发生什么,比如心率，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("短信权限", Manifest.permission.SEND_SMS, "当你发送短信时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("短信权限", Manifest.permission.RECEIVE_SMS, "当你接收短信时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("短信权限", Manifest.permission.READ_SMS, "当你读取短信内容时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("短信权限", Manifest.permission.RECEIVE_WAP_PUSH, "接收WAP PUSH信息时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("短信权限", Manifest.permission.RECEIVE_MMS, "当你接收彩信时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("存储权限", Manifest.permission.READ_EXTERNAL_STORAGE, "当你程序可以读取设备外部存储空间（内置SDcard和外置SDCard）的文件时需设置此权限，关闭后您将无法使用该功能"));
        permissionItems.add(new PermissionItem("存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE, "当你允许程序写入外部存储，如SD卡上写文件，需设置此权限，关闭后您将无法使用该功能"));
        // Maps a group name to the first matched catalogue item of that group, which then collects
        // the descriptions of later matches.
        final Map<String, PermissionItem> existItemMap = new HashMap<>();
        PackageInfo packageInfo = null;
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in on the returned
            // PackageInfo.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return null;
        }
        // Items requested by this app are grouped by name; descriptions of the same group are joined line by line.
        for (String requestedPermission : packageInfo.requestedPermissions) {
            for (PermissionItem item : permissionItems) {
                // Empty requested names are skipped before the comparison, so they never match a
                // catalogue entry.
                if (!TextUtils.isEmpty(requestedPermission) && requestedPermission.equals(item.getPermission())) {
                    final String groupKey = item.getName();
                    if (existItemMap.containsKey(groupKey)) {
                        final PermissionItem existItem = existItemMap.get(groupKey);
                        if (existItem != null) {
                            // For example, if the app requests READ_CONTACTS and then
                            // WRITE_CONTACTS, both entries share a name: the first is stored as
                            // is, and the second turns its description into "readText\nwriteText".
                            final String description = String.format("%s\n%s", existItem.getDescription(), item.getDescription());
                            existItem.setDescription(description);
                            existItemMap.put(groupKey, existItem);
                        }
                    } else {
                        // The catalogue object itself is stored, not a copy, which is why later
                        // merges change it directly.
                        existItemMap.put(groupKey, item);
                    }
                    // No two catalogue entries share a permission string, so once one matches,
                    // scanning further entries cannot find another.
                    break;
                }
            }
        }
        final ArrayList<PermissionItem> resultList = new ArrayList<>();
        // Only the values are kept; the group name is still readable from each item through
        // getName.
        for (String key : existItemMap.keySet()) {
            resultList.add(existItemMap.get(key));
        }
        return resultList;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        makeStatusBarTransparent();
        setContentView(R.layout.activity_permissions);
        // The back icon simply finishes this activity, returning to whatever screen launched it.
        findViewById(R.id.mBackIv).setOnClickListener(v -> finish());
        final RecyclerView recyclerView = findViewById(R.id.mRv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getPermissionItems runs here on the main thread during creation, and its result, which
        // may be null, goes to the adapter as is.
        recyclerView.setAdapter(new PermissionAdapter(this, getPermissionItems()));
    }
}
