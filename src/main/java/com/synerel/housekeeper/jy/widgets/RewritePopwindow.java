/*
 * Constructing the popup also shows it: it inflates the share layout, wires both share items to
 * one listener, which tells them apart by view id, then shows itself at the bottom of the activity
 * window and halves the window's alpha. The dismiss listener sets the alpha back to 1.
 */
package com.synerel.housekeeper.jy.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.synerel.housekeeper.jy.R;

/**
 * The share popup at the bottom of the screen: WeChat chat (li_wechat_link) and moments
 * (li_wechatmoments). It shows itself and dims the screen behind it.
 */
public class RewritePopwindow extends PopupWindow {

    public RewritePopwindow(final Activity context, View.OnClickListener itemsOnClick, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
        view.findViewById(R.id.li_wechat_link).setOnClickListener(itemsOnClick);
        view.findViewById(R.id.li_wechatmoments).setOnClickListener(itemsOnClick);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Colour 0 makes the background drawable fully transparent, so nothing is drawn behind the
        // layout.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(context, 1f);
            }
        });
        showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        backgroundAlpha(context, 0.5f);
    }

    public void backgroundAlpha(Activity context, float alpha) {
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        // Alpha applies to the whole activity window: 0.5 dims it, 1 makes it fully opaque again.
        params.alpha = alpha;
        context.getWindow().setAttributes(params);
    }
}
