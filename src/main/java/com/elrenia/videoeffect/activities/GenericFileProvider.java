/*
 * Subclasses the support FileProvider without adding or overriding anything.
 */
package com.elrenia.videoeffect.activities;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
