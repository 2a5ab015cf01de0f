/*
 * Carries out one FetchRequest for a BaseModel. It loads the key through loadOne, writes the
 * outcome back to the model, and completes the request for its listeners. It then drops the
 * request from the model's pendingRequests.
 */
package com.path.model;

import com.path.server.path.model2.SupportsUpdateNotNull;

class FetchHandler extends SharedLoader {
    final BaseModel model;

    FetchHandler(BaseModel model, BaseModel model1) {
        super(model1);
        this.model = model;
    }

    @Override
    void load(Object task) {
        processRequest((FetchRequest)task);
    }

    void processRequest(FetchRequest request) {
        if (request != null) {

            try {
                SupportsUpdateNotNull result = model.loadOne(request.key);
                // A null load removes the key from the model, and any other result is saved with
                // false as the second argument; an exception skips both and completes the request
                // with that error.
                if (result == null) model.remove(request.key);
                else model.save(result, false);
                request.complete(result, null);
            } catch (Exception e) {
                request.complete(null, e);
            }

            // The pending entry is removed only after complete has run, under the lock on
            // pendingRequests.
            synchronized (model.pendingRequests) {
                model.pendingRequests.remove(request.key);
            }
        }
    }
}
