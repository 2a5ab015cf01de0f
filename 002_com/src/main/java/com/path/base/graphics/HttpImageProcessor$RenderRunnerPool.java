package com.path.base.graphics;

import com.path.base.pools.BaseObjectPool;

	/**
	 * Pool of RenderRunner objects bound to one processor.
	 */
	class HttpImageProcessor$RenderRunnerPool extends BaseObjectPool {
	    
	    /**
	     * Owning processor.
	     */
	    final HttpImageProcessor processor;
	    
	    public HttpImageProcessor$RenderRunnerPool(HttpImageProcessor httpimageprocessor, int initialCapacity, int maxCapacity)
	    {
	        super(initialCapacity,maxCapacity);
	        
	        processor = httpimageprocessor;
	    }
	    
	    // --------------------------------------
	    // protected methods
	    protected HttpImageProcessor$RenderRunnerPool$RenderRunner createRunner(BaseObjectPool rr)
	    {
	        // The argument is ignored. This pool is passed both as owner and as the pool to
	        // release into.
	        return new HttpImageProcessor$RenderRunnerPool$RenderRunner(this, this);
	    }
	    
	    // BaseObjectPool methods
	    @Override
		protected BaseObjectPool.Poolable createPoolable(BaseObjectPool rr)
	    {
	        return createRunner(rr);
	    }
	    
	}
