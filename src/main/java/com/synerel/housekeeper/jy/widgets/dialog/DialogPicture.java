/*
 * A Dialog built from the picture layout that loads an image from a URL through Glide and exposes
 * its close, save and share views so the caller can attach click handlers. No code here dismisses
 * the dialog or saves the image; those actions belong to the listeners the caller sets.
 */
package com.synerel.housekeeper.jy.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.jy.R;

/**
 * Shows the user's QR code picture with a close button, a save button and a share button.
 */
public class DialogPicture extends Dialog {
    private final ImageView image;
    private final View image_close, button_keeppic, button_sendfriend;

    public DialogPicture(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_picture);
        image = (ImageView) findViewById(R.id.image_picture);
        image_close = findViewById(R.id.image_close);
        button_keeppic = findViewById(R.id.button_keeppic);
        button_sendfriend = findViewById(R.id.button_sendfriend);
    }

    public void setImageRe(String url) {
        // Glide loads asynchronously, so the image appears after this returns.
        Glide.with(getContext()).load(url).into(image);
    }

    public View getImage_close() {
        return image_close;
    }

    public View getButton_keeppic() {
        return button_keeppic;
    }

    public View getButton_sendfriend() {
        return button_sendfriend;
    }
}
