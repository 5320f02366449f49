// Stand-in for the FancyCoverFlow library's widget: a plain cover flow on android.widget.Gallery.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {

	/**
	 * Only the inflation constructor exists, so the widget can come from a layout but not be built
	 * in code from a Context alone.
	 */
	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
