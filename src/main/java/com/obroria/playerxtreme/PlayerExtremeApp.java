package com.obroria.playerxtreme;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.orm.SugarContext;

import xmw.app.playerxtreme.R;

/**
 * The player's Application: opens the Sugar ORM database and gives the model the application
 * context.
 */
public class PlayerExtremeApp extends Application
{
    private static Context appContext;

    @Override
    public void onCreate ()
    {
        super.onCreate();
        appContext = getApplicationContext();
        SugarContext.init(this);
    }

    @Override
    public void onTerminate ()
    {
        SugarContext.terminate();
        super.onTerminate();
    }

    public static Context getAppContext ()
    {
        return appContext;
    }

    public static void runInBackground (Runnable runnable)
    {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /**
     * Tells the user that a saved login answered the server's login request.
     */
    public static void onSavedLoginUsed ()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, R.string.saved_login_used, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
