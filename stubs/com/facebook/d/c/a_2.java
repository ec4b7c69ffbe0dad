// Stand-in for a social service's share dialog: a(activity, content) sends the link as an
// ACTION_SEND text (EXTRA_TEXT), with the title as EXTRA_SUBJECT.
package com.facebook.d.c;

import android.app.Activity;
import android.content.Intent;

import com.facebook.d.b.c_2;

public final class a_2 {

    private a_2() {
    }

    public static void a(Activity activity, c_2 content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, content.getLink() != null ? content.getLink().toString() : null);
        activity.startActivity(intent);
    }
}
