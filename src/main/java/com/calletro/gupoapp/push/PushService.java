package com.calletro.gupoapp.push;

import cn.jpush.android.service.JCommonService;

/**
 * 推送
 */

public class PushService extends JCommonService {
}
