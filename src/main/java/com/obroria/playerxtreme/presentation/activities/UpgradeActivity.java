/*
 * Base screen that reads remote settings to gate and offer upgrades. onCreate sets up the remote
 * config instance that every later step uses. canShowUpgrade allows the upgrade unless the flavor
 * value is on and no review was recorded. Each resume first asks about a review left pending by
 * the store-redirect listeners. Then, 200 ms later, it fetches the config when online, offers a
 * move to the package named by moveid, and reports the flavor to configListener whether the device
 * was offline, the fetch failed or it succeeded.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.obroria.playerxtreme.model.logic.AppUtils;
import com.obroria.playerxtreme.model.utils.Notifications;
import com.obroria.playerxtreme.model.helper.SubtitleFileFinder;

import xmw.app.playerxtreme.R;

public class UpgradeActivity extends AppCompatActivity {

  /**
   * When null, the flavor results from onPostResume go nowhere.
   */
  ConfigListener configListener;
  FirebaseRemoteConfig remoteConfig = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    remoteConfig = FirebaseRemoteConfig.a();
    FirebaseRemoteConfigSettings configSettings =
        new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).a();
    remoteConfig.setConfigSettings(configSettings);
    remoteConfig.c();
  }

  /**
   * Example: flavor off gives true at once; flavor on gives true only after the Yes button in
   * onResume has recorded the review.
   */
  public final boolean canShowUpgrade() {
    boolean valid = true;

    if (remoteConfig.getString("flavor", "configns:firebase").equals("on")) {
      SubtitleFileFinder.getInstance();
      valid = SubtitleFileFinder.isReviewGiven(UpgradeActivity.this);
    }

    return valid;
  }

  @Override
  protected void onResume(){
    super.onResume();

    SubtitleFileFinder.getInstance();
    // Both answers clear the pending flag, so the question is asked once per store visit; only Yes
    // also records the review that canShowUpgrade checks.
    if (SubtitleFileFinder.isReviewPending(UpgradeActivity.this)) {
      Notifications.showConfirmDialog(UpgradeActivity.this,
          "Did you post a review on Play Store",
          (new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              SubtitleFileFinder.getInstance();
              SubtitleFileFinder.setReviewGiven(UpgradeActivity.this);
              SubtitleFileFinder.getInstance();
              SubtitleFileFinder.setReviewPending(UpgradeActivity.this, false);
              String message = "Thank you for Supporting PlayerXtreme.";

              // With flavor on, the recorded review is what lets canShowUpgrade return true, so
              // the message reflects that.
              if (remoteConfig.getString("flavor", "configns:firebase").equals("on")) {
                message = "Thanks for unlocking PlayerXtreme Pro.";
              }

              Notifications.show(UpgradeActivity.this, message);
            }
          }),
          (new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
              SubtitleFileFinder.getInstance();
              SubtitleFileFinder.setReviewPending(UpgradeActivity.this, false);
            }
          }));
    }
  }



  @Override
  protected void onPostResume() {
    super.onPostResume();

    // The Handler is created on the main thread here, so the task and its dialog run there; every
    // resume posts a new 200 ms task.
    final Handler timer = new Handler();
    final Runnable task = new Runnable() {

      @Override
      public void run() {

        if (AppUtils.isNetworkConnected(UpgradeActivity.this)) {
          // Fetch cache lifetime in seconds: a fetch within an hour of the last one can be served
          // from cache.
          long cacheExpiration = 3600;

          // Developer mode skips the fetch cache
          if (remoteConfig.d().a().a()) {
            cacheExpiration = 0;
          }

          final Task<Void> fetchTask = remoteConfig.fetch(cacheExpiration);
          fetchTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

              if (task.a()) {
                Log.d("Fetch", "Fetch Succeeded");
                remoteConfig.b();

                // An empty moveid means no offer; otherwise it is the package id put into the
                // store link.
                final String moveid = remoteConfig.getString("moveid", "configns:firebase");
                // A screen already left shows no offer: its window is gone.
                if (!moveid.isEmpty() && !isFinishing()) {
                    final UpgradeActivity activity = UpgradeActivity.this;
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(final DialogInterface dialog, final int id) {
                          Intent intent = new Intent(Intent.ACTION_VIEW,
                                  Uri.parse("market://details?id=" + moveid));
                          activity.startActivity(Intent.createChooser(intent, "PlayerXtreme"));
                        }
                      };

                    // The negative button has no listener, so it only dismisses the dialog.
                    AlertDialog dialogBuilder = new AlertDialog.Builder(activity)
                            .setMessage(
                                    "A new version of PlayerXtreme is available.Download it to get new features.")
                            .setTitle("Feature Upgrade")
                            .setPositiveButton("Get PlayerXtreme", listener)
                            .setNegativeButton("No, Thanks      ", null).create();
                    dialogBuilder.show();
                    // Buttons are looked up after show because the dialog creates them then;
                    // before that the lookups would return null.
                    Button btnPGet = dialogBuilder.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button btnNThanks = dialogBuilder.getButton(AlertDialog.BUTTON_NEGATIVE);

                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnPGet
                            .getLayoutParams();
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) btnNThanks
                            .getLayoutParams();
                    // Left and right gravity push the two buttons toward opposite sides.
                    params.gravity = Gravity.LEFT;
                    params2.gravity = Gravity.RIGHT;

                    btnPGet.setLayoutParams(params);
                    btnNThanks.setLayoutParams(params2);
                    // The size is already in pixels, so COMPLEX_UNIT_PX keeps it from being scaled
                    // a second time.
                    btnPGet.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_size));
                    btnNThanks.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.dialog_btn_size));
                }
                
                
                
                // The flavor is reported in every branch, so a listener hears once per run of the
                // task; offline or after a failed fetch, it gets the value already held.
                if (configListener != null) {
                  configListener.onFlavorFetched(remoteConfig.getString("flavor", "configns:firebase"));
                }
              } else {
                Log.d("Fetch", "Fetch failed");
                if (configListener != null) {
                  configListener.onFlavorFetched(remoteConfig.getString("flavor", "configns:firebase"));
                }
              }
            }
          });
        } else {
          if (configListener != null) {
            configListener.onFlavorFetched(remoteConfig.getString("flavor", "configns:firebase"));
          }
        }
      }

    };
    timer.postDelayed(task, 200);

  }

  /**
   * Callback for the flavor value read after each delayed config check.
   */
  interface ConfigListener {

    public void onFlavorFetched(String flavor);
  }
}
