/*
 * A class with no fields or methods.
 */
package com.galtatix.calendar.api;

public class AppConfig {

}
