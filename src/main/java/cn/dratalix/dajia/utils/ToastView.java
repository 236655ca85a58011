/*
 * Keeps a message and shows it as a short toast centred on screen, using the application context
 * so no Activity is needed.
 */
package cn.dratalix.dajia.utils;

import android.view.Gravity;
import android.widget.Toast;

import cn.dratalix.dajia.app.App;

/**
 * 居中显示的 Toast，文字可为 null
 */
public class ToastView {
    private String text;

    public ToastView(String text) {
        this.text = text;
    }

    public void showCenter() {
        Toast toast = Toast.makeText(App.getContext(), text == null ? "" : text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
