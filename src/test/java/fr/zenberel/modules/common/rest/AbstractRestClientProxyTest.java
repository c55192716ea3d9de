/*
 * Tests that AbstractRestClientProxy turns failures into RestException. An HTTP 404 from the stub
 * CMS server keeps its status and message. An unreachable server gives NO_RESPONSE. A ResultDTO
 * with a non-zero code raises that code and message. The first test uses the generated
 * practical-info client; the second subclasses the proxy and feeds a parsed answer through execute
 * without any network.
 */
package fr.zenberel.modules.common.rest;

import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.dto.ResultDTO;
import fr.zenberel.modules.common.rest.exception.RestException;
import fr.zenberel.modules.common.rest.httpconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.practicalinfos.core.rest.RestClientProxy_;
import fr.zenberel.stubs.CmsServer;

import org.androidannotations.rest.spring.api.RestClientRootUrl;
import org.androidannotations.rest.spring.api.RestClientSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AbstractRestClientProxyTest {

    private CmsServer server;

    @Before
    public void setUp() throws Exception {
        server = new CmsServer(new File("src/test/resources/cms/common")).start();
        ClientConfig.getInstance().rootUrl = server.getRootUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks for practical info 404, which the stub set answers with a not-found error, and returns
     * the exception; no exception fails the test.
     */
    private static RestException call(RestClientProxy_ proxy) {
        try {
            proxy.getPracticalInfo(404L);
        } catch (RestException e) {
            return e;
        }
        fail("no RestException");
        return null;
    }

    @Test
    public void httpErrorsAndAnUnreachableServerBecomeRestExceptions() {
        RestClientProxy_ proxy = RestClientProxy_.getInstance_(RuntimeEnvironment.getApplication());

        RestException notFound = call(proxy);
        assertEquals(404, notFound.getCode());
        // The message is taken from the server's answer.
        assertEquals("not found", notFound.getMessage());

        // the root URL is read again on each call
        server.stop();
        // The same proxy, with the server stopped, now reaches no one.
        assertEquals(RestException.NO_RESPONSE, call(proxy).getCode());
    }

    @Test
    public void aNonZeroResultCodeIsAnError() throws Exception {
        final ResultDTO<?> answer = CustomJacksonHttpMessageConverter.createObjectMapper()
                .readValue("{\"code\":3,\"message\":\"unknown source\",\"data\":null,\"extra\":1}", ResultDTO.class);
        AbstractRestClientProxy proxy = new AbstractRestClientProxy() {
            @Override
            protected RestClientSupport getRestClientSupport() {
                return null;
            }

            @Override
            protected RestClientRootUrl getRestClientRootUrl() {
                return new RestClientRootUrl() {
                    @Override
                    public String getRootUrl() {
                        return null;
                    }

                    @Override
                    public void setRootUrl(String rootUrl) {
                    }
                };
            }
        };
        try {
            // The executor returns the parsed answer directly, so only the proxy's handling of the
            // result code is exercised.
            proxy.execute(new AbstractRestClientProxy.RestExecutor<Object>() {
                @Override
                @SuppressWarnings("unchecked")
                public ResultDTO<Object> execute() {
                    return (ResultDTO<Object>) answer;
                }
            });
            fail("no RestException");
        } catch (RestException e) {
            assertEquals(3, e.getCode());
            assertEquals("unknown source", e.getMessage());
        }
    }
}
