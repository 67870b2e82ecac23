package com.kingja.loadsir.core;

/**
 * Stand-in for LoadSir's LoadService (not served by any registry here): a plain type, as the app
 * only declares fields of it.
 */
public class LoadService {
}
