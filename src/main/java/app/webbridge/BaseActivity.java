package app.webbridge;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base class for the app's activities. It adds nothing to AppCompatActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {

}
