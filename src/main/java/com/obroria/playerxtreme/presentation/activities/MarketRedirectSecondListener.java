/*
 * Second dialog button handler with the same effect as MarketRedirectListener. It sets the
 * review-pending flag first, then opens the store chooser, so UpgradeActivity.onResume finds the
 * flag on return and asks about the review.
 */
package com.obroria.playerxtreme.presentation.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.obroria.playerxtreme.model.helper.SubtitleFileFinder;

final class MarketRedirectSecondListener implements DialogInterface.OnClickListener {
   final UpgradeActivity activity;

   MarketRedirectSecondListener(UpgradeActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      SubtitleFileFinder.getInstance();
      SubtitleFileFinder.setReviewPending(this.activity, true);
      String market = "market://details?id=xmw.app.playerxtreme";
      this.activity.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(market)), "PlayerXtreme"));
   }

}
