/*
 * Stand-in for libVLC's Dialog (questions the native engine asks the user, such as a network login).
 * The app hears them through the callbacks it registers with setCallbacks. Without the engine the
 * only question is the login a share asks for when it is browsed (see login below): a login with a
 * user name closes it, an empty one is refused and asked for again, a dismissal gives up.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

public class Dialog {
    public interface Callbacks {
        void onDisplay(LoginDialog dialog);
    }

    /** Schemes of the shares that ask who the user is. */
    private static final java.util.List<String> LOGIN_SCHEMES = Arrays.asList("smb", "ftp", "ftps", "sftp");
    private static Callbacks callbacks;

    protected final String text;
    protected Context context;

    public Dialog(String text) {
        this.text = text;
    }

    public static void setCallbacks(LibVLC libVLC, Callbacks callbacks) {
        Dialog.callbacks = callbacks;
    }

    /**
     * The engine's side: asks the registered callbacks for a login to the share at uri, on the main
     * thread, and runs onClosed once one is given or the question is dismissed. Returns false, asking
     * nothing, for a share that takes no login or when no callbacks are registered.
     */
    public static boolean login(final Uri uri, final Runnable onClosed) {
        if (callbacks == null || !LOGIN_SCHEMES.contains(uri.getScheme()))
            return false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onDisplay(new LoginDialog("The share " + uri + " needs a login. Please enter a user name and a password.", uri, onClosed));
            }
        });
        return true;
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
        private final Uri uri;
        private final Runnable onClosed;
        private boolean closed = false;

        LoginDialog(String text, Uri uri, Runnable onClosed) {
            super(text);
            this.uri = uri;
            this.onClosed = onClosed;
        }

        public void postLogin(String username, String password, boolean store) {
            if (closed)
                return;
            closed = true;
            if (username == null || username.isEmpty())
                login(uri, onClosed);
            else
                onClosed.run();
        }

        @Override
        public void dismiss() {
            if (closed)
                return;
            closed = true;
            onClosed.run();
        }
    }
}
