// Stand-in for a social service's share dialog: show(activity, content) sends the link as an
// ACTION_SEND text (EXTRA_TEXT), with the title as EXTRA_SUBJECT.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private ShareDialog() {
    }

    public static void show(Activity activity, ShareLinkContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, content.getLink() != null ? content.getLink().toString() : null);
        activity.startActivity(intent);
    }
}
