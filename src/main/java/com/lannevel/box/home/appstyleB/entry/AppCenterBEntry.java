package com.lannevel.box.home.appstyleB.entry;

import com.lannevel.box.home.app.entry.AppCenterEntry;

/** Style B reads the same answer of /app/home as the app center. */
public class AppCenterBEntry extends AppCenterEntry {
}
