/*
 * Shows an untitled, animated dialog whose two buttons both go through onClick to the listener
 * field, which callers set after construction; the Back key closes it without any callback.
 */
package com.app.uri.control;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * Asks whether to leave the app. "exit" reports msg(false), "cancel" msg(true); both close the
 * dialog.
 */
public class CloseDialog extends Dialog implements android.view.View.OnClickListener  {
    public CloseDialog.CloseDialogListener closeDialogListener;
    public CloseDialog(Activity a) { super(a);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects a window feature requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.closedialog);

        this.getWindow().setWindowAnimations(R.style.CustomAnimations);

        Button exit=(Button)findViewById(R.id.exitBtn);
        exit.setOnClickListener(this);

        Button cancel=(Button)findViewById(R.id.cancelBtn);
        cancel.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        // Closes without calling the listener, so the caller gets neither answer.
        dismiss();
    }
    @Override
    public void onClick(View view) {
        // With no listener set, a click only closes the dialog.
        if (closeDialogListener != null) {
            closeDialogListener.msg(view.getId()==R.id.cancelBtn);
        }
        dismiss();
    }

    public interface CloseDialogListener {
        public void msg(boolean isclose);
    }
}
