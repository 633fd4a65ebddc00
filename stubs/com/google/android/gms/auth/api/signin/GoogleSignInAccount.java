// Stand-in for Google Play services (stubs/, see README): a signed-in account.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;
import android.os.Bundle;

public class GoogleSignInAccount {
    private final Bundle fields;

    GoogleSignInAccount(Bundle fields) {
        this.fields = fields;
    }

    public String getId() { return fields.getString("id"); }
    public String getEmail() { return fields.getString("email"); }
    public String getDisplayName() { return fields.getString("displayName"); }
    public String getGivenName() { return fields.getString("givenName"); }
    public String getFamilyName() { return fields.getString("familyName"); }
    public String getIdToken() { return fields.getString("idToken"); }
    public long getExpirationTimeSecs() { return fields.getLong("expirationTimeSecs"); }
    /** The id, for the one who holds the account. */
    public String getObfuscatedIdentifier() { return getId(); }

    public Account getAccount() {
        return getEmail() == null ? null : new Account(getEmail(), "com.google");
    }

    public Uri getPhotoUrl() {
        String photoUrl = fields.getString("photoUrl");
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
