/*
 * An ImageView with only the two-argument constructor that XML inflation calls; it adds no
 * behaviour.
 */
package com.galtabex.piturebook.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The view that shows a page image in the reader.
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
