/*
 * Shows a dialog with retry and settings buttons and sizes its window to the width and height
 * given at construction. onCreate inflates the layout, then writes that size into the window's
 * layout attributes, then binds both button fields. retry_btn and setting_btn therefore stay null
 * until the dialog has been created.
 */
package com.teldefen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldefen.appdownload.R;

public class NetErrorDialog extends Dialog {

    public Context context;
    private int width;
    private int height;
    @BindView(R.id.retry)
    public Button retry_btn;
    @BindView(R.id.settings)
    public Button setting_btn;

    public NetErrorDialog(Context context, int themeResId, int width, int height) {
        super(context, themeResId);
        this.context = context;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neterror_dialog_layout);

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = height;
        lp.width = width;
        dialogWindow.setAttributes(lp);

        // Binding runs after setContentView so the binding can find R.id.retry and R.id.settings
        // in the inflated layout.
        ButterKnife.bind(this);
    }

}
