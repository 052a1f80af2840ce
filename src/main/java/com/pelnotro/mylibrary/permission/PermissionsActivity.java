/*
 * Runs a runtime permission request inside its own activity and reports the outcome to the caller
 * as a result code. A caller starts it with startActivityForResult, which packs the permission
 * names into the intent. onCreate checks them with PermissionsChecker and either finishes at once
 * with PERMISSIONS_GRANTED or asks the system. onRequestPermissionsResult then turns the user's
 * answer into PERMISSIONS_GRANTED or PERMISSIONS_DENIED before finishing.
 */
package com.pelnotro.mylibrary.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

/**
 * 申请缺少的权限, 以结果码返回: PERMISSIONS_GRANTED 全部授予, PERMISSIONS_DENIED 有被拒绝的
 */
public class PermissionsActivity extends Activity {

    public static final int PERMISSIONS_GRANTED = 0;
    public static final int PERMISSIONS_DENIED = 1;

    private static final String EXTRA_PERMISSIONS = "com.pelnotro.mylibrary.permission.extra_permission";
    private static final int PERMISSION_REQUEST_CODE = 0;

    /**
     * The requestCode belongs to the caller and comes back in its onActivityResult; the permission
     * names travel as a String array extra.
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the request made at the first start is not repeated; its answer still
        // arrives in onRequestPermissionsResult.
        if (savedInstanceState == null) {
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (new PermissionsChecker(this).lacksPermissions(permissions)) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            } else {
                setResult(PERMISSIONS_GRANTED);
                finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Starts true only if there is at least one result, so an empty array, as returned for
            // a cancelled request, counts as denied; any single non-granted entry then turns it
            // false.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            setResult(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
            finish();
        }
    }
}
