/*
 * Replacement for outside code: com.cydetec.lib.network's Retrofit callback that hands every
 * outcome to one method: the body, the response and the failure (an HttpException for a status
 * outside 2xx, the I/O error when no response came).
 */
package com.cydetec.lib.network.callback;

import android.content.Context;

import com.cydetec.httpservice.errors.HttpException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class LinkCallbackAdapter<T> implements Callback<T> {

    /**
     * @param context the caller's; the outcome does not depend on it
     */
    public LinkCallbackAdapter(Context context) {
    }

    /**
     * @param entity   the body; null on failure
     * @param response null when no response came
     * @param t        null on success
     */
    public abstract void onResponse(T entity, Response<?> response, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onResponse(response.body(), response, null);
        } else {
            onResponse(null, response, new HttpException(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onResponse(null, null, t);
    }
}
