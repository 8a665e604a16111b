package com.lannevel.box.home.appstyleD.entry;

import com.lannevel.box.home.app.entry.AppCenterEntry;

/** Style D reads the same answer of /app/home as the app center. */
public class AppCenterDEntry extends AppCenterEntry {
}
