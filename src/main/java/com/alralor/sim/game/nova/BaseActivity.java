package com.alralor.sim.game.nova;

import android.support.v7.app.AppCompatActivity;

/** The app's activities run on AppCompat (its dialogs, fragments and support widgets). */
public class BaseActivity extends AppCompatActivity {
}
