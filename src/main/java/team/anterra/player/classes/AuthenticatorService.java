/*
 * Android bound service whose onBind builds a new AuthenticatorHelper around this service and
 * returns that helper's binder to whoever binds.
 */
package team.anterra.player.classes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.settings.AuthenticatorHelper;

public class AuthenticatorService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        AuthenticatorHelper authenticator = new AuthenticatorHelper(this);
        return authenticator.getIBinder();
    }
}
