/*
 * Holds the business result code 200 for a successful response.
 */
package com.galtatix.calendar.api;

public class BodyOutCode {

    public final static int biz_success = 200;

}
