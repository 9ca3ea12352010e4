// Stand-in for the RongCloud IMKit chat SDK's entry class (io.rong.imkit.RongIM; the SDK is not on Maven Central).
// It does only what the app asks of it here: open the app's conversation screen for one user, the way the SDK
// does, with a VIEW intent on the SDK's conversation address (rong://<package>/conversation/private?targetId=...),
// which the app's manifest routes to its ConversationActivity. No messaging: there is no chat server behind it.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Opens the one-to-one conversation with targetUserId, titled title. */
    public void startPrivateChat(Context context, String targetUserId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath("private")
                .appendQueryParameter("targetId", targetUserId)
                .appendQueryParameter("title", title)
                .build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
