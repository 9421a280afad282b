/*
 * Supplies the WeChat login use case for ThirdLoginService, building a new WechatLogin bound to
 * the caller's context on every call.
 */
package com.dalterex.app.ui.fw.services;

import appservice.ThirdLoginService;

import android.content.Context;

import sociallogin.WechatLogin;

import com.xiaojinzi.component.anno.ServiceAnno;

import login.WechatLoginUseCase;

@ServiceAnno(ThirdLoginService.class)
public class AppThirdLoginServicesImp implements ThirdLoginService {
    @Override
    public WechatLoginUseCase getWechatLoginUserCase(Context context) {
        return new WechatLogin(context);
    }
}
