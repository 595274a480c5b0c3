package com.renvivik.mobile.cityguide.dao;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity that adds nothing to the platform's creation step.
 */
public class Hello extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
