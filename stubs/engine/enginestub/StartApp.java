// The start of the app under Robolectric, its host here: starts the access server's stand-in,
// launches the app, and has the engine's stand-in run a file of calls (-Dcalls=FILE, by default
// the example of the package built: stubs/engine/example-<channel>.txt).
package enginestub;

import com.belrevex.open.fastaccess.splash.AccessSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import accessserver.AccessServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AccessServer.start();
        String calls = System.getProperty("calls", "stubs/engine/example-" + System.getProperty("channel", "guopan") + ".txt");
        Engine.launch(AccessSplashActivity.class);
        Engine.settle(1500);
        for (String line : Files.readAllLines(Paths.get(calls))) {
            Engine.run(line);
        }
    }
}
