/*
 * Declares an empty public class with no fields or methods.
 */
package com.elrenia.videoeffect.GpuFilter;

public class Filterutils {
}
