// Stand-in for the Facebook SDK's Profile (the current profile is kept in memory only).
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static Profile sCurrent;

    private final String mId;
    private final String mName;
    private final Uri mPictureUri;

    public Profile(String id, String name, Uri pictureUri) {
        mId = id;
        mName = name;
        mPictureUri = pictureUri;
    }

    public static Profile getCurrentProfile() {
        return sCurrent;
    }

    public static void setCurrentProfile(Profile profile) {
        sCurrent = profile;
    }

    public String getName() {
        return mName;
    }

    /** The size is ignored: there is one picture. */
    public Uri getProfilePictureUri(int width, int height) {
        return mPictureUri;
    }
}
