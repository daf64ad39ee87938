package com.synerel.housekeeper.jy.widgets.dialog;

import android.content.Context;
import android.view.View;

/**
 * An AlertDialog with a title, a text and one button, which runs its listener and closes it.
 */
public class OneButtonAlertDialog extends AlertDialog {
    private String buttonText;

    public OneButtonAlertDialog(Context context) {
        super(context);
    }

    @Override
    public OneButtonAlertDialog builder() {
        super.builder();
        return this;
    }

    public void setContent(String title, String content, String buttonText) {
        setTitle(title);
        setMsg(content);
        this.buttonText = buttonText;
    }

    public void setPositiveButton(View.OnClickListener listener) {
        setPositiveButton(buttonText, listener);
    }
}
