/*
 * Carries the MainActivity that the login dialog's button later drives.
 */
package app.main.support;

import com.gardavel.m.screen.main.MainActivity;

public final class LoginBridge {

	public final MainActivity activity;

	public LoginBridge(MainActivity activity2) {
		this.activity = activity2;
	}
}
