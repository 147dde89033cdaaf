package com.bridefen.android.reader.mainfile;

import android.app.Application;

/**
 * 阅读器应用基类
 */
public class CommonApplication extends Application {
}
