package com.ixberix.tiku.cpabzt.config;

import com.umeng.message.UmengNotificationClickHandler;

/**
 * Handles a click on a push notification as Umeng's default handler does.
 */
public class NotificationClickHandler extends UmengNotificationClickHandler {
}
