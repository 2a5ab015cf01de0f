package com.path.base.graphics;

import android.graphics.Bitmap;

import com.path.base.pools.BaseObjectPool;
import com.path.base.pools.ImageTag;

import java.lang.ref.WeakReference;
import java.util.List;

	/**
	 * Pooled UI-thread step that hands one bitmap to every live target registered under the tag's
	 * key.
	 */
	public class HttpImageProcessor$RenderRunnerPool$RenderRunner extends
			BaseObjectPool.Poolable implements Runnable {
		final HttpImageProcessor$RenderRunnerPool renderPool;
		private Bitmap bitmap;
		private boolean removePending;
		private ImageTag tag;
		
		protected HttpImageProcessor$RenderRunnerPool$RenderRunner(HttpImageProcessor$RenderRunnerPool renderPool2, BaseObjectPool renderrunnerpool)
		{
		    super(renderPool2, renderrunnerpool);
		    
		    renderPool = renderPool2;
		}
		
		public HttpImageProcessor$RenderRunnerPool$RenderRunner configure(Bitmap bitmap, boolean removePending, ImageTag tag)
		{
		    this.bitmap = bitmap;
		    this.removePending = removePending;
		    this.tag = tag;
		    return this;
		}
		
		@Override
		protected void cleanup()
		{
		    bitmap = null;
		    tag = null;
		}
		
		// -----------------------------------
		// Runnable methods
		@Override
		public void run()
		{
		    try
		    {
		        // Holding lock keeps target registration from changing the list while it is
		        // iterated. The lock is reentrant, so takeTargets can take it again.
		        synchronized (renderPool.processor.lock)
		        {
		            // Targets are taken before the active check. With removePending they are
		            // dropped even when the processor is inactive.
		            List<WeakReference> targets = renderPool.processor.takeTargets(tag.url, removePending);
		            if (!renderPool.processor.active)
		                return;
		
		            for (WeakReference reference : targets)
		            {
		                Object target = reference.get();
		                // A target that has been garbage collected is skipped quietly.
		                if (target != null)
		                    renderPool.processor.onRender(bitmap, removePending, target, tag);
		            }
		
		        }
		    }
		    finally
		    {
		        release();
		    }
		}
	}
