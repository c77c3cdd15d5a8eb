// Stand-in for libv2ray's (AndroidLibXrayLite) CoreCallbackHandler, which the app implements.
package libv2ray;

public interface CoreCallbackHandler {
    long onEmitStatus(long code, String message);

    long shutdown();

    long startup();
}
