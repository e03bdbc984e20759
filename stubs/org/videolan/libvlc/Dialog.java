/*
 * Stand-in for libVLC's Dialog (questions the native engine asks the user, such as a network login).
 * The engine that would raise them is absent, so a dialog only holds its text; posting an answer
 * closes it.
 */
package org.videolan.libvlc;

import android.content.Context;

public class Dialog {
    protected final String text;
    protected Context context;

    public Dialog(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void dismiss() {
    }

    public static class LoginDialog extends Dialog {
        public LoginDialog(String text) {
            super(text);
        }

        public void postLogin(String username, String password, boolean store) {
            dismiss();
        }
    }
}
