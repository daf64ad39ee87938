package com.synerel.housekeeper.jy.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.synerel.housekeeper.jy.R;

/**
 * A centred dialog with a title, a text and one button, which runs its listener and closes it.
 */
public class OneButtonAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView titleTxt, contentTxt, button;

    public OneButtonAlertDialog(Context context) {
        this.context = context;
    }

    public OneButtonAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_one_button_dialog, null);
        titleTxt = (TextView) view.findViewById(R.id.txt_title);
        contentTxt = (TextView) view.findViewById(R.id.txt_msg);
        button = (TextView) view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.DialogStyleCenter);
        dialog.setContentView(view);
        return this;
    }

    public void setContent(String title, String content, String buttonText) {
        titleTxt.setText(title);
        contentTxt.setText(content);
        button.setText(buttonText);
    }

    public void setPositiveButton(final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
