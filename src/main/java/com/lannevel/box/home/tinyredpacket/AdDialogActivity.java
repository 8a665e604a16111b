package com.lannevel.box.home.tinyredpacket;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The tiny red packet's ad dialog page. The code here only records in from the package that
 * called the search page.
 */
public class AdDialogActivity extends AppCompatActivity {
    public static String from;
}
