/*
 * Base MVP contracts: a presenter attaches to and detaches from a view of type T.
 */
package com.galtatix.calendar.base;

public interface BaseContract {

    interface BasePresenter<T> {
        void attachView(T view);
        void detachView();
    }

    interface BaseView {

    }

}
