package com.path.base.graphics;

import com.path.base.pools.BaseObjectPool;

	/**
	 * Pool of ProcessRunner objects bound to one processor.
	 */
	class HttpImageProcessor$ProcessRunnerPool extends BaseObjectPool {
	    
	    /**
	     * Owning processor.
	     */
	    final HttpImageProcessor processor;
	    
	    public HttpImageProcessor$ProcessRunnerPool(HttpImageProcessor httpimageprocessor, int initialCapacity, int maxCapacity)
	    {
	        super(initialCapacity,maxCapacity);
	        
	        processor = httpimageprocessor;
	    }
	    
	    // ----------------------------------------
	    // protected methods
	    protected HttpImageProcessor$ProcessRunnerPool$ProcessRunner createRunner(BaseObjectPool pr)
	    {
	        // The argument is ignored. This pool is passed both as owner and as the pool to
	        // release into.
	        return new HttpImageProcessor$ProcessRunnerPool$ProcessRunner(this, this);
	    }
	    
	    // BaseObjectPool methods
	    @Override
		protected BaseObjectPool.Poolable createPoolable(BaseObjectPool pr)
	    {
	        return createRunner(pr);
	    }
	    
	}
