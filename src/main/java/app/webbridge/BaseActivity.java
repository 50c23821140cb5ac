package app.webbridge;

import compat.backnav.CompatActivity;

/**
 * Common base class for the app's activities. It adds nothing to CompatActivity.
 */
public abstract class BaseActivity extends CompatActivity {

}
