/*
 * Holds a count together with an id array and an Image array.
 */
package com.app.core;

import javax.microedition.lcdui.Image;

public final class ImageSet {

	public int count;
	public int ids[];
	public Image images[];

	ImageSet() {
	}

}
