package com.ixlato.lib.component.permissions;

import android.content.pm.PackageManager;

import androidx.annotation.IntRange;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.utils.DhUtils;

/**
 * 单个权限申请器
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
public abstract class DhPermissionHandler {

    public static final int MIN_REQUEST_CODE = 0;
    public static final int MAX_REQUEST_CODE = Integer.MAX_VALUE;

    private final String PERMISSION;
    private final int PERMISSION_REQUEST_CODE;

    private AppCompatActivity mActivity;
    private Controller mController;
    private Fragment mFragment;
    private boolean mRequestPending;

    /**
     * 构造器
     */
    protected DhPermissionHandler(Controller controller, @IntRange(from = MIN_REQUEST_CODE,to=MAX_REQUEST_CODE) int requestCode, String permission) {
        mController = controller;
        try {
            // A cast failure becomes IllegalStateException. A null activity passes the cast
            // unchanged.
            mActivity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To subclass DhPermissionHandler, it must be used with an Activity that subclasses AppCompatActivity");
        }
        PERMISSION = permission;
        PERMISSION_REQUEST_CODE = requestCode;
    }

    /**
     * 构造器
     */
    protected DhPermissionHandler(Fragment fragment, @IntRange(from = MIN_REQUEST_CODE,to=MAX_REQUEST_CODE) int requestCode, String permission) {
        mFragment = fragment;
        try {
            // The fragment's context is cast. When the fragment is detached, the context is null,
            // which passes the cast.
            mActivity = (AppCompatActivity) fragment.getContext();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To subclass DhPermissionHandler, it must be used with an Activity that subclasses AppCompatActivity");
        }
        PERMISSION = permission;
        PERMISSION_REQUEST_CODE = requestCode;
    }

    /**
     * 构造器
     * @param permission 权限码
     * @param activity appCompatActivity 子类
     * @param requestCode 请求权限码
     */
    protected DhPermissionHandler(AppCompatActivity activity, @IntRange(from = MIN_REQUEST_CODE,to=MAX_REQUEST_CODE) int requestCode, String permission) {
        mActivity = activity;
        PERMISSION = permission;
        PERMISSION_REQUEST_CODE = requestCode;
    }

    /**
     *
     * @return 获取权限请求fragment
     */
    protected Fragment getFragment() { return mFragment; }

    /**
     *
     * @return 获取权限请求控制器
     */
    public Controller getController() {
        return mController;
    }

    /**
     *
     * @return 获取权限请求activity
     */
    protected AppCompatActivity getActivity() { return mActivity; }

    /**
     * 授权方法，判断是否有权限，如果有权限，直接授权，如果无权限则请求权限。
     */
    public void requestPermission() {
        if (!shouldShowPermissionDialog()) {
            onPermissionGranted();
        }
    }

    /**
     * 权限请求逻辑处理
     */
    protected boolean shouldShowPermissionDialog() {
        // Already granted, or running pre-Marshmallow, returns false, so requestPermission reports
        // the permission as granted immediately.
        if (ContextCompat.checkSelfPermission(mActivity, PERMISSION) != PackageManager.PERMISSION_GRANTED && DhUtils.isMarshmallowOrGreater()) {
            // shouldShowRationale also shows the rationale as a side effect. When it returns true,
            // no system request is made here.
            if (!shouldShowRationale()) {
                performPermissionRequest();
            }
            // dialog will be shown, eventually leading to one of
            // onPermissionDenied/Granted. For now, act as if denied
            return true;
        }

        return false;
    }

    /**
     * 是否需要显示rationale
     */
    protected boolean shouldShowRationale() {
        // The rationale is shown at most once, by the first owner that answers true.
        if (mFragment != null && mFragment.shouldShowRequestPermissionRationale(PERMISSION)) {
            showRationale();
            return true;
        } else if (mController != null && mController.shouldShowRequestPermissionRationale(PERMISSION)) {
            showRationale();
            return true;
        } else if (mActivity.shouldShowRequestPermissionRationale(PERMISSION)) {
            showRationale();
            return true;
        }
        return false;
    }

    /**
     * 执行申请权限
     */
    protected void performPermissionRequest() {
        // One request at a time: the system cancels a second one while the first is pending, and
        // that empty result would be taken as the answer to another launch of the host.
        if (mRequestPending) return;
        mRequestPending = true;
        // The result is delivered to the owner that made the request: fragment before controller
        // before activity.
        if (mFragment != null) {
            mFragment.requestPermissions(new String[]{ PERMISSION }, PERMISSION_REQUEST_CODE);
        } else if (mController != null) {
            mController.requestPermissions(new String[]{ PERMISSION }, PERMISSION_REQUEST_CODE);
        } else {
            mActivity.requestPermissions(new String[]{ PERMISSION }, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 申请权限结果
     * @return onPermissionResponse handled
     */
    public boolean onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Any other code returns false so the caller can pass the result to another handler.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            mRequestPending = false;
            // an interrupted request delivers empty results; treat it as denied
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
            return true;
        }
        return false;
    }

    public final String getRequestedPermission() {
        return PERMISSION;
    }

    protected final int getRequestPermissionRequestCode() {
        return PERMISSION_REQUEST_CODE;
    }

    // ******************************************************
    // Override me                                          *
    // ******************************************************
    protected abstract void onPermissionGranted();
    protected abstract void onPermissionDenied();
    /**
     * After the rationale, nothing requests the permission again unless the subclass calls
     * performPermissionRequest.
     */
    protected abstract void showRationale();
}
