/*
 * Stand-in for the SweetAlertDialog library, which no registry serves: a plain dialog with the
 * custom image, title, content text, confirm button and, when asked, a cancel button.
 */
package com.ontbee.legacyforks.cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int CUSTOM_IMAGE_TYPE = 4;

    private final int alertType;
    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private int customImage;
    private boolean showCancel;
    private OnSweetClickListener confirmListener;
    private OnSweetClickListener cancelListener;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        if (alertType == CUSTOM_IMAGE_TYPE) {
            ImageView image = new ImageView(getContext());
            image.setImageResource(customImage);
            layout.addView(image);
        }
        TextView title = new TextView(getContext());
        title.setText(titleText);
        layout.addView(title);
        TextView content = new TextView(getContext());
        content.setText(contentText);
        layout.addView(content);
        layout.addView(button(confirmText, confirmListener));
        if (showCancel) {
            layout.addView(button(cancelText, cancelListener));
        }
        setContentView(layout);
    }

    /**
     * When no listener is set, a click here goes straight to a null listener, unlike the library,
     * whose confirm button dismisses the dialog when it has no listener.
     */
    private Button button(String text, final OnSweetClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(SweetAlertDialog.this);
            }
        });
        return button;
    }

    /**
     * These setters only store values that onCreate reads, so a call made after the dialog is
     * shown changes nothing on screen, unlike the library, which also updates the views that
     * already exist.
     */
    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlertDialog setCustomImage(int resourceId) {
        customImage = resourceId;
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }
}
