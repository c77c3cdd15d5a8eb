/*
 * Mutable holder for one server entry made of twenty String fields, such as id, host, ip, port,
 * protocol, tls, ovpn, ping, online and server_burden. Each field has exactly one setter and one
 * getter that store and return the value as given, with no parsing or checks, so numeric-looking
 * values like port and ping stay text. Every field is null until its setter runs, and instances
 * compare by identity because equals is not overridden.
 */
package app.model;

public final class ServerInfo {
    private String addr;
    private String area;
    private String default_select;
    private String host;
    private String id;
    private String ip;
    /**
     * Kept apart from ip and addr; written only by setIpAddress and read only by getIpAddress.
     */
    private String ip_address;
    private String name;
    private String net;
    private String online;
    private String ovpn;
    private String ovpn_timestamp;
    private String ping;
    private String port;
    private String protocol;
    private String server_burden;
    private String server_name;
    private String tls;
    private String work;
    private String xu;

    /**
     * Setters map camelCase names onto the snake_case fields: setIpAddress writes ip_address,
     * setOvpnTimestamp writes ovpn_timestamp, setServerBurden writes server_burden and
     * setServerName writes server_name.
     */
    public final void setIpAddress(String value) {
        this.ip_address = value;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final void setNet(String value) {
        this.net = value;
    }

    public final void setOnline(String value) {
        this.online = value;
    }

    public final void setOvpn(String value) {
        this.ovpn = value;
    }

    public final void setOvpnTimestamp(String value) {
        this.ovpn_timestamp = value;
    }

    public final void setPing(String value) {
        this.ping = value;
    }

    public final void setPort(String value) {
        this.port = value;
    }

    public final void setProtocol(String value) {
        this.protocol = value;
    }

    public final void setServerBurden(String value) {
        this.server_burden = value;
    }

    public final void setServerName(String value) {
        this.server_name = value;
    }

    public final void setTls(String value) {
        this.tls = value;
    }

    public final void setWork(String value) {
        this.work = value;
    }

    public final void setXu(String value) {
        this.xu = value;
    }

    public final String getAddr() {
        return this.addr;
    }

    public final String getArea() {
        return this.area;
    }

    /**
     * Returns default_select as stored text; nothing here converts it to a boolean or a number.
     */
    public final String getDefaultSelect() {
        return this.default_select;
    }

    public final String getHost() {
        return this.host;
    }

    public final String getId() {
        return this.id;
    }

    public final String getIp() {
        return this.ip;
    }

    public final String getIpAddress() {
        return this.ip_address;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNet() {
        return this.net;
    }

    public final String getOnline() {
        return this.online;
    }

    public final String getOvpn() {
        return this.ovpn;
    }

    public final String getOvpnTimestamp() {
        return this.ovpn_timestamp;
    }

    public final String getPing() {
        return this.ping;
    }

    /**
     * The port comes back as the stored text, and no conversion to a number happens here.
     */
    public final String getPort() {
        return this.port;
    }

    public final String getProtocol() {
        return this.protocol;
    }

    public final String getServerBurden() {
        return this.server_burden;
    }

    public final String getServerName() {
        return this.server_name;
    }

    public final String getTls() {
        return this.tls;
    }

    public final String getWork() {
        return this.work;
    }

    public final String getXu() {
        return this.xu;
    }

    /**
     * The setters for addr, area, default_select, host, id and ip come after the getters but work
     * like the rest: plain assignment, with null allowed.
     */
    public final void setAddr(String value) {
        this.addr = value;
    }

    public final void setArea(String value) {
        this.area = value;
    }

    public final void setDefaultSelect(String value) {
        this.default_select = value;
    }

    public final void setHost(String value) {
        this.host = value;
    }

    public final void setId(String value) {
        this.id = value;
    }

    public final void setIp(String value) {
        this.ip = value;
    }

    public ServerInfo() {
    }
}
