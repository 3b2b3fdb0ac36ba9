// Stand-in for the social sign-in SDK's profile tracker: exists only because the app declares a field of this type.
package com.facebook;

public abstract class ProfileTracker {
}
