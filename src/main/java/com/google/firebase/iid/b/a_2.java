/*
 * Declares an interface exposing a string identifier and a string token that may be null.
 */
package com.google.firebase.iid.b;

import android.support.annotation.Nullable;

@com.google.android.gms.common.annotation.a_2
public interface a_2 {
    @com.google.android.gms.common.annotation.a_2
    String getId();

    @Nullable
    @com.google.android.gms.common.annotation.a_2
    String getToken();
}
