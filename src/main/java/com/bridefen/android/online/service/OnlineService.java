package com.bridefen.android.online.service;

/**
 * 在线书城服务
 */
public class OnlineService {
}
