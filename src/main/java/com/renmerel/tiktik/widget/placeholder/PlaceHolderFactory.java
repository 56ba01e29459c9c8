/*
 * Builds placeholder views for the no-connection, empty, error and need-login states. Each method
 * creates a StateHolder with the matching ViewState and returns only its root view. A null or
 * empty message or button text falls back to that state's default inside StateHolder. The callback
 * stays reachable through the button's click listener.
 */
package com.renmerel.tiktik.widget.placeholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlaceHolderFactory {
    public static final View createNoConnectView(
            Context context,
            String message,
            String buttonText,
            Function0<Unit> onRetry
    ){
        // Every call inflates a brand-new view, so callers must remove the earlier one, as
        // PlaceHolderView.showState does.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new StateHolder(inflater, ViewState.NO_CONNECT, message, buttonText, onRetry).getView();
    }

    public static final View createEmptyView(
            Context context,
            String message,
            String buttonText,
            Function0<Unit> onRetry
    ){
        LayoutInflater inflater = LayoutInflater.from(context);
        return new StateHolder(inflater, ViewState.EMPTY, message, buttonText, onRetry).getView();
    }

    public static final View createErrorView(
            Context context,
            String message,
            String buttonText,
            Function0<Unit> onRetry
    ){
        LayoutInflater inflater = LayoutInflater.from(context);
        return new StateHolder(inflater, ViewState.ERROR, message, buttonText, onRetry).getView();
    }

    public static final View createNeedLoginView(
            Context context,
            String message,
            String buttonText,
            Function0<Unit> onRetry
    ){
        LayoutInflater inflater = LayoutInflater.from(context);
        return new StateHolder(inflater, ViewState.NEED_LOGIN, message, buttonText, onRetry).getView();
    }
}
