/*
 * Runtime permission flow for a fixed set of permissions requested from an AppCompatActivity, a
 * support Fragment or a Conductor Controller. A subclass supplies the permission list and
 * callbacks; requestPermission checks which permissions are missing, asks the system for those it
 * can request directly or shows a rationale for the rest, and reports straight to
 * onPermissionResponse when nothing is missing. The host must forward its
 * onRequestPermissionsResult here, where results are split into granted and denied lists and
 * passed on. The host given at construction decides which object issues the system request.
 */
package com.ixlato.lib.component.permissions;

import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.utils.DhUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态权限申请器
 * Usage: Create a subclass and override the abstract methods.
 * Call #requestPermission()
 * Call #onRequestPermissionsResult() in your Activity/Fragment/Controller
 * This class handles the following cases:
 * 1. Marshmallow and above: Checks if permission onPermissionResponse dialog should be shown
 * 1.a. If it can be requested, performs the requestPermission request
 * 1.b. If it cannot, then permission was previously denied.
 * 1.b.1. Shows onPermissionResponse rationale
 * 2. Pre-marshmallow: requestPermission automatically granted
 */
public abstract class DhMultiPermissionHandler {

    /**
     * Bounds for the IntRange annotations; any non-negative int is accepted.
     */
    public static final int MIN_REQUEST_CODE = 0;
    public static final int MAX_REQUEST_CODE = Integer.MAX_VALUE;

    /**
     * Fixed at construction; the permission checks and the result merge both iterate this array.
     */
    private final String[] PERMISSIONS;
    private final int PERMISSIONS_REQUEST_CODE;

    /**
     * mActivity is set by every constructor and used for permission checks; at most one of
     * mFragment and mController is set, and it takes priority when requesting.
     */
    private AppCompatActivity mActivity;
    private Fragment mFragment;
    private Controller mController;

    /**
     * 构造器
     */
    protected DhMultiPermissionHandler(Controller controller, @IntRange(from=MIN_REQUEST_CODE,to=MAX_REQUEST_CODE) int requestCode) {
        mController = controller;
        try {
            // Turns the ClassCastException for a non-AppCompat host activity into an
            // IllegalStateException with a usable message.
            mActivity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To subclass DhPermissionHandler, it must be used with an Activity that subclasses AppCompatActivity");
        }
        // Calls an abstract method during construction, before subclass field initializers run, so
        // the override should not depend on subclass instance fields.
        PERMISSIONS = getRequestedPermissions();
        // This constructor takes the code as an argument; getRequestPermissionRequestCode is not
        // consulted here.
        PERMISSIONS_REQUEST_CODE = requestCode;
    }

    /**
     * 构造器
     */
    protected DhMultiPermissionHandler(Fragment fragment) {
        mFragment = fragment;
        try {
            // The fragment's context is taken as its host activity; a host that is not an
            // AppCompatActivity throws IllegalStateException.
            mActivity = (AppCompatActivity) fragment.getContext();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To subclass DhPermissionHandler, it must be used with an Activity that subclasses AppCompatActivity");
        }
        PERMISSIONS = getRequestedPermissions();
        PERMISSIONS_REQUEST_CODE = getRequestPermissionRequestCode();
    }

    /**
     * 构造器
     */
    protected DhMultiPermissionHandler(AppCompatActivity activity) {
        mActivity = activity;
        PERMISSIONS = getRequestedPermissions();
        PERMISSIONS_REQUEST_CODE = getRequestPermissionRequestCode();
    }

    /**
     *
     * @return 请求授权的控制器
     */
    public Controller getController() {
        return mController;
    }

    /**
     *
     * @return 请求授权的fragment
     */
    protected Fragment getFragment() { return mFragment; }

    /**
     *
     * @return 请求授权的的activities
     */
    protected AppCompatActivity getActivity() { return mActivity; }

    /**
     * 授权方法，判断是否有权限，如果有权限，直接授权，如果无权限则请求权限。
     */
    public void requestPermission() {
        if (!shouldShowPermissionDialog()) {
            // Nothing to ask for: all permissions are reported as granted and the denied argument
            // is null rather than empty.
            onPermissionResponse(PERMISSIONS, null);
        }
    }

    /**
     * 权限请求逻辑处理
     */
    protected boolean shouldShowPermissionDialog() {
        // An empty permission list never triggers a request.
        if (PERMISSIONS.length == 0) {
            return false;
        } else if (DhUtils.isMarshmallowOrGreater()) {
            List<String> needsRationale = new ArrayList<>();
            List<String> canJustRequest = new ArrayList<>();

            // Only permissions not yet granted are sorted; granted ones go into neither list.
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRationale(permission)) {
                        needsRationale.add(permission);
                    } else {
                        canJustRequest.add(permission);
                    }
                }
            }

            // Directly requestable permissions come first, and those needing a rationale wait for
            // a later call. For example, with A granted, B needing a rationale and C not, only {C}
            // is requested; once C is settled, the next requestPermission shows the rationale for
            // {B}.
            if (canJustRequest.size() > 0) {
                performPermissionRequest(listToArray(canJustRequest));
                return true;
            } else if (needsRationale.size() > 0) {
                showRationale(listToArray(needsRationale));
                return true;
            } else {
                // Everything is granted, so the caller reports success immediately.
                return false;
            }
        } else {
            // Before Marshmallow, permissions are granted at install time, so no dialog is needed.
            return false;
        }
    }

    /**
     * 显示是否需要权限
     */
    protected boolean shouldShowRationale(String permission) {
        // Each host is asked in turn with the activity as the final fallback, so a false from the
        // fragment or controller still consults the activity.
        if (mFragment != null && mFragment.shouldShowRequestPermissionRationale(permission)) {
            return true;
        } else if (mController != null && mController.shouldShowRequestPermissionRationale(permission)) {
            return true;
        } else {
            return mActivity.shouldShowRequestPermissionRationale(permission);
        }
    }

    /**
     * 执行申请权限
     */
    protected void performPermissionRequest(String[] permissions) {
        // The result arrives in the onRequestPermissionsResult of whichever host issued the
        // request, which must forward it here; the request code routes it.
        if (mFragment != null) {
            mFragment.requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        } else if (mController != null) {
            mController.requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        } else {
            // Activity.requestPermissions exists only from API 23; on the path through
            // shouldShowPermissionDialog this is reached only after the Marshmallow check.
            mActivity.requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * 申请权限结果
     * @return onPermissionResponse handled
     */
    public boolean onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Other request codes belong to other handlers and return false.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            List<String> permsGranted = new ArrayList<>();
            List<String> permsDenied = new ArrayList<>();

            // grantResults runs parallel to permissions, so entry i answers permission i.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    permsGranted.add(permissions[i]);
                } else {
                    permsDenied.add(permissions[i]);
                }
            }

            // Permissions missing from the result are sorted by their current status. For example,
            // with PERMISSIONS {A, B, C}, A and C already granted and only B requested and denied,
            // granted becomes {A, C} and denied becomes {B}.
            if (permissions.length != PERMISSIONS.length) {
                for (String toRequest : PERMISSIONS) {
                    if (!isPresent(toRequest, permissions)) {
                        if (ContextCompat.checkSelfPermission(mActivity, toRequest) == PackageManager.PERMISSION_GRANTED) {
                            permsGranted.add(toRequest);
                        } else {
                            permsDenied.add(toRequest);
                        }
                    }
                }
            }

            // Both arrays are non-null on this path, unlike the early report from
            // requestPermission.
            onPermissionResponse(listToArray(permsGranted), listToArray(permsDenied));
            return true;
        }
        return false;
    }

    /**
     * Linear equals search over the permissions returned in the result.
     */
    private boolean isPresent(String perm, String[] permissionArray) {
        for (String permission : permissionArray) {
            if (permission.equals(perm)) {
                return true;
            }
        }
        return false;
    }

    private String[] listToArray(List<String> list) {
        return list.toArray(new String[list.size()]);
    }

    // ******************************************************
    // Override me                                          *
    // ******************************************************

    /**
     *
     * @return 获取所有权限，通常是一个static的常量数组
     */
    protected abstract String[] getRequestedPermissions();
    /**
     * Read only by the Fragment and Activity constructors; the Controller constructor takes its
     * code as an argument.
     */
    protected abstract @IntRange(from = MIN_REQUEST_CODE, to = MAX_REQUEST_CODE) int getRequestPermissionRequestCode();
    /**
     * Receives the granted and denied permission names; denied is null when no dialog was needed.
     */
    protected abstract void onPermissionResponse(String[] permsGranted, String[] permsDenied);
    /**
     * Receives the missing permissions that need a rationale; no system request is made for them
     * in that pass.
     */
    protected abstract void showRationale(final String... permsRequested);
}
