/*
 * Progress dialog without a title, built entirely in code: a horizontal LinearLayout holds a
 * ProgressBar followed by a TextView. The constructor builds the views, and setMessage can change
 * the text before or after show.
 */
package app.dialog.common.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small progress dialog with a message.
 */
public class MessageDialog extends Dialog {
    private final TextView messageView;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        // Padding values are raw pixels, not dp, so they look smaller on denser screens.
        layout.setPadding(40, 40, 40, 40);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(30, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
