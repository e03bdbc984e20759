/*
 * Dialog button handler that records a pending store review and then opens the app's store listing
 * in a chooser. UpgradeActivity.onResume reads that flag when the user returns and asks whether a
 * review was posted.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obroria.playerxtreme.model.helper.SubtitleFileFinder;

final class MarketRedirectListener implements DialogInterface.OnClickListener {
   final UpgradeActivity activity;

   MarketRedirectListener(UpgradeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int i) {
      SubtitleFileFinder.getInstance();
      // The flag is stored before the chooser opens, so it is already set when the user comes
      // back.
      SubtitleFileFinder.setReviewPending(this.activity, true);
      String market = "market://details?id=xmw.app.playerxtreme";
      this.activity.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(market)), "PlayerXtreme"));
   }
}
