/*
 * Modal progress dialog showing a LoadingView with a message: the default loading string, a string
 * resource or literal text. Each constructor inflates the layout before looking up the message
 * view, since findViewById finds nothing before setContentView. Back and outside touches don't
 * cancel it, so it stays until dismiss is called, which also stops the loading view.
 */
package com.garvarex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.mivarex.uniuni.R;

public class LoadingDialog extends Dialog {
    private LoadingView loadingView;
    private boolean dismissed = false;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        initView(context);
        TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        msg.setText(R.string.loading);
    }

    public LoadingDialog(Context context, int theme, int loadingMsg) {
        super(context, theme);
        initView(context);
        TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        msg.setText(loadingMsg);
    }

    public LoadingDialog(Context context, int theme, String loadingMsg) {
        super(context, theme);
        initView(context);
        TextView msg = (TextView) findViewById(R.id.id_tv_loadingmsg);
        msg.setText(loadingMsg);
    }

    private void initView(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.progress_dialog_background, null));
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    @Override    
    public void dismiss() {
        super.dismiss();
        dismissed = true;
        loadingView.stopLoading();
    }
}
