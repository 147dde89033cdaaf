package com.bridefen.android.online.models;

import java.util.Properties;

/**
 * A book's cached base entry.
 */
public class OnlineBookBase extends Properties {
}
