package cn.egame.terminal.sdk.pay.tv.model;

/**
 * 用户信息
 */
public class UserInfoBean {
}
