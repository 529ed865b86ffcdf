/*
 * Each setter returns the dialog itself, so calls can be chained. The constructor adds the title
 * and message views first, so buttons always appear below them, in the order addButton is called.
 */
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Replacement for the PrettyDialog library, which no registry here serves: a dialog with a title,
 * a message and one button per addButton. A click calls the button's callback and leaves the
 * dialog open.
 */
public class PrettyDialog extends Dialog {
    private LinearLayout layout;
    private TextView tvTitle, tvMessage;

    public PrettyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        tvTitle = new TextView(context);
        tvTitle.setTextSize(20);
        tvMessage = new TextView(context);
        layout.addView(tvTitle);
        layout.addView(tvMessage);
        setContentView(layout);
    }

    public PrettyDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public PrettyDialog setMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    /**
     * textColor and backgroundColor are colour resources.
     */
    public PrettyDialog addButton(String text, int textColor, int backgroundColor, final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getResources().getColor(textColor));
        button.setBackgroundColor(getContext().getResources().getColor(backgroundColor));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onClick();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 20;
        layout.addView(button, params);
        return this;
    }
}
