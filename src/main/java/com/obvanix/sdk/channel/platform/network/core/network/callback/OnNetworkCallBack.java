package com.obvanix.sdk.channel.platform.network.core.network.callback;

import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;

/**
 * Result of one request, delivered on the main thread: either onHandlerResult or onHandlerError,
 * then always onHandlerFinish. params are the request's url and parameters.
 */
public interface OnNetworkCallBack<T, E> {

    void onHandlerResult(Object[] params, HandleStatus status, T result);

    void onHandlerError(Object[] params, HandleStatus status, E error, HandleError handleError);

    void onHandlerFinish(Object[] params, HandleStatus status);
}
