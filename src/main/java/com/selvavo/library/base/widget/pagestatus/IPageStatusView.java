/*
 * Contract for a view that shows an empty, error or loading state from PageStatusParams, chosen by
 * these type codes.
 */
package com.selvavo.library.base.widget.pagestatus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPageStatusView {

    void setPageStatusParams(PageStatusParams params);

    int TYPE_EMPTY = 1;
    int TYPE_ERROR = 2;
    int TYPE_LOADING = 3;

    @Retention(RetentionPolicy.SOURCE)
    @interface Type {

    }
}
