/*
 * Runs cache maintenance in the background. The first parameter picks clear (0), flush (2) or
 * close (3) on the owning ImageCache.
 */
package com.obvezo.core.image.task;

// Runs cache commands in the background
public class ControlTask extends TaskTypes
{
	final ImageCache owner;
	
	protected ControlTask (ImageCache owner)
	{
		this.owner = owner;
	}

	@Override
	protected Object doInBackground( Object... params )
	{
		return dispatchCommand( params );
	}

	protected Void dispatchCommand( Object... params )
	{
		// Any other code, such as 1, does nothing. A parameter that is not an Integer throws here.
		switch ( (Integer)params[ 0 ] )
		{
			case 0:
			owner.clearCacheInternal();
			break;
			case 2:
			owner.flushCacheInternal();
			break;
			case 3:
			owner.closeCacheInternal();
			break;
		}
		return null;
	}
}
