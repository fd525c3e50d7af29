/*
 * Static helpers that all end in the three-argument showConfirmDialog. That method builds a
 * ConfirmDialog with fixed confirm and cancel labels and the given text, then shows it at once.
 * The other helpers only choose a fixed message, sometimes by going through another helper, and
 * pass the listener on unchanged, so the listener's confirm and cancel calls come straight from
 * the dialog.
 */
package com.lorverel.photoa.utils;

import android.app.Activity;

import com.lorverel.photoa.activity.MyApplication;

/**
 * Confirm dialogs with a fixed text; the listener hears which button was pressed.
 */
public class DialogUtils {

    public static void showConfirmDialog(Activity activity, String message, ConfirmDialog.OnDialogClickListener listener) {
        new ConfirmDialog.ConfirmDialogBuilder(activity).setContentText(message).setConfirmText("确定")
                .setCancelText("取消").setListener(listener).build().show();
    }

    /**
     * Shows the delete prompt, by way of showDeleteDialog.
     */
    public static void showConfirmDialog(Activity activity, ConfirmDialog.OnDialogClickListener listener) {
        showDeleteDialog(activity, listener);
    }

    public static void showDeleteDialog(Activity activity, ConfirmDialog.OnDialogClickListener listener) {
        showConfirmDialog(activity, "确定删除吗?", listener);
    }

    public static void showErrorDialog(Activity activity, ConfirmDialog.OnDialogClickListener listener) {
        showConfirmDialog(activity, "暂未确认到支付结果，请在订单详情中查看", listener);
    }

    /**
     * Shows exactly the same text as showErrorDialog.
     */
    public static void showPayFailedDialog(Activity activity, ConfirmDialog.OnDialogClickListener listener) {
        showErrorDialog(activity, listener);
    }

    public static void showConfirmReceiveDialog(Activity activity, ConfirmDialog.OnDialogClickListener listener) {
        showConfirmDialog(activity, "确认已收到货物吗?", listener);
    }

    /**
     * Shows the receive-confirmation prompt, by way of showConfirmReceiveDialog.
     */
    public static void showConfirm(Activity activity, ConfirmDialog.OnDialogClickListener listener) {
        showConfirmReceiveDialog(activity, listener);
    }

    /**
     * Behaves the same as the three-argument showConfirmDialog, with the content shown as given.
     */
    public static void showMessageDialog(Activity activity, String content, ConfirmDialog.OnDialogClickListener listener) {
        showConfirmDialog(activity, content, listener);
    }

    public static void showLogoutDialog(Activity activity, ConfirmDialog.OnDialogClickListener listener) {
        showConfirmDialog(activity, "确定退出登录吗?", listener);
    }

    /**
     * Confirm ends the app through MyApplication.exitApp, and cancel only lets the dialog close,
     * so the caller supplies no listener.
     */
    public static void showExitDialog(Activity activity) {
        showConfirmDialog(activity, "确定退出吗?", new ConfirmDialog.OnDialogClickListener() {
            @Override
            public void confirm() {
                MyApplication.exitApp();
            }

            @Override
            public void cancel() {
            }
        });
    }
}
