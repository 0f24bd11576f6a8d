package com.yahoo.mobile.client.share.eyc;

import com.yahoo.mobile.client.share.eyc.model.AbstractEYCResponse;

/**
 * Receives the answer of an EYC query, or its failure.
 */
public interface EYCListener<T extends AbstractEYCResponse> {

    void onResponse(T response);

    void onError(EYCException error);
}
