// Plain stand-in for the Facebook SDK's user profile (a sign-in service, not rebuilt here).
package com.facebook.model;

public interface GraphUser {
    String getId();

    String getFirstName();

    String getLastName();
}
