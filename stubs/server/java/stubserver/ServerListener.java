// Stand-in backend for the app's server (for tests and the start command): this JUnit listener (surefire's
// "listener" property) runs the stub server for the whole test run, outside the Robolectric sandbox.
package stubserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Starts the stub server before the first test and stops it after the last. */
public class ServerListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        StubServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        StubServer.stop();
    }
}
