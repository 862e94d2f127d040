package com.rallarel.uidemo.apiservice;

/**
 * Empty class with no fields or methods; holds no state.
 */
public class UiDemoApiServiceInjector
{
}
