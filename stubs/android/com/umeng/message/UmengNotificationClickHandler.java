/*
 * Stand-in for Umeng push, which is not served: no notification arrives, so nothing is handled.
 */
package com.umeng.message;

public class UmengNotificationClickHandler {
}
