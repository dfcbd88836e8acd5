/*
 * Stands in for xUtils 2's com.lidroid.xutils.util.PreferencesCookieStore (the library is not
 * served). The project only declares a field of this type and never creates or uses one, so the
 * stand-in has no members.
 */
package com.lidroid.xutils.util;

public class PreferencesCookieStore {
}
