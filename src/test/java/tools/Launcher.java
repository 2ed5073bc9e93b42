/*
 * The start command's main(): starts the stand-in server (stubs/server) on a free port on this
 * machine, points the app at it and runs TelririxActivity under Robolectric through TryOnProgram,
 * which writes a PNG of the screen. Arguments are name=value pairs: hairIdx, catalogIdx,
 * userGender, hairGender, celebHairstyles (a JSON file of CelebHairstyle records), seconds (how
 * long the screen runs before the shot) and out (the PNG path).
 */
package tools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import server.StandInServer;
import util.ServiceFactory;

public final class Launcher {

    public static void main(String[] args) throws Exception {
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) System.setProperty("launch." + arg.substring(0, eq), arg.substring(eq + 1));
        }
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.graphicsMode", "NATIVE");
        StandInServer server = StandInServer.start(0);
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, server.baseUrl());
        System.out.println("stand-in server at " + server.baseUrl());
        Result result = JUnitCore.runClasses(TryOnProgram.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        server.stop();
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }
}
