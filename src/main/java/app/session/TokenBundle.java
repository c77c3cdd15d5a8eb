/*
 * Holds the four strings of a token grant, set once: access and ID token JWTs, a refresh token and
 * the granted scope.
 */
package app.session;

public final class TokenBundle {
    public final String accessTokenJwt, refreshToken, idTokenJwt, grantedScope;
    public TokenBundle(String accessTokenJwt, String refreshToken, String idTokenJwt, String grantedScope) {
        this.accessTokenJwt = accessTokenJwt; this.refreshToken = refreshToken; this.idTokenJwt = idTokenJwt; this.grantedScope = grantedScope;
    }
}
