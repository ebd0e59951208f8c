/*
 * Stand-in for Google Maps v1 (the add-on library is not to be had): something shown over a map.
 */
package com.google.android.maps;

public abstract class Overlay {
}
