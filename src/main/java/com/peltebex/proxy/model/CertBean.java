/*
 * Holds the VPN credentials as plain mutable properties, with one getter and one setter per field
 * and no checks.
 */
package com.peltebex.proxy.model;

/**
 * The VPN credentials from the certificate response: IKEv2 user, password and remote id, the OpenVPN
 * profile text and the IKEv2 CA certificate (PEM).
 */
public class CertBean {
    /**
     * Every field starts null and stays null until its setter runs; getters hand back the stored
     * reference as it was set.
     */
    private String username;
    private String password;
    private String remoteId;
    /**
     * Holds the whole profile as one string; nothing here splits or validates it.
     */
    private String ovpn;
    private String strongswan;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getOvpn() {
        return ovpn;
    }

    public void setOvpn(String ovpn) {
        this.ovpn = ovpn;
    }

    public String getStrongswan() {
        return strongswan;
    }

    public void setStrongswan(String strongswan) {
        this.strongswan = strongswan;
    }
}
