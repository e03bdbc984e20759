/*
 * Entry point that host apps use to open DCFaqsActivity, either plainly or with a FAQ id. Both
 * methods show a dialog asking for credentials instead of starting the screen while the credential
 * fields still hold their placeholder literals. They only log an error when no context is given.
 */
package com.obroria.devcontact.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.obroria.devcontact.DCConstants;
import com.obroria.devcontact.model.util.DialogUtils;
import com.obroria.devcontact.presentation.activities.DCFaqsActivity;

public class DevContactAPI {

    /**
     * Created on the first getInstance() call; the object holds only a log tag.
     */
    private static DevContactAPI instance = null;
    private String tag = "DevContactAPI";

    private DevContactAPI(){

    }

    public static DevContactAPI getInstance(){
        if(instance == null){
            instance = new DevContactAPI();
        }


        return instance;
    }

    public final void startFaqs(Context context) {
        //Check that the credentials were set
        if(DCConstants.appId != "Your App ID Here" && DCConstants.appKey != "Your App Key" && DCConstants.senderId != "Your Sender Id") {
            if (context != null) {
                Intent intent = new Intent(context, DCFaqsActivity.class);

			    context.startActivity(intent);
            } else {
                // Nothing is started in this case, and the caller gets no error back.
                Log.e(tag, "context is null");
            }
        } else {
            DialogUtils.showMessageDialog(context, "Please enter you credentials");
        }
    }

    public final void showFaq(Context context, String faqId){
        //Check that the credentials were set
        if(DCConstants.appId != "Your App ID Here" && DCConstants.appKey != "Your App Key" && DCConstants.senderId != "Your Sender Id") {
            if (context != null) {
                Bundle mBundle = new Bundle();
                // The FAQ id travels under the key "faqID" with a "support" flag of true; any
                // rename must be matched where DCFaqsActivity reads them.
                mBundle.putString("faqID", faqId);
                mBundle.putBoolean("support", true);
                Intent mIntent = new Intent(context, DCFaqsActivity.class);
                mIntent.putExtras(mBundle);
                context.startActivity(mIntent);
            } else {
                Log.e(tag, "context is null");
            }
        } else {
            DialogUtils.showMessageDialog(context, "Please enter you credentials");
        }
    }
}
