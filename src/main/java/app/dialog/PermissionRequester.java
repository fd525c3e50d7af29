/*
 * Shows a ConfirmDialog that lists one explanation line per kind of denied permission. Confirming
 * calls the listener's onSuccess and cancelling calls its onCancel. Nothing here asks the system
 * for the permissions; that is left to whoever handles onSuccess.
 */
package app.dialog;

import android.Manifest;
import android.app.Activity;

import com.lorverel.photoa.utils.ConfirmDialog;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Explains why the denied permissions are needed before the system asks for them.
 */
public class PermissionRequester {

    public static void request(Activity activity, List<String> deniedPermissions, final RequestListener listener) {
        // Every permission other than CAMERA maps to the same storage line, and the LinkedHashSet
        // drops repeats while keeping first-seen order, so [CAMERA, READ, WRITE] yields two lines,
        // camera first.
        Set<String> reasons = new LinkedHashSet<>();
        for (String permission : deniedPermissions) {
            reasons.add(Manifest.permission.CAMERA.equals(permission) ? "\n相机：拍摄证件照" : "\n存储：读取和保存照片");
        }
        StringBuilder text = new StringBuilder("需要以下权限才能继续：");
        for (String reason : reasons) {
            text.append(reason);
        }
        new ConfirmDialog.ConfirmDialogBuilder(activity).setContentText(text).setConfirmText("去授权").setCancelText("取消")
                .setListener(new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        listener.onSuccess();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();
                    }
                }).createCancelableDialog(false).show();
    }

    public interface RequestListener {
        void onSuccess();

        void onCancel();
    }
}
