// Stand-in for Google UMP's consent-form factory under the renamed name app.consent.ConsentFormFactory.
package app.consent;

public class ConsentFormFactory {
    public ConsentFormFactory(Object application, Object base, Object handler, Object config, Object delegate, Object ui) {
    }
}
