package team.anterra.player;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The application the tests run (robolectric.properties): the program's own, with each test begun
 * as a fresh start of a device and ended with the program's threads and stores closed, so that no
 * test sees another's channels, settings or workers.
 */
public class TestApplication extends ApplicationBase implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
        Host.startDevice();
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        Host.endApp();
    }
}
