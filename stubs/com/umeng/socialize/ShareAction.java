// Stand-in for UMeng U-Share's ShareAction (no registry serves U-Share): it shares through
// Android's ACTION_SEND, to the platform's app when one is set, else through the system chooser.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private final Intent send = new Intent(Intent.ACTION_SEND);
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        send.setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.title)
                .putExtra(Intent.EXTRA_TEXT, web.description.isEmpty() ? web.url : web.description + "\n" + web.url);
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        send.setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image.file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return this;
    }

    public ShareAction withText(String text) {
        send.putExtra(Intent.EXTRA_TEXT, text);
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * This stub reports onResult as soon as the target app or chooser starts, not after the player
     * has shared, and never reports a start or a cancel as U-Share's listener does.
     */
    public void share() {
        try {
            if (platform == null) {
                activity.startActivity(Intent.createChooser(send, null));
            } else {
                if (activity.getPackageManager().resolveActivity(send.setPackage(platform.packageName), 0) == null) {
                    throw new ActivityNotFoundException(platform.packageName + " is not installed");
                }
                activity.startActivity(send);
            }
        } catch (ActivityNotFoundException e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }
}
