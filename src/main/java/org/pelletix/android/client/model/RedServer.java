/*
 * A plain data holder for one server entry: twenty text fields, each with a getter that returns it
 * unchanged and a setter that overwrites it, with no checks, conversions or links between fields.
 */
package org.pelletix.android.client.model;

/**
 * Every field is a String, and a field stays null until its setter is called.
 */
public class RedServer {
    /**
     * Fields are named with underscores, and each getter and setter name repeats the field name
     * exactly after get or set.
     */
    private String area;
    private String config_test;
    private String default_select;
    private String id;
    private String ip;
    private String ip_address;
    private String name;
    private String net;
    /**
     * Flag-like and numeric values such as online, ping and the port are kept as raw text, so any
     * parsing to a number or boolean is up to the caller and may fail on empty or null text.
     */
    private String online;
    private String ovpn;
    private String ovpn_timestamp;
    private String ping;
    private String port_v2ray;
    private String protocol;
    private String server_burden;
    private String server_name;
    private String server_test;
    private String tls;
    private String work;
    private String xu;

    /**
     * Getters return the stored reference directly and may return null.
     */
    public String getArea() {
        return area;
    }

    public String getConfig_test() {
        return config_test;
    }

    public String getDefault_select() {
        return default_select;
    }

    public String getId() {
        return id;
    }

    public String getIp() {
        return ip;
    }

    public String getIp_address() {
        return ip_address;
    }

    public String getName() {
        return name;
    }

    public String getNet() {
        return net;
    }

    public String getOnline() {
        return online;
    }

    public String getOvpn() {
        return ovpn;
    }

    public String getOvpn_timestamp() {
        return ovpn_timestamp;
    }

    public String getPing() {
        return ping;
    }

    public String getPort_v2ray() {
        return port_v2ray;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getServer_burden() {
        return server_burden;
    }

    public String getServer_name() {
        return server_name;
    }

    public String getServer_test() {
        return server_test;
    }

    public String getTls() {
        return tls;
    }

    public String getWork() {
        return work;
    }

    public String getXu() {
        return xu;
    }

    /**
     * Setters accept any value, including null or an empty string, and replace whatever was stored
     * before.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setConfig_test(String config_test) {
        this.config_test = config_test;
    }

    public void setDefault_select(String default_select) {
        this.default_select = default_select;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setOvpn(String ovpn) {
        this.ovpn = ovpn;
    }

    public void setOvpn_timestamp(String ovpn_timestamp) {
        this.ovpn_timestamp = ovpn_timestamp;
    }

    public void setPing(String ping) {
        this.ping = ping;
    }

    public void setPort_v2ray(String port_v2ray) {
        this.port_v2ray = port_v2ray;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setServer_burden(String server_burden) {
        this.server_burden = server_burden;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setServer_test(String server_test) {
        this.server_test = server_test;
    }

    public void setTls(String tls) {
        this.tls = tls;
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setXu(String xu) {
        this.xu = xu;
    }
}
