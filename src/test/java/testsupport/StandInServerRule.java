/*
 * JUnit rule that starts the stand-in server (stubs/server) on a free port for each test and
 * points the app at it through the "hairfit.baseUrl" system property, cleared afterwards.
 */
package testsupport;

import org.junit.rules.ExternalResource;

import server.StandInServer;
import util.ServiceFactory;

public class StandInServerRule extends ExternalResource {

    private StandInServer server;

    @Override
    protected void before() throws Throwable {
        server = StandInServer.start(0);
        System.setProperty(ServiceFactory.BASE_URL_PROPERTY, server.baseUrl());
    }

    @Override
    protected void after() {
        System.clearProperty(ServiceFactory.BASE_URL_PROPERTY);
        server.stop();
    }

    public String baseUrl() {
        return server.baseUrl();
    }
}
