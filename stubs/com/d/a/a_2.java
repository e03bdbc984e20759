/*
 * Stand-in for the shortened name of SystemBarTint's SystemBarTintManager
 * (com.readystatesoftware.systembartint, served by Maven Central).
 */
package com.d.a;

import android.app.Activity;

import com.readystatesoftware.systembartint.SystemBarTintManager;

public class a_2 extends SystemBarTintManager {
    public a_2(Activity activity) {
        super(activity);
    }

    /** Turns the status bar tint on. */
    public void a() {
        setStatusBarTintEnabled(true);
    }

    public void a(int color) {
        setStatusBarTintColor(color);
    }

    public void b(int color) {
        setNavigationBarTintColor(color);
    }
}
