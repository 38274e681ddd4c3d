/*
 * Stand-in for Crashlytics, the crash reporting kit that Fabric.with takes. It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
