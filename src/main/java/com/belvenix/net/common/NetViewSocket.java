/*
 * Holds connection details: camera id, user id, password, server address and port, and task and
 * head type. Subclasses implement connect, send, recv, send201 and close. password and taskType
 * have no accessors here, so only subclasses can set or read them. The other fields have public
 * getters and setters. The strings start as null and the ints as 0.
 */
package com.belvenix.net.common;

public abstract class NetViewSocket {

    protected String cameraid = null;
    protected String userid = null;
    protected String password = null;
    protected String srvIp = null;
    protected int srvPort = 0;
    protected int taskType = 0;
    protected int headType = 0;

    public void setCameraid(final String cameraid) {
        this.cameraid = cameraid;
    }

    public String getCameraid() {
        return this.cameraid;
    }


    public void setUserid(final String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return this.userid;
    }


    public void setSrvIp(final String srvIp) {
        this.srvIp = srvIp;
    }

    public String getSrvIp() {
        return this.srvIp;
    }


    public void setSrvPort(final int srvPort) {
        this.srvPort = srvPort;
    }

    public int getSrvPort() {
        return this.srvPort;
    }

    /**
     * @return the headType
     */
    public int getHeadType() {
        return this.headType;
    }

    /**
     * @param headType the headType to set
     */
    public void setHeadType(final int headType) {
        this.headType = headType;
    }

    public abstract boolean connect(String path);

    public abstract int send(byte[] buff);

    public abstract int recv(byte[] buff);

    public abstract int send201(byte[] buff);

    public abstract void close();
}
