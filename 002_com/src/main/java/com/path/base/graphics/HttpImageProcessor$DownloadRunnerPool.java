package com.path.base.graphics;

import com.path.base.pools.BaseObjectPool;

	/**
	 * Pool of DownloadRunner objects bound to one processor.
	 */
	class HttpImageProcessor$DownloadRunnerPool extends BaseObjectPool {
	    
	    /**
	     * Owning processor.
	     */
	    final HttpImageProcessor processor;
	    
	    public HttpImageProcessor$DownloadRunnerPool(HttpImageProcessor httpimageprocessor, int initialCapacity, int maxCapacity)
	    {
	        super(initialCapacity,maxCapacity);
	        
	        processor = httpimageprocessor;
	    }
	    
	    // ---------------------------------------
	    // protected methods
	    protected HttpImageProcessor$DownloadRunnerPool$DownloadRunner createRunner(BaseObjectPool dr)
	    {
	        // The argument is ignored. This pool is passed both as owner and as the base pool the
	        // runner releases into.
	        return new HttpImageProcessor$DownloadRunnerPool$DownloadRunner(this, this);
	    }
	    
	    // BaseObjectPool methods
	    @Override
	    protected BaseObjectPool.Poolable createPoolable(BaseObjectPool dr)
	    {
	        return createRunner(dr);
	    }
	    
	}
