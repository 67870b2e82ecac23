/*
 * An interface that declares no methods.
 */
package com.galtatix.calendar.api;

public interface AppApiService {

}
