/*
 * Wraps an Android Dialog built from the alert layout, with chained setters that fill its title,
 * message and buttons. builder() must be called first, since it creates the views and the Dialog
 * that every setter and show() use; before it those fields are null. Each call of builder() makes
 * a new Dialog and new views.
 */
package com.synerel.housekeeper.jy.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synerel.housekeeper.jy.R;

/**
 * A centred dialog with a title, a message and up to two buttons; a button runs its listener,
 * then closes the dialog.
 */
public class AlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleTxt, msgTxt, negBtn, posBtn;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // A FrameLayout is passed as parent with attachToRoot false so the root keeps the layout
        // params from XML, which setContentView then uses.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialog, new FrameLayout(context), false);
        titleTxt = (TextView) view.findViewById(R.id.txt_title);
        msgTxt = (TextView) view.findViewById(R.id.txt_msg);
        negBtn = (TextView) view.findViewById(R.id.btn_neg);
        posBtn = (TextView) view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.DialogStyleCenter);
        dialog.setContentView(view, view.getLayoutParams());
        return this;
    }

    /**
     * GONE, unlike INVISIBLE, frees the title's space in the layout.
     */
    public AlertDialog setTitleVisable(boolean visible) {
        titleTxt.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AlertDialog setTitle(String title) {
        titleTxt.setText(title);
        return setTitleVisable(true);
    }

    public AlertDialog setMsg(String msg) {
        msgTxt.setText(msg);
        // A null or empty message hides the text view so it takes no space.
        msgTxt.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(posBtn, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negBtn, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The caller's listener runs before the dismiss; setting the same button again replaces
        // its click listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public AlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
