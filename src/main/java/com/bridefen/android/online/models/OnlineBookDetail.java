package com.bridefen.android.online.models;

import java.util.Properties;

/**
 * A book's stored detail.
 */
public class OnlineBookDetail extends Properties {
}
