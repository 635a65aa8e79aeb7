/*
 * Shows a title-less menu of four buttons tagged 1 to 4. A click passes the button's tag to
 * menuDialogListener, if set, and then dismisses the dialog. Back dismisses without calling the
 * listener.
 */
package com.app.uri.control;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class MenuDialog extends Dialog implements android.view.View.OnClickListener  {
    public MenuDialog.MenuDialogListener menuDialogListener;
    Activity act;

    public MenuDialog(Activity a) { super(a);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu);

        this.getWindow().setWindowAnimations(R.style.CustomAnimations);

        Button close=(Button)findViewById(R.id.btn1);
        // The tag is stored as an Integer, which onClick casts back to an int id.
        close.setTag(1);
        close.setOnClickListener(this);

        Button save=(Button)findViewById(R.id.btn2);
        save.setTag(2);
        save.setOnClickListener(this);

        Button rate=(Button)findViewById(R.id.btn3);
        rate.setTag(3);
        rate.setOnClickListener(this);

        Button ok=(Button)findViewById(R.id.btn4);
        ok.setTag(4);
        ok.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        dismiss();
    }
    @Override
    public void onClick(View view) {
        // The listener is optional; the dialog is dismissed either way.
        if (menuDialogListener != null) {
            menuDialogListener.msg((Integer) view.getTag());
        }
        dismiss();
    }

    public interface MenuDialogListener {
        public void msg(int id);
    }
}
